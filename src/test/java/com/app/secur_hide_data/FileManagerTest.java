/*
 * Robolectric tests of the file manager tile, which browses external storage: listing folders then
 * files with counts, sizes, dates and icons, moving between folders, sorting, opening files in a
 * viewer, creating folders, selecting and deleting or moving files, and long-press rename,
 * details, move and delete. file places files under storage with set sizes and modification times
 * so size, date and sort results are fixed. Rows are read from the RecyclerView after idle, and
 * dialogs are answered through the latest AlertDialog. Moves go through a FolderPickerFragment
 * found by tag: "from_edit" in select mode, "from_long_tab" from a long press. Deletes and moves
 * finish in the background, so tests poll the disk or the toast with waitFor.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityFileManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The file manager tile: a browser of external storage. "Android Data" is the vault's own root folder. */
public class FileManagerTest extends VaultTest {

    /**
     * Creates missing parent folders, writes that many zero bytes and sets the modification time;
     * for example file("0.pdf", 3 * 1024, when) lists as "Size: 3 KB".
     */
    static File file(String path, int bytes, long modified) throws IOException {
        File f = sd(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(modified);
        return f;
    }

    static ActivityFileManager open() {
        return openTile(openVault(), 4, ActivityFileManager.class);
    }

    /**
     * Idles first so a pending list refresh reaches the adapter before the cell at that position
     * is read.
     */
    static View row(ActivityFileManager fm, int position) {
        idle();
        return cell(fm.findViewById(R.id.fragment_list_item_listview), position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Titles in adapter order joined by commas, for example "a,Android Data,b,0.pdf,c.MP3".
     */
    static String names(ActivityFileManager fm) {
        RecyclerView list = fm.findViewById(R.id.fragment_list_item_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(fm, i), R.id.row_custom_filemanager_textView_title));
        }
        return String.join(",", names);
    }

    /** Types into the latest AlertDialog's field and presses its positive button. */
    static AlertDialog answer(String typed) {
        idle();
        AlertDialog dialog = dialog();
        // A null answer leaves the field alone, which is how the delete confirmations are
        // accepted; the returned dialog lets a test check it stayed open after a refusal.
        if (typed != null) input().setText(typed);
        press(DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    /** Long-presses a row and taps one entry of its menu. */
    static void longPress(ActivityFileManager fm, int position, int entry) {
        row(fm, position).performLongClick();
        idle();
        // The entry is a view id inside the long-press menu dialog, such as
        // long_pressed_detail_txt_move.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        idle();
    }

    static FolderPickerFragment picker(ActivityFileManager fm, String tag) {
        idle();
        // Returns null once the picker has closed, which the tests assert.
        return (FolderPickerFragment) fm.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static List<String> pickerFolders(FolderPickerFragment picker) {
        ListView list = picker.getView().findViewById(R.id.fragment_dialog_sdcard_listview);
        List<String> names = new ArrayList<>();
        // Picker items are File objects; names are sorted so checks do not depend on the order the
        // folder lists them in.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((File) list.getAdapter().getItem(i)).getName());
        Collections.sort(names);
        return names;
    }

    /**
     * Taps the row whose name matches; with no match nothing is tapped.
     */
    static void pickerEnter(FolderPickerFragment picker, String folder) {
        ListView list = picker.getView().findViewById(R.id.fragment_dialog_sdcard_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(folder)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsFoldersFirstThenFilesWithCountsSizesDatesAndIcons() throws Exception {
        file("b/one.txt", 1, 1000L);
        file("b/two/three.txt", 1, 1000L);
        // Folder a stays empty while b holds one file and one subfolder, so b shows "2 items".
        sd("a").mkdirs();
        long when = 1700000000000L;
        file("0.pdf", 3 * 1024, when);
        file("c.MP3", 2 * 1024 * 1024 + 5, when);
        ActivityFileManager fm = open();

        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                text(fm, R.id.fragment_file_manager_textView_lable_path));
        // Folders come before files, and the vault's own "Android Data" folder sits among them.
        assertEquals("a,Android Data,b,0.pdf,c.MP3", names(fm));
        View folders = row(fm, 0), b = row(fm, 2), pdf = row(fm, 3), mp3 = row(fm, 4);
        assertEquals("My Folders", text(folders, R.id.row_custom_filemanager_textview_folder_heading));
        // Only the first row of each section shows a heading, with the section's size: three
        // folders, two files.
        assertEquals("[3]", text(folders, R.id.row_custom_filemanager_textview_total));
        assertEquals(View.GONE, b.findViewById(R.id.row_custom_filemanager_linear_heading).getVisibility());
        assertEquals("My Files", text(pdf, R.id.row_custom_filemanager_textview_folder_heading));
        assertEquals("[2]", text(pdf, R.id.row_custom_filemanager_textview_total));
        assertEquals(View.GONE, mp3.findViewById(R.id.row_custom_filemanager_linear_heading).getVisibility());
        assertEquals("2 items", text(b, R.id.row_custom_filemanager_textView_total_item));
        assertEquals("Size: 3 KB", text(pdf, R.id.row_custom_filemanager_textView_total_item));
        // 2 MB plus 5 bytes still reads "2 MB"; the extra bytes do not show.
        assertEquals("Size: 2 MB", text(mp3, R.id.row_custom_filemanager_textView_total_item));
        // The expected date uses the same pattern in the default time zone as the test, from the
        // time set by file.
        assertEquals("Modified: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(when)),
                text(pdf, R.id.row_custom_filemanager_textView_date));
        // Icons follow the type: folder, pdf, and mp3 even though the extension is upper case
        // ".MP3".
        int[] icons = {R.drawable.ic_folder, R.drawable.ic_pdf, R.drawable.ic_mp3};
        View[] rows = {b, pdf, mp3};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = rows[i].findViewById(R.id.row_custom_filemanager_imageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    static String text(ActivityFileManager fm, int id) {
        return ((TextView) fm.findViewById(id)).getText().toString();
    }

    @Test
    public void goesIntoAFolderAndBackUpToTheStorageRootThenCloses() throws Exception {
        file("a/inner.txt", 1, 1000L);
        ActivityFileManager fm = open();
        // Row 0 is folder a; opening it shows its path and its one file.
        row(fm, 0).performClick();
        assertEquals(sd("a").getPath(), text(fm, R.id.fragment_file_manager_textView_lable_path));
        assertEquals("inner.txt", names(fm));

        fm.onBackPressed();
        assertEquals(sd("").getPath(), text(fm, R.id.fragment_file_manager_textView_lable_path));
        assertEquals("a,Android Data", names(fm));
        assertFalse(fm.isFinishing());
        // Back at the storage root closes the screen instead of going further up.
        fm.onBackPressed();
        assertTrue(fm.isFinishing());
    }

    @Test
    public void sortsByNameDateOrSizeEitherWay() throws Exception {
        // name a<b<c, date c<a<b, size b<c<a: every order differs.
        file("a.txt", 30, 2000000L);
        file("b.txt", 10, 3000000L);
        file("c.txt", 20, 1000000L);
        ActivityFileManager fm = open();
        // Default order is by name ascending, and the Android Data folder stays first in every
        // order below.
        assertEquals("Android Data,a.txt,b.txt,c.txt", names(fm));
        int[] items = {R.id.action_bar_menu_item_name_desc, R.id.action_bar_menu_item_date_asc,
                R.id.action_bar_menu_item_date_desc, R.id.action_bar_menu_item_size_asc,
                R.id.action_bar_menu_item_size_desc, R.id.action_bar_menu_item_name_asc};
        // Traced from the sizes and times above: date ascending is c(1000000), a(2000000),
        // b(3000000); size ascending is b(10), c(20), a(30).
        String[] orders = {"c,b,a", "c,a,b", "b,a,c", "b,c,a", "a,c,b", "a,b,c"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(fm).clickMenuItem(items[i]);
            // Turns "c,b,a" into "c.txt,b.txt,a.txt" to match the listed titles.
            assertEquals("Android Data," + orders[i].replace(",", ".txt,") + ".txt", names(fm));
        }
    }

    @Test
    public void opensAFileInAViewerAppOrSaysNoneIsThere() throws Exception {
        File note = file("note.txt", 4, 1000L);
        ActivityFileManager fm = open();
        // With activity checking on, starting an activity nothing can handle fails, so the first
        // tap on note.txt (row 1) only shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(fm, 1).performClick();
        assertEquals("No action found for file.", toast());

        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("text/plain");
        shadowOf(fm.getPackageManager()).addActivityIfNotPresent(viewer);
        // The viewer accepts ACTION_VIEW on file URIs of type text/plain, which the .txt file is
        // opened as.
        shadowOf(fm.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        row(fm, 1).performClick();
        Intent view = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(note), view.getData());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void createsAFolderAndRefusesAnEmptyOrTakenName() throws Exception {
        ActivityFileManager fm = open();
        shadowOf(fm).clickMenuItem(R.id.action_bar_menu_item_image_add);
        // A name of spaces only is refused and the same dialog stays open for the next answer.
        Dialog dialog = answer("  ");
        assertEquals("please enter folder name", toast());
        assertTrue(dialog.isShowing());
        // An existing folder's name is refused too; only "New" is accepted, which closes the
        // dialog and creates the folder.
        answer("Android Data");
        assertEquals("folder name already exist, please enter different folder name", toast());

        answer("New");
        assertFalse(dialog.isShowing());
        assertTrue(sd("New").isDirectory());
        assertEquals("Android Data,New", names(fm));
    }

    @Test
    public void selectsFilesAndAllFilesThenDeletesThem() throws Exception {
        sd("a").mkdirs();
        file("x.txt", 1, 1000L);
        file("y.txt", 1, 1000L);
        file("z.txt", 1, 1000L);
        ActivityFileManager fm = open();
        // Select mode replaces the title with "Select File" and then a count of chosen files.
        shadowOf(fm).clickMenuItem(R.id.action_bar_menu_item_image_edit);
        assertEquals("Select File", text(fm, R.id.user_name));
        assertTrue(fm.findViewById(R.id.user_name).isShown());
        row(fm, 0).performClick(); // folders cannot be selected
        // Rows are a, Android Data, x.txt, y.txt, z.txt, so row 3 is x.txt.
        row(fm, 3).performClick();
        assertEquals("1 file(s) selected", text(fm, R.id.user_name));
        // Select all counts only the three files; folders are never part of a selection.
        fm.findViewById(R.id.fragment_list_item_ll_select_all).performClick();
        assertEquals("3 file(s) selected", text(fm, R.id.user_name));
        assertEquals("Unselect All", text(fm, R.id.fragment_list_item_button_select_all));

        fm.findViewById(R.id.fragment_list_item_ll_delete).performClick();
        idle();
        // Accepts the confirmation dialog the delete button opens; the files are removed in the
        // background.
        answer(null);
        waitFor(() -> !sd("z.txt").exists());
        waitFor(() -> "3 File(s) deleted successfull.".equals(toast()));
        assertFalse(sd("x.txt").exists() || sd("y.txt").exists());
        // Folder a is left in place because it was never selected.
        assertTrue(sd("a").isDirectory());
        assertEquals("a,Android Data", names(fm));
    }

    @Test
    public void movesSelectedFilesToTheFolderChosenInThePickerButNotAnEmptySelection() throws Exception {
        sd("dest").mkdirs();
        file("x.txt", 1, 1000L);
        file("y.txt", 1, 1000L);
        ActivityFileManager fm = open();
        shadowOf(fm).clickMenuItem(R.id.action_bar_menu_item_image_edit);
        fm.findViewById(R.id.fragment_list_item_ll_move).performClick();
        // Moving with nothing selected only warns; no picker is opened.
        assertEquals("Select at least one Folder", toast());
        assertNull(picker(fm, "from_edit"));

        fm.findViewById(R.id.fragment_list_item_ll_select_all).performClick();
        fm.findViewById(R.id.fragment_list_item_ll_move).performClick();
        FolderPickerFragment picker = picker(fm, "from_edit");
        pickerEnter(picker, "dest");
        // OK moves the selection into the folder the picker is showing, here dest.
        picker.getView().findViewById(R.id.fragment_dialog_sdcard_button_ok).performClick();
        waitFor(() -> toast().equals("files are moved to " + sd("dest").getPath()));
        assertTrue(sd("dest/x.txt").exists() && sd("dest/y.txt").exists());
        assertFalse(sd("x.txt").exists() || sd("y.txt").exists());
        assertEquals("Android Data,dest", names(fm));
    }

    @Test
    public void folderPickerListsFoldersGoesInAndBackAndCloses() throws Exception {
        file("dest/sub/f.txt", 1, 1000L);
        // A folder whose name starts with a dot is not listed in the picker.
        sd("dest/.hidden").mkdirs();
        ActivityFileManager fm = open();
        // Row 1 is dest (after Android Data); its long-press menu opens the picker at the storage
        // root.
        longPress(fm, 1, R.id.long_pressed_detail_txt_move);
        FolderPickerFragment picker = picker(fm, "from_long_tab");
        View view = picker.getView();
        assertEquals(List.of("Android Data", "dest"), pickerFolders(picker));
        pickerEnter(picker, "dest");
        assertEquals(sd("dest").getPath(), text(view, R.id.fragment_dialog_sdcard_textView_filename));
        assertEquals(List.of("sub"), pickerFolders(picker));
        pickerEnter(picker, "sub");
        // sub holds only a file, and the picker lists folders only, so it shows its empty text.
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_dialog_sdcard_textView_empty).getVisibility());

        view.findViewById(R.id.fragment_dialog_sdcard_button_back).performClick();
        view.findViewById(R.id.fragment_dialog_sdcard_button_back).performClick();
        assertEquals(sd("").getPath(), text(view, R.id.fragment_dialog_sdcard_textView_filename));
        // Two backs went sub, dest, root; a back at the root closes the picker.
        view.findViewById(R.id.fragment_dialog_sdcard_button_back).performClick();
        assertNull(picker(fm, "from_long_tab"));

        longPress(fm, 1, R.id.long_pressed_detail_txt_move);
        // A folder gone from disk since the list was made can't be listed: it opens empty.
        assertTrue(sd("dest").renameTo(sd("gone")));
        pickerEnter(picker(fm, "from_long_tab"), "dest");
        assertEquals(View.VISIBLE, picker(fm, "from_long_tab").getView().findViewById(R.id.fragment_dialog_sdcard_textView_empty).getVisibility());
        picker(fm, "from_long_tab").getView().findViewById(R.id.fragment_dialog_sdcard_button_close).performClick();
        assertNull(picker(fm, "from_long_tab"));
        // Closing the picker moved nothing: the renamed folder is still at the root.
        assertTrue(sd("gone").isDirectory());
    }

    @Test
    public void longPressRenamesAndShowsDetailsOfOneItem() throws Exception {
        file("a/in.txt", 1, 1000L);
        file("a/deep/in.txt", 2000, 1000L);
        file("x.txt", 3, 1000L);
        ActivityFileManager fm = open();
        // Rows are a, Android Data, x.txt; the details of x.txt give its name and "3 B".
        longPress(fm, 2, R.id.long_pressed_detail_txt_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("x.txt", text(details.findViewById(android.R.id.content), R.id.detail_screen_image_name_value));
        assertEquals("3 B", text(details.findViewById(android.R.id.content), R.id.detail_screen_image_size_value));
        longPress(fm, 0, R.id.long_pressed_detail_txt_detail);
        details = ShadowDialog.getLatestDialog();
        // Folder a holds in.txt and the folder deep, and its detail count reads 2.
        assertEquals("2", text(details.findViewById(android.R.id.content), R.id.detail_screen_image_count_value));

        longPress(fm, 2, R.id.long_pressed_detail_txt_rename);
        // The rename field holds the name without its extension, and the extension is kept when
        // saving, so "memo" becomes memo.txt.
        assertEquals("x", input().getText().toString());
        Dialog rename = answer(" ");
        assertEquals("please enter file name", toast());
        assertTrue(rename.isShowing());
        answer("memo");
        assertFalse(sd("x.txt").exists());
        assertTrue(sd("memo.txt").exists());
        assertEquals("a,Android Data,memo.txt", names(fm));
    }

    @Test
    public void longPressMovesOrDeletesOneItem() throws Exception {
        sd("dest").mkdirs();
        file("a/in.txt", 1, 1000L);
        file("x.txt", 1, 1000L);
        file("y.txt", 1, 1000L);
        ActivityFileManager fm = open();
        // Rows are a, Android Data, dest, x.txt, y.txt, so only y.txt is moved.
        longPress(fm, 4, R.id.long_pressed_detail_txt_move);
        FolderPickerFragment picker = picker(fm, "from_long_tab");
        pickerEnter(picker, "dest");
        picker.getView().findViewById(R.id.fragment_dialog_sdcard_button_ok).performClick();
        waitFor(() -> sd("dest/y.txt").exists());
        assertTrue(sd("x.txt").exists());

        // Deleting folder a through the long-press menu also removes its file in.txt.
        longPress(fm, 0, R.id.long_pressed_detail_txt_delete);
        answer(null);
        waitFor(() -> "File deleted successfull.".equals(toast()));
        assertFalse(sd("a").exists());
        assertEquals("Android Data,dest,x.txt", names(fm));
    }
}
