package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppFolders;
import com.app.secur_hide_data.activities.ActivityAppImages;
import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.app.secur_hide_data.helper.PrefStore;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The folder grid of hidden images (ActivityAppFolders), reached from the main menu's images tile. */
public class FolderGridTest extends VaultTest {

    // ---- helpers shared with ImagesAlbumTest and ImageViewerTest ----

    /** The images root the grid lists, for the vault unlocked last. */
    static File imagesRoot() {
        return new File(ApplicationClass.getDataPath() + ApplicationClass.typeImages + ApplicationClass.noMediaFile);
    }

    static File file(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Idles the main looper (and lets background tasks run) until {@code done} holds, at most ~5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** The view bound at {@code position} of a grid, after laying the grid out. */
    static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** In the open folder picker: goes into the storage folder {@code name} and presses OK. */
    static void pick(String name) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.fragment_dialog_sdcard_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.fragment_dialog_sdcard_button_ok).performClick();
        idle();
    }

    /** Types {@code text} into the latest FileActions name dialog and presses save. */
    static void typeName(String text) {
        EditText input = findEditText(dialog().getWindow().getDecorView());
        input.setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Main menu → images tile → tap the folder {@code name} in the grid → the album, once listed. */
    static ActivityAppImages openAlbum(ActivityMainMenu menu, String name) throws InterruptedException {
        ActivityAppFolders folders = openTile(menu, 0, ActivityAppFolders.class);
        RecyclerView grid = folders.findViewById(R.id.activity_app_folder_listview);
        cell(grid, rowOf(grid, name)).findViewById(R.id.row_custom_app_folder_thumbImage).performClick();
        ActivityAppImages album = next(folders, ActivityAppImages.class);
        RecyclerView images = album.findViewById(R.id.fragment_list_item_listview);
        waitFor(() -> images.getAdapter() != null);
        return album;
    }

    static int rowOf(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView t = cell(grid, i).findViewById(R.id.row_custom_app_folder_txt_name);
            if (t.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    // ---- tests ----

    private ActivityAppFolders grid;
    private RecyclerView list;

    private void openGrid(ActivityMainMenu menu) {
        grid = openTile(menu, 0, ActivityAppFolders.class);
        list = grid.findViewById(R.id.activity_app_folder_listview);
    }

    private int rowOf(String name) {
        return rowOf(list, name);
    }

    private View thumb(String name) {
        return cell(list, rowOf(name)).findViewById(R.id.row_custom_app_folder_thumbImage);
    }

    private String title() {
        return ((TextView) grid.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void listsFoldersWithCountsAndOpensAnAlbumWithItsFiles() throws Exception {
        ActivityMainMenu menu = openVault();
        File trips = new File(imagesRoot(), "Trips");
        file(trips, FileNameCodec.encodeName("a.jpg"), 10);
        file(trips, FileNameCodec.encodeName("b.jpg"), 10);
        new File(trips, ".thumbs").mkdirs(); // a sub-folder is not counted
        new File(imagesRoot(), "Empty").mkdirs();
        openGrid(menu);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) cell(list, rowOf("Trips")).findViewById(R.id.row_custom_app_folder_txt_count)).getText());
        assertEquals("0", ((TextView) cell(list, rowOf("Empty")).findViewById(R.id.row_custom_app_folder_txt_count)).getText());

        thumb("Trips").performClick();
        ActivityAppImages album = next(grid, ActivityAppImages.class);
        RecyclerView images = album.findViewById(R.id.fragment_list_item_listview);
        waitFor(() -> images.getAdapter() != null);
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals("Trips", ((TextView) album.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void addsAFolderAndRefusesAnEmptyName() {
        openGrid(openVault());
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_add));
        idle();
        typeName("  ");
        assertEquals("please enter folder name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        typeName("Holiday");
        assertFalse(dialog().isShowing());
        assertTrue(new File(imagesRoot(), "Holiday").isDirectory());
        assertTrue(rowOf("Holiday") >= 0);
    }

    @Test
    public void selectsSelectsAllAndDeletesFolders() throws Exception {
        ActivityMainMenu menu = openVault();
        file(new File(imagesRoot(), "A"), "x", 1);
        new File(imagesRoot(), "B").mkdirs();
        openGrid(menu);

        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        ImageView a = (ImageView) thumb("A");
        a.performClick();
        assertEquals("1 folder(s) selected", title());
        // the tint is the colour the resource holds, not its id
        int blue = ContextCompat.getColor(grid, R.color.color_semi_transparent_blue);
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), a.getColorFilter());
        grid.findViewById(R.id.fragment_list_item_ll_select_all).performClick();
        assertEquals("2 folder(s) selected", title());

        grid.findViewById(R.id.fragment_list_item_ll_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "2 Folder(s) deleted successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, imagesRoot().listFiles().length);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.activity_app_folder_textView_empty).getVisibility());
    }

    @Test
    public void unhidesSelectedFoldersToAPickedStorageFolder() throws Exception {
        ActivityMainMenu menu = openVault();
        File inner = file(new File(imagesRoot(), "A"), FileNameCodec.encodeName("p.jpg"), 3);
        new File(imagesRoot(), "B").mkdirs();
        new File(android.os.Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        openGrid(menu);

        // nothing selected: refused
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        grid.findViewById(R.id.fragment_list_item_ll_hide).performClick();
        assertEquals(grid.getString(R.string.select_atleast_one_, grid.getString(R.string.folder)), ShadowToast.getTextOfLatestToast());

        thumb("A").performClick();
        grid.findViewById(R.id.fragment_list_item_ll_hide).performClick();
        idle();
        pick("Pictures");
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/A");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("files are moved to"));
        assertTrue(new File(out, inner.getName()).exists());
        assertFalse(inner.getParentFile().exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void renamesAndShowsDetailsByLongPress() throws Exception {
        ActivityMainMenu menu = openVault();
        File a = new File(imagesRoot(), "A");
        file(a, "x", 1);
        file(a, "y", 2049);
        openGrid(menu);

        thumb("A").performLongClick();
        dialog().findViewById(R.id.long_pressed_detail_txt_detail).performClick();
        idle();
        assertEquals("2", ((TextView) dialog().findViewById(R.id.detail_screen_image_count_value)).getText());
        assertEquals("A", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText());

        thumb("A").performLongClick();
        dialog().findViewById(R.id.long_pressed_detail_txt_rename).performClick();
        idle();
        typeName("Renamed");
        assertTrue(new File(imagesRoot(), "Renamed/y").exists());
        assertFalse(a.exists());
        assertEquals(0, rowOf("Renamed"));
    }

    @Test
    public void realAndFakeVaultsKeepTheirFoldersApart() throws Exception {
        ActivityMainMenu menu = openVault();
        File real = new File(imagesRoot(), "RealOnly");
        real.mkdirs();
        assertTrue(real.getPath().contains("/Real/"));
        // The fake PIN as Settings stores it; then the calculator unlocks the fake vault with it.
        new PrefStore(menu).setFakePin(new FileActions(menu).encryptName("5678"));
        ActivityCalculator calculator = startApp();
        type(calculator, "5678=");
        openGrid(next(calculator, ActivityMainMenu.class));

        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_add));
        idle();
        typeName("FakeOnly");
        assertTrue(imagesRoot().getPath().contains("/Fake/"));
        assertTrue(new File(imagesRoot(), "FakeOnly").isDirectory());
        assertFalse(new File(real.getParentFile(), "FakeOnly").exists());
        assertEquals(-1, rowOf("RealOnly"));
        assertNotNull(list.getAdapter());
    }
}
