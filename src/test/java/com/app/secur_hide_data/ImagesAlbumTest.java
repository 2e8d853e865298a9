package com.app.secur_hide_data;

import static com.app.secur_hide_data.FolderGridTest.cell;
import static com.app.secur_hide_data.FolderGridTest.dialog;
import static com.app.secur_hide_data.FolderGridTest.imagesRoot;
import static com.app.secur_hide_data.FolderGridTest.openAlbum;
import static com.app.secur_hide_data.FolderGridTest.pick;
import static com.app.secur_hide_data.FolderGridTest.press;
import static com.app.secur_hide_data.FolderGridTest.typeName;
import static com.app.secur_hide_data.FolderGridTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppImages;
import com.app.secur_hide_data.activities.ActivityFullImageView;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.databaseapi.FileVo;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.tangxiaolv.telegramgallery.PhotoGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** The album of hidden images (ActivityAppImages), opened from the folder grid. */
public class ImagesAlbumTest extends VaultTest {

    /** A real PNG image of w×h pixels. */
    static File image(File dir, String name, int w, int h) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private ActivityAppImages album;
    private RecyclerView grid;

    private File open(ActivityMainMenu menu, String... hidden) throws Exception {
        File dir = new File(imagesRoot(), "Album");
        dir.mkdirs();
        for (String name : hidden) image(dir, FileNameCodec.encodeName(name), 300, 200);
        album = openAlbum(menu, "Album");
        grid = album.findViewById(R.id.fragment_list_item_listview);
        return dir;
    }

    private String title() {
        return ((TextView) album.findViewById(R.id.user_name)).getText().toString();
    }

    private void longPress(int position, int action) {
        cell(grid, position).findViewById(R.id.row_custom_gridview_thumbImage).performLongClick();
        dialog().findViewById(action).performClick();
        idle();
    }

    /** The files the grid hands to the viewer when a cell is tapped. */
    private Set<String> sentToViewer() {
        cell(grid, 0).findViewById(R.id.row_custom_gridview_thumbImage).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(ActivityFullImageView.class.getName(), viewer.getComponent().getClassName());
        Set<String> paths = new HashSet<>();
        for (Object vo : viewer.getParcelableArrayListExtra("filedata")) paths.add(((FileVo) vo).getFileName());
        return paths;
    }

    private static Set<String> onDisk(File dir) {
        Set<String> paths = new HashSet<>();
        for (File f : dir.listFiles()) if (f.isFile()) paths.add(f.getPath());
        return paths;
    }

    @Test
    public void listsHiddenImagesWithCachedThumbnails() throws Exception {
        File dir = open(openVault(), "a.jpg", "b.jpg");
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView thumb = cell(grid, 0).findViewById(R.id.row_custom_gridview_thumbImage);
        assertNotNull(thumb.getDrawable());
        assertEquals(2, new File(dir, ".thumbs").list().length);
        assertEquals(onDisk(dir), sentToViewer());
    }

    /** The host's media store: records the rows the app removes. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> deleted = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public int delete(Uri u, String where, String[] args) {
            deleted.add(u + " " + where + " " + args[0]);
            return 1;
        }
    }

    @Test
    public void hidesFilesPickedInTheGallery() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.deleted.clear();
        File dir = open(openVault(), "a.jpg");
        File a = image(storage("DCIM"), "a.jpg", 40, 30);
        File b = image(storage("DCIM"), "b.png", 40, 30);

        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_gallery));
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGalleryActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent().putExtra("PHOTOS", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, picked);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(new File(dir, FileNameCodec.encodeName("b.png")).exists());
        // a.jpg was already hidden here: the new one gets a free name and the grid lists both files
        assertTrue(new File(dir, FileNameCodec.encodeName("a1.jpg")).exists());
        assertEquals(onDisk(dir), sentToViewer());
        String rows = MediaStore.Files.getContentUri("external") + " " + MediaStore.Files.FileColumns.DATA + "=? ";
        assertEquals(Arrays.asList(rows + a.getPath(), rows + b.getPath()), MediaStoreProvider.deleted);
    }

    @Test
    public void takesAPhotoWithTheCameraApp() throws Exception {
        File dir = open(openVault());
        // The host has a camera app.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));

        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_camera));
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(out.getPath());
        assertEquals(dir, shot.getParentFile());
        assertTrue(FileNameCodec.restoreName(shot.getName()).matches("IMG_\\d+\\.jpg"));
        image(dir, shot.getName(), 64, 48); // the camera app writes the photo
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(onDisk(dir), sentToViewer());
    }

    @Test
    public void selectsSelectsAllAndDeletes() throws Exception {
        File dir = open(openVault(), "a.jpg", "b.jpg", "c.jpg");
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        album.findViewById(R.id.fragment_list_item_ll_delete).performClick();
        assertEquals(album.getString(R.string.select_atleast_one_, album.getString(R.string.image)), ShadowToast.getTextOfLatestToast());

        cell(grid, 1).findViewById(R.id.row_custom_gridview_thumbImage).performClick();
        assertEquals("1 photo(s) selected", title());
        album.findViewById(R.id.fragment_list_item_ll_select_all).performClick();
        assertEquals("3 photo(s) selected", title());
        album.findViewById(R.id.fragment_list_item_ll_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "3 Image(s) deleted successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(onDisk(dir).isEmpty());
        assertEquals(0, new File(dir, ".thumbs").list().length);
    }

    @Test
    public void unhidesSelectedImagesToAPickedFolderUnderTheirOwnNames() throws Exception {
        File dir = open(openVault(), "a.jpg", "b.jpg");
        storage("Pictures").mkdirs();
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        album.findViewById(R.id.fragment_list_item_ll_select_all).performClick();
        album.findViewById(R.id.fragment_list_item_ll_hide).performClick();
        idle();
        pick("Pictures");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("images are moved to"));
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), new HashSet<>(Arrays.asList(storage("Pictures").list())));
        assertTrue(onDisk(dir).isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void movesAnImageToAnotherAlbum() throws Exception {
        ActivityMainMenu menu = openVault();
        File other = new File(imagesRoot(), "Other");
        other.mkdirs();
        File dir = open(menu, "a.jpg");

        longPress(0, R.id.long_pressed_detail_txt_move);
        ListView albums = dialog().findViewById(R.id.listview);
        assertEquals(1, albums.getCount()); // the current album is not offered
        assertEquals("Other", albums.getItemAtPosition(0));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "1 Photo(s) move successfull.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(other, FileNameCodec.encodeName("a.jpg")).exists());
        assertTrue(onDisk(dir).isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void renamesShowsDetailsAndDeletesByLongPress() throws Exception {
        File dir = open(openVault(), "a.jpg");

        longPress(0, R.id.long_pressed_detail_txt_detail);
        assertEquals("a.jpg", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText());
        assertEquals("300x200", ((TextView) dialog().findViewById(R.id.detail_screen_image_count_value)).getText());

        longPress(0, R.id.long_pressed_detail_txt_rename);
        typeName("");
        assertEquals("please enter file name", ShadowToast.getTextOfLatestToast());
        typeName("holiday");
        File renamed = new File(dir, FileNameCodec.encodeName("holiday.jpg"));
        assertTrue(renamed.exists());
        assertEquals(onDisk(dir), sentToViewer());

        cell(grid, 0); // binds the cell: caches its thumbnail
        assertTrue(new File(dir, ".thumbs/" + renamed.getName()).exists());
        longPress(0, R.id.long_pressed_detail_txt_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(renamed.exists());
        assertFalse(new File(dir, ".thumbs/" + renamed.getName()).exists());
    }
}
