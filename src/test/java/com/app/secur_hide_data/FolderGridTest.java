/*
 * Drives the vault's folder grid of hidden images under Robolectric. Tests make folders and
 * encoded file names under the images root on disk, open the grid from the main menu tile, act on
 * its cells, toolbar items and dialogs, and then check both the views and the files left on disk.
 * The static helpers (imagesRoot, file, pick, typeName, rowOf, openAlbum) are also imported by the
 * album and viewer tests. The instance helpers read the grid and list fields, so openGrid has to
 * run before cell, tap, thumb or title.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.io.IOException;

/** The folder grid of hidden images (ActivityAppFolders), from the main menu's images tile. */
public class FolderGridTest extends VaultTest {

    /**
     * Joins ApplicationClass's data path, image type and no-media segments as plain strings. The
     * fake-vault test shows the same call giving a path under /Real/images/ before the fake PIN is
     * entered and under /Fake/images/ after, so call it only once the wanted vault is open.
     */
    static File imagesRoot() {
        return new File(ApplicationClass.getDataPath() + ApplicationClass.typeImages + ApplicationClass.noMediaFile);
    }

    /**
     * Makes the folder if needed and an empty file in it. The boolean results of mkdirs and
     * createNewFile are ignored, so a file that already exists is kept as it is and does not fail
     * the call.
     */
    static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    /** In the open folder picker: goes into the storage folder {@code name} and presses OK. */
    static void pick(String name) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.fragment_dialog_sdcard_listview);
        // Clicks every entry whose File name matches, not just the first. With pick("") no entry
        // matches, so OK is pressed in the folder the picker opened in.
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) list.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.fragment_dialog_sdcard_button_ok).performClick();
        idle();
    }

    /** Types into the latest FileActions name dialog and presses save. */
    static void typeName(String text) {
        idle(); // the dialog's OnShowListener sets the save handler
        input().setText(text);
        press(Dialog.BUTTON_POSITIVE);
    }

    static int rowOf(RecyclerView grid, String name) {
        // Scans the adapter positions in order, comparing each cell's name text. The check for a
        // null adapter covers a grid that is not yet filled. The result -1 means no such folder,
        // which the fake-vault test asserts directly.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            TextView t = cell(grid, i).findViewById(R.id.row_custom_app_folder_txt_name);
            if (t.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    /** Main menu → images tile → tap the folder {@code name} → the album, once listed. */
    static ActivityAppImages openAlbum(ActivityMainMenu menu, String name) throws InterruptedException {
        // Tile 0 opens the folder grid. The album is returned only once its list has an adapter,
        // so callers can read item counts at once.
        ActivityAppFolders folders = openTile(menu, 0, ActivityAppFolders.class);
        RecyclerView grid = folders.findViewById(R.id.activity_app_folder_listview);
        cell(grid, rowOf(grid, name)).findViewById(R.id.row_custom_app_folder_thumbImage).performClick();
        ActivityAppImages album = next(folders, ActivityAppImages.class);
        waitFor(() -> ((RecyclerView) album.findViewById(R.id.fragment_list_item_listview)).getAdapter() != null);
        return album;
    }

    /**
     * Set by openGrid and read by cell, tap, thumb and title.
     */
    private ActivityAppFolders grid;
    private RecyclerView list;

    private void openGrid(ActivityMainMenu menu) {
        grid = openTile(menu, 0, ActivityAppFolders.class);
        list = grid.findViewById(R.id.activity_app_folder_listview);
    }

    private View cell(String name) {
        return cell(list, rowOf(list, name));
    }

    private void tap(int id) {
        grid.findViewById(id).performClick();
        idle();
    }

    private View thumb(String name) {
        return cell(name).findViewById(R.id.row_custom_app_folder_thumbImage);
    }

    private String title() {
        TextView title = grid.findViewById(R.id.user_name);
        // Fails the test if the title is hidden, so selection counts are only read while they are
        // shown.
        assertTrue(title.isShown());
        return title.getText().toString();
    }

    @Test
    public void listsFoldersWithTheirFileCounts() throws Exception {
        ActivityMainMenu menu = openVault();
        File trips = new File(imagesRoot(), "Trips");
        file(trips, FileNameCodec.encodeName("a.jpg"));
        file(trips, FileNameCodec.encodeName("b.jpg"));
        new File(trips, ".thumbs").mkdirs(); // not counted
        new File(imagesRoot(), "Empty").mkdirs();
        openGrid(menu);
        // Two entries are expected, Trips and Empty. The .thumbs subfolder is neither a grid entry
        // nor part of Trips' count of 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) cell("Trips").findViewById(R.id.row_custom_app_folder_txt_count)).getText());
        assertEquals("0", ((TextView) cell("Empty").findViewById(R.id.row_custom_app_folder_txt_count)).getText());
    }

    @Test
    public void selectsAndUnhidesToAPickedStorageFolderThenSelectsAllAndDeletes() throws Exception {
        ActivityMainMenu menu = openVault();
        File inner = file(new File(imagesRoot(), "A"), FileNameCodec.encodeName("p.jpg"));
        new File(imagesRoot(), "B").mkdirs();
        new File(imagesRoot(), "C").mkdirs();
        sd("Pictures").mkdirs();
        openGrid(menu);
        // Enters selection mode by calling the options handler with a fake menu item. Pressing
        // hide with nothing selected must only toast the select-at-least-one message with the
        // folder word.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        tap(R.id.fragment_list_item_ll_hide);
        assertEquals(grid.getString(R.string.select_atleast_one_, grid.getString(R.string.folder)), ShadowToast.getTextOfLatestToast());

        ImageView a = (ImageView) thumb("A");
        a.performClick();
        assertEquals("1 folder(s) selected", title());
        // tinted with the colour the resource holds, not its id
        int blue = ContextCompat.getColor(grid, R.color.color_semi_transparent_blue);
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), a.getColorFilter());
        // Unhiding A into Pictures recreates A there, keeping the stored file name. B and C stay
        // behind, so two grid entries remain.
        tap(R.id.fragment_list_item_ll_hide);
        pick("Pictures");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("files are moved to"));
        assertTrue(sd("Pictures/A/" + inner.getName()).exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Select all covers both remaining folders. Confirming delete empties the images root
        // completely and shows the grid's empty text.
        tap(R.id.fragment_list_item_ll_select_all);
        assertEquals("2 folder(s) selected", title());
        tap(R.id.fragment_list_item_ll_delete);
        press(Dialog.BUTTON_POSITIVE);
        waitFor(() -> "2 Folder(s) deleted successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, imagesRoot().list().length);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.activity_app_folder_textView_empty).getVisibility());
    }

    @Test
    public void renamesShowsDetailsAndUnhidesByLongPress() throws Exception {
        ActivityMainMenu menu = openVault();
        File a = new File(imagesRoot(), "A");
        file(a, "x");
        file(a, "y");
        openGrid(menu);
        thumb("A").performLongClick();
        // The details action counts both plain files x and y, so the count of 2 does not depend on
        // encoded names.
        dialog().findViewById(R.id.long_pressed_detail_txt_detail).performClick();
        assertEquals("2", ((TextView) dialog().findViewById(R.id.detail_screen_image_count_value)).getText());

        thumb("A").performLongClick();
        dialog().findViewById(R.id.long_pressed_detail_txt_rename).performClick();
        typeName("Renamed");
        // Rename moves the folder with its contents: Renamed/y exists, A is gone, and Renamed is
        // the only row, at position 0.
        assertTrue(new File(imagesRoot(), "Renamed/y").exists());
        assertFalse(a.exists());
        assertEquals(0, rowOf(list, "Renamed"));

        thumb("Renamed").performLongClick();
        dialog().findViewById(R.id.long_pressed_detail_txt_unhide).performClick();
        idle();
        pick(""); // OK at the storage root
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("files are moved to"));
        // Once the only folder has been unhidden, the grid shows its empty text.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.activity_app_folder_textView_empty).getVisibility());
    }

    @Test
    public void realAndFakeVaultsKeepTheirFoldersApart() throws Exception {
        ActivityMainMenu menu = openVault();
        File real = new File(imagesRoot(), "RealOnly");
        real.mkdirs();
        // the fake PIN as Settings stores it; the calculator then opens the fake vault with it
        new PrefStore(menu).setFakePin(new FileActions(menu).encryptName("5678"));
        ActivityCalculator calculator = startApp();
        // Typing the fake PIN followed by = on the calculator opens a main menu for the fake
        // vault, and its grid must not list RealOnly.
        type(calculator, "5678=");
        openGrid(next(calculator, ActivityMainMenu.class));
        assertEquals(-1, rowOf(list, "RealOnly"));
        // A folder added in the fake vault lands under /Fake/images/ and never beside RealOnly,
        // whose path stays under /Real/images/.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_add));
        idle();
        typeName("FakeOnly");
        assertTrue(new File(imagesRoot(), "FakeOnly").getPath().contains("/Fake/images/"));
        assertTrue(new File(imagesRoot(), "FakeOnly").isDirectory());
        assertTrue(rowOf(list, "FakeOnly") >= 0);
        assertFalse(new File(real.getParentFile(), "FakeOnly").exists());
        assertTrue(real.getPath().contains("/Real/images/"));
    }
}
