/*
 * Robolectric tests that drive the video album from the main menu: they hide gallery and camera
 * videos, play them through an outside player, and unhide, move, delete and rename them, both from
 * selection mode and by long press. The static helpers build the scene and answer the album's
 * requests: they write files on disk, register metadata with ShadowMediaMetadataRetriever, add
 * activities to ShadowPackageManager and feed results back through ShadowActivity. An album must
 * be open through openAlbum before pickAll or pickStorageRoot is called, because those read what
 * the album started or showed. Looper work that the taps post is run by settle; background work is
 * awaited with waitFor.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppFolders;
import com.app.secur_hide_data.activities.ActivityAppVideos;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.tangxiaolv.telegramgallery.PhotoGalleryActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The tall screen lets the RecyclerView lay out every row, which row and rowCount need because
 * they only walk attached children.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class VideosAlbumTest extends VaultTest {

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Advances the paused main looper's clock by 400 ms, so posted tasks and delayed tasks due in
     * that window run, such as showing a dialog.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Creates missing parent folders and writes the given number of zero bytes, replacing any
     * existing file; it returns the same File so calls can be chained into declarations.
     */
    static File file(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Main menu tile -> folder grid -> add folder {@code name} -> tap it; the {@code hidden} files are put in it first. */
    static <T extends Activity> T openAlbum(int tile, Class<T> type, String name, String... hidden) throws Exception {
        ActivityAppFolders grid = openTile(openVault(), tile, ActivityAppFolders.class);
        // The add-folder action opens a name dialog, which is filled and confirmed once settle has
        // shown it.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_add));
        settle();
        input().setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
        // Hidden files are written after the dialog has created the folder, under their encoded
        // names as the album stores them.
        for (String h : hidden) {
            file(hidden(tile, name, h), 10);
        }
        RecyclerView rows = grid.findViewById(R.id.activity_app_folder_listview);
        // Taps the first laid-out folder row, so the new folder must be the one shown first.
        rows.getChildAt(0).findViewById(R.id.row_custom_app_folder_thumbImage).performClick();
        T album = next(grid, type);
        settle();
        return album;
    }

    static File hidden(int tile, String folder, String name) {
        // The path joins the album folder with FileNameCodec.encodeName of the visible name, e.g.
        // "clip1.mp4" in Trips.
        return new File(folder(tile, folder), FileNameCodec.encodeName(name));
    }

    static String folder(int tile, String name) {
        // Tile 1 selects the video type and any other tile the audio type; only the album name
        // gets a "/" of its own, so the three ApplicationClass pieces are joined as they stand.
        return ApplicationClass.getDataPath() + (tile == 1 ? ApplicationClass.typeVideo : ApplicationClass.typeAudio)
                + ApplicationClass.noMediaFile + "/" + name;
    }

    /** Answers the album's picker start by ticking every listed file in the picker and pressing Done. */
    static void pickAll(Activity album, Class<? extends Activity> picker) {
        // Consumes the album's next start-for-result, so each picker start must be answered with
        // exactly one call.
        ShadowActivity.IntentForResult start = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(picker.getName(), start.intent.getComponent().getClassName());
        // Building the picker with the album's own intent lets it read the same GalleryConfig
        // extra.
        Activity gallery = Robolectric.buildActivity(picker, start.intent).setup().get();
        ListView list = find(gallery.getWindow().getDecorView(), ListView.class);
        // Clicks every row; the picker's click listener unticks any row that would pass its limit.
        for (int i = 0; i < list.getCount(); i++) list.performItemClick(null, i, i);
        find(gallery.getWindow().getDecorView(), Button.class).performClick();
        // Hands the picker's result code and intent back to the album as the answer to its
        // request.
        shadowOf(album).receiveResult(start.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Presses OK in the folder picker the album shows, at the storage root. */
    static void pickStorageRoot(FragmentActivity album) {
        settle();
        // Takes the first fragment, so the folder picker must be the only or earliest fragment the
        // album holds.
        DialogFragment picker = (DialogFragment) album.getSupportFragmentManager().getFragments().get(0);
        picker.getView().findViewById(R.id.fragment_dialog_sdcard_button_ok).performClick();
    }

    /** The host's part: an outside app that answers {@code action} (and {@code type}). */
    static void register(String action, String type, String cls) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // An implicit intent only resolves to activities whose filter has CATEGORY_DEFAULT, so the
        // outside app needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null type leaves the filter without data, as the capture action carries no MIME type.
        if (type != null) filter.addDataType(type);
        ComponentName c = new ComponentName("com.host", cls);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, filter);
    }

    /**
     * Scans the attached rows for a player whose title equals name and gives null when none
     * matches, so callers then fail with a NullPointerException.
     */
    static JCVideoPlayerStandard row(ActivityAppVideos album, String name) {
        RecyclerView rows = album.findViewById(R.id.fragment_list_item_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            JCVideoPlayerStandard p = rows.getChildAt(i).findViewById(R.id.row_custom_gridview_video_player);
            if (name.equals(p.titleTextView.getText().toString())) return p;
        }
        return null;
    }

    static void check(ActivityAppVideos album, String name) {
        ((View) row(album, name).getParent()).findViewById(R.id.row_custom_gridview_thumbImage).performClick();
    }

    static int rowCount(Activity album) {
        // Counts attached children, not the adapter's items, which matches only while every row
        // fits the tall screen.
        return ((RecyclerView) album.findViewById(R.id.fragment_list_item_listview)).getChildCount();
    }

    @Test
    public void galleryAndCameraVideosAreHiddenListedWithThumbnailsAndPlayed() throws Exception {
        // Two files named clip.mp4 in different folders force the second import to take a free
        // name.
        File source = file(sd("Movies/clip.mp4"), 100), first = file(sd("DCIM/clip.mp4"), 100);
        MediaStoreHost media = mediaStore(source, first);
        // the second clip.mp4 is hidden under the free name clip1.mp4, and its row lists that file
        File hidden = hidden(1, "Trips", "clip1.mp4");
        // Metadata is registered for the hidden path before the file exists, so the thumbnail made
        // from it finds a 64x48 frame at 1,000,000 microseconds, that is 1 second.
        DataSource ds = DataSource.toDataSource(hidden.getPath());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(ds, 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ActivityAppVideos album = openAlbum(1, ActivityAppVideos.class, "Trips");
        TextView empty = album.findViewById(R.id.fragment_list_item_textView_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        pickAll(album, PhotoGalleryActivity.class);
        // Import runs in the background, so the test waits for both the moved file and the second
        // row.
        waitFor(() -> hidden.exists() && rowCount(album) == 2);
        // The source is gone, so the import moved the file rather than copying it.
        assertFalse(source.exists());
        assertTrue(media.listed.isEmpty());
        assertEquals(View.GONE, empty.getVisibility());
        JCVideoPlayerStandard player = row(album, "clip1.mp4");
        assertEquals(hidden.getPath(), player.url);
        // The cached thumbnail lies in the album's .thumbs folder under the same encoded name as
        // the video.
        assertTrue(new File(folder(1, "Trips") + "/.thumbs", hidden.getName()).exists());

        player.thumbImageView.performClick();
        // With no app resolving ACTION_VIEW for video/mp4, tapping shows this toast instead of
        // starting an activity.
        assertEquals("You don`t have any video player app in your mobile app", ShadowToast.getTextOfLatestToast());
        register(Intent.ACTION_VIEW, "video/mp4", "Player");
        // Clearing the queue makes the next started activity the player intent from the second
        // tap.
        shadowOf(album).clearNextStartedActivities();
        player.thumbImageView.performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(Uri.fromFile(hidden), play.getData());
        assertEquals("video/mp4", play.getType());

        register(MediaStore.ACTION_VIDEO_CAPTURE, null, "Camera");
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_camera));
        ShadowActivity.IntentForResult capture = shadowOf(album).getNextStartedActivityForResult();
        // The capture target comes from EXTRA_OUTPUT; the test writes 50 bytes there itself in
        // place of a camera.
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file(out, 50);
        shadowOf(album).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        settle();
        // The written name is encoded, so it is decoded before being matched against VID_ followed
        // by digits and .mp4.
        String name = FileNameCodec.restoreName(out.getName());
        assertTrue(name.matches("VID_\\d+\\.mp4"));
        assertEquals(out.getPath(), row(album, name).url);
    }

    @Test
    public void selectedVideosAreUnhiddenMovedAndDeleted() throws Exception {
        ActivityAppVideos album = openAlbum(1, ActivityAppVideos.class, "Trips", "a.mp4", "b.mp4", "c.mp4");
        TextView title = album.findViewById(R.id.user_name);
        tap(album, R.id.fragment_list_item_ll_move);
        // Move with no video selected is refused with the select-at-least-one toast.
        assertEquals(album.getString(R.string.select_atleast_one_, album.getString(R.string.video)), ShadowToast.getTextOfLatestToast());
        // The edit action enters selection mode, which the select-all, hide, move and delete taps
        // below rely on.
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        settle();
        // Select all first checks all three rows, and a second tap clears them and restores the
        // title.
        tap(album, R.id.fragment_list_item_ll_select_all);
        assertEquals("3 video(s) selected", title.getText().toString());
        tap(album, R.id.fragment_list_item_ll_select_all);
        assertEquals(album.getString(R.string.select_video), title.getText().toString());

        // Unhide a.mp4 to the storage root under its real name.
        check(album, "a.mp4");
        assertEquals("1 video(s) selected", title.getText().toString());
        tap(album, R.id.fragment_list_item_ll_hide);
        pickStorageRoot(album);
        waitFor(() -> sd("a.mp4").exists() && rowCount(album) == 2);

        // Move b.mp4 to a new album made from the move dialog; with no other album, Move is refused.
        check(album, "b.mp4");
        tap(album, R.id.fragment_list_item_ll_move);
        // Positive is pressed with no other album, and the toast shows Move is refused.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("First you should create new folder.", ShadowToast.getTextOfLatestToast());
        // Neutral opens the name dialog; the first positive press creates Other, and the second
        // confirms the move into it.
        press(AlertDialog.BUTTON_NEUTRAL);
        input().setText("Other");
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> hidden(1, "Other", "b.mp4").exists() && rowCount(album) == 1);

        // Delete c.mp4 and its cached thumbnail.
        File thumb = new File(folder(1, "Trips") + "/.thumbs", hidden(1, "Trips", "c.mp4").getName());
        // The thumbnail is written first, so the assertion at the end shows deleting the video
        // also removes its cached thumbnail.
        file(thumb, 10);
        check(album, "c.mp4");
        tap(album, R.id.fragment_list_item_ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowCount(album) == 0);
        assertFalse(thumb.exists());
    }

    @Test
    public void rowsCheckedBeforeTheListShrankAreNotCheckedOnceVideosAreAdded() throws Exception {
        // d.mp4 lies outside any .nomedia folder, so the picker lists it for import.
        mediaStore(file(sd("Movies/d.mp4"), 100));
        ActivityAppVideos album = openAlbum(1, ActivityAppVideos.class, "Trips", "a.mp4", "b.mp4");
        TextView title = album.findViewById(R.id.user_name);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        settle();
        tap(album, R.id.fragment_list_item_ll_select_all);
        tap(album, R.id.fragment_list_item_ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowCount(album) == 0);
        // Still selecting: the imported video starts unchecked, so a tap checks it.
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_gallery));
        pickAll(album, PhotoGalleryActivity.class);
        waitFor(() -> rowCount(album) == 1);
        // If the emptied list had kept its checked positions, this tap would uncheck the new row
        // and the title would not read 1.
        check(album, "d.mp4");
        assertEquals("1 video(s) selected", title.getText().toString());
    }

    static void longPress(ActivityAppVideos album, String name, int action) {
        // The long click opens the action dialog, whose given action view is clicked before settle
        // runs the result.
        row(album, name).thumbImageView.performLongClick();
        dialog().findViewById(action).performClick();
        settle();
    }

    @Test
    public void longPressRenamesDetailsUnhidesMovesAndDeletesOneVideo() throws Exception {
        ActivityAppVideos album = openAlbum(1, ActivityAppVideos.class, "Trips", "a.mp4", "b.mp4", "c.mp4");
        // Creating Other directly gives the move dialog a target, so one positive press moves
        // b.mp4 without making a folder.
        new File(folder(1, "Other")).mkdirs();
        longPress(album, "a.mp4", R.id.long_pressed_detail_txt_rename);
        EditText input = input();
        // The rename box is filled with the name without its extension, and the extension is kept,
        // giving holiday.mp4.
        assertEquals("a", input.getText().toString());
        input.setText("holiday");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(hidden(1, "Trips", "holiday.mp4").exists());

        longPress(album, "holiday.mp4", R.id.long_pressed_detail_txt_detail);
        assertEquals("holiday.mp4", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText().toString());
        dialog().dismiss();

        longPress(album, "holiday.mp4", R.id.long_pressed_detail_txt_unhide);
        pickStorageRoot(album);
        waitFor(() -> sd("holiday.mp4").exists() && rowCount(album) == 2);

        longPress(album, "b.mp4", R.id.long_pressed_detail_txt_move);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> hidden(1, "Other", "b.mp4").exists() && rowCount(album) == 1);

        longPress(album, "c.mp4", R.id.long_pressed_detail_txt_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowCount(album) == 0);
    }
}
