/*
 * Tests the album of hidden images. Each test writes real PNG files under encoded names into an
 * Album folder and opens it through the folder grid. It then hides new files from the gallery or
 * the camera, selects, unhides, moves, renames or deletes them, and checks the grid count, the
 * .thumbs cache and the files on disk. open sets the album, grid and dir fields that thumb, tap,
 * longPress and assertViewerGetsTheFiles use, so it runs before them. assertViewerGetsTheFiles is
 * the shared cross-check: the intent sent to the viewer must carry exactly the album's regular
 * files.
 */
package com.app.secur_hide_data;

import static com.app.secur_hide_data.FolderGridTest.imagesRoot;
import static com.app.secur_hide_data.FolderGridTest.openAlbum;
import static com.app.secur_hide_data.FolderGridTest.pick;
import static com.app.secur_hide_data.FolderGridTest.typeName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppImages;
import com.app.secur_hide_data.activities.ActivityFullImageView;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.databaseapi.FileVo;
import com.app.secur_hide_data.helper.ChangeNotifier;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.tangxiaolv.telegramgallery.PhotoGalleryActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** The album of hidden images (ActivityAppImages), opened from the folder grid. */
public class ImagesAlbumTest extends VaultTest {

    /** A real PNG of w×h pixels. */
    static File image(File dir, String name, int w, int h) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        // Writes PNG data even when the name ends in .jpg, so the app gets a decodable image of
        // known size, such as the 300x200 shown in details.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private ActivityAppImages album;
    private RecyclerView grid;
    private File dir;

    private void open(ActivityMainMenu menu, String... hidden) throws Exception {
        // Created even when no names are given, so the camera test starts with an existing empty
        // album.
        dir = new File(imagesRoot(), "Album");
        dir.mkdirs();
        for (String name : hidden) image(dir, FileNameCodec.encodeName(name), 300, 200);
        album = openAlbum(menu, "Album");
        grid = album.findViewById(R.id.fragment_list_item_listview);
    }

    private ImageView thumb(int position) {
        return cell(grid, position).findViewById(R.id.row_custom_gridview_thumbImage);
    }

    private void tap(int id) {
        album.findViewById(id).performClick();
        idle();
    }

    private void longPress(int action) {
        // Always acts on the first cell, then clicks the long-press dialog's action by its id.
        thumb(0).performLongClick();
        dialog().findViewById(action).performClick();
        idle();
    }

    /** The grid hands the viewer exactly the album's files. */
    private void assertViewerGetsTheFiles() {
        thumb(0).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(ActivityFullImageView.class.getName(), viewer.getComponent().getClassName());
        // Compared as sets, so order does not matter. The FileVo names must equal the full paths
        // of the regular files in dir, which leaves the .thumbs folder out.
        Set<String> sent = new HashSet<>(), disk = new HashSet<>();
        for (Object vo : viewer.getParcelableArrayListExtra("filedata")) sent.add(((FileVo) vo).getFileName());
        for (File f : dir.listFiles()) if (f.isFile()) disk.add(f.getPath());
        assertEquals(disk, sent);
    }

    @Test
    public void opensFromTheGridAndListsHiddenImagesWithCachedThumbnails() throws Exception {
        open(openVault(), "a.jpg", "b.jpg");
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(thumb(0).getDrawable());
        assertNotNull(thumb(1).getDrawable());
        // Exactly one cached thumbnail per listed image sits in .thumbs.
        assertEquals(2, new File(dir, ".thumbs").list().length);
        assertViewerGetsTheFiles();
    }

    @Test
    public void hidesFilesPickedInTheGallery() throws Exception {
        open(openVault(), "a.jpg");
        File a = image(sd("DCIM"), "a.jpg", 40, 30);
        File b = image(sd("DCIM"), "b.png", 40, 30);
        MediaStoreHost media = mediaStore(a, b);

        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_gallery));
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGalleryActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the gallery picker as if a.jpg and b.png had been chosen, passing their paths in
        // the PHOTOS extra.
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Both sources leave DCIM, and the grid lists 3 items: the first a.jpg, b.png and the copy
        // of a.jpg under a free name.
        assertFalse(a.exists() || b.exists());
        assertTrue(new File(dir, FileNameCodec.encodeName("b.png")).exists());
        // a.jpg was hidden here already: the new one takes a free name, and the grid lists that file
        assertTrue(new File(dir, FileNameCodec.encodeName("a1.jpg")).exists());
        assertViewerGetsTheFiles();
        assertTrue(media.listed.isEmpty());
    }

    @Test
    public void takesAPhotoWithTheCameraApp() throws Exception {
        open(openVault());
        // the test plays the camera app: it takes the capture intent, writes the photo where asked, answers OK
        ComponentName camera = new ComponentName("com.example.camera", "Capture");
        shadowOf(album.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(album.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_camera));
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture target is a file directly in dir whose decoded name matches IMG_, digits,
        // .jpg. The test writes a 64×48 image there before answering OK, and the grid then lists
        // it.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(dir, shot.getParentFile());
        assertTrue(FileNameCodec.restoreName(shot.getName()).matches("IMG_\\d+\\.jpg"));
        image(dir, shot.getName(), 64, 48);
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertViewerGetsTheFiles();
    }

    @Test
    public void selectsAndUnhidesToAPickedFolderUnderItsOwnNameThenSelectsAllAndDeletes() throws Exception {
        open(openVault(), "a.jpg", "b.jpg", "c.jpg");
        sd("Pictures").mkdirs();
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        // Delete with nothing selected only toasts the select-at-least-one message with the image
        // word.
        tap(R.id.fragment_list_item_ll_delete);
        assertEquals(album.getString(R.string.select_atleast_one_, album.getString(R.string.image)), ShadowToast.getTextOfLatestToast());
        thumb(1).performClick();
        TextView title = album.findViewById(R.id.user_name);
        assertEquals("1 photo(s) selected", title.getText().toString());
        tap(R.id.fragment_list_item_ll_hide);
        pick("Pictures");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("images are moved to"));
        // Exactly one file reaches Pictures, under its decoded name. Which of the three it is
        // depends on the grid order, so any of them is accepted.
        assertEquals(1, sd("Pictures").list().length);
        assertTrue(Arrays.asList("a.jpg", "b.jpg", "c.jpg").contains(sd("Pictures").list()[0]));
        assertEquals(2, grid.getAdapter().getItemCount());

        tap(R.id.fragment_list_item_ll_select_all);
        assertEquals("2 photo(s) selected", title.getText().toString());
        tap(R.id.fragment_list_item_ll_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "2 Image(s) deleted successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getItemCount());
        // After deleting everything, dir holds only the .thumbs folder, and that folder is empty.
        assertEquals(Collections.singletonList(".thumbs"), Arrays.asList(dir.list()));
        assertEquals(0, new File(dir, ".thumbs").list().length);
    }

    @Test
    public void movesAnImageToAnotherAlbum() throws Exception {
        ActivityMainMenu menu = openVault();
        File other = new File(imagesRoot(), "Other");
        other.mkdirs();
        open(menu, "a.jpg");
        longPress(R.id.long_pressed_detail_txt_move);
        ListView albums = dialog().findViewById(R.id.listview);
        assertEquals("Other", albums.getItemAtPosition(0));
        // The move list offers only Other and leaves out the album being viewed.
        assertEquals(1, albums.getCount()); // not the album itself
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "1 Photo(s) move successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(other, FileNameCodec.encodeName("a.jpg")).exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void renamesShowsDetailsAndDeletesByLongPress() throws Exception {
        open(openVault(), "a.jpg");
        longPress(R.id.long_pressed_detail_txt_detail);
        assertEquals("a.jpg", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText());
        // Details show the decoded name and the size as width x height, read from the 300×200
        // file.
        assertEquals("300x200", ((TextView) dialog().findViewById(R.id.detail_screen_image_count_value)).getText());

        longPress(R.id.long_pressed_detail_txt_rename);
        typeName("holiday");
        // The typed base name keeps the file's .jpg extension, and the viewer intent then carries
        // the renamed path.
        File renamed = new File(dir, FileNameCodec.encodeName("holiday.jpg"));
        assertTrue(renamed.exists());
        assertViewerGetsTheFiles();

        longPress(R.id.long_pressed_detail_txt_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(renamed.exists());
        // The delete removes the thumbnail cached under the renamed file's encoded name along with
        // the file.
        assertFalse(new File(dir, ".thumbs/" + renamed.getName()).exists());
    }

    @Test
    public void aReplacedListStartsWithNoSelection() throws Exception {
        open(openVault(), "a.jpg", "b.jpg", "c.jpg");
        TextView title = album.findViewById(R.id.user_name);
        String none = album.getString(R.string.select_image);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        thumb(1).performClick();
        thumb(2).performClick();
        ChangeNotifier.getInstance().onStateChanged(true); // the viewer changed the folder
        // The replaced list drops the selection, so the title falls back to the select_image text
        // and delete only toasts.
        assertEquals(none, title.getText().toString());
        tap(R.id.fragment_list_item_ll_delete);
        assertEquals(album.getString(R.string.select_atleast_one_, album.getString(R.string.image)), ShadowToast.getTextOfLatestToast());

        // the two last go; the photos hidden next take their places unselected
        thumb(1).performClick();
        thumb(2).performClick();
        tap(R.id.fragment_list_item_ll_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting positions 1 and 2 leaves one image. The two gallery photos then take positions
        // 1 and 2, and selecting position 1 reads 1 photo(s) selected, so no earlier selection
        // carries over by position.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        File d = image(sd("DCIM"), "d.jpg", 40, 30), e = image(sd("DCIM"), "e.jpg", 40, 30);
        mediaStore(d, e);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_gallery));
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<>(Arrays.asList(d.getPath(), e.getPath()))));
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        thumb(1).performClick();
        assertEquals("1 photo(s) selected", title.getText().toString());
    }
}
