/*
 * Robolectric tests of the audio album, built on the VaultTest base and on helpers shared with
 * VideosAlbumTest. The first hides songs picked from the audio gallery and plays one in the player
 * dialog. The second checks that a change notice clears the selection. The third runs every
 * selection-mode and long-press action, each time waiting until the file on disk and the row count
 * agree.
 */
package com.app.secur_hide_data;

import static com.app.secur_hide_data.VideosAlbumTest.file;
import static com.app.secur_hide_data.VideosAlbumTest.folder;
import static com.app.secur_hide_data.VideosAlbumTest.hidden;
import static com.app.secur_hide_data.VideosAlbumTest.openAlbum;
import static com.app.secur_hide_data.VideosAlbumTest.pickAll;
import static com.app.secur_hide_data.VideosAlbumTest.pickStorageRoot;
import static com.app.secur_hide_data.VideosAlbumTest.rowCount;
import static com.app.secur_hide_data.VideosAlbumTest.settle;
import static com.app.secur_hide_data.VideosAlbumTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppAudios;
import com.app.secur_hide_data.helper.ChangeNotifier;
import com.tangxiaolv.telegramgallery.AudioGalleryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * row() looks only at the RecyclerView's laid-out children, and a 1600dp-tall window lays out more
 * rows at once.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class AudiosAlbumTest extends VaultTest {

    /**
     * Returns the first laid-out row whose title equals name, else null; callers click the result,
     * so a missing row fails the test at that click.
     */
    static View row(ActivityAppAudios album, String name) {
        RecyclerView rows = album.findViewById(R.id.fragment_list_item_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.row_custom_gridview_audio_txt);
            if (name.equals(text.getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void pickedAudioIsHiddenAndPlaysInThePlayerDialog() throws Exception {
        File source = file(sd("Music/song.mp3"), 100), second = file(sd("Podcasts/song.mp3"), 100);
        // Later the test requires the source to be gone from disk and media.listed to be empty.
        MediaStoreHost media = mediaStore(source, second);
        ActivityAppAudios album = openAlbum(2, ActivityAppAudios.class, "Tunes");
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_add));
        pickAll(album, AudioGalleryActivity.class);
        // the second song.mp3 is hidden under the free name song1.mp3, and its row plays that file
        File song = hidden(2, "Tunes", "song1.mp3");
        // Waits on the file and the row count together, so the list has been rebuilt and not only
        // the file moved.
        waitFor(() -> song.exists() && rowCount(album) == 2);
        assertFalse(source.exists());
        assertTrue(media.listed.isEmpty());

        // Registers a 5000 ms length for the hidden file's URI, because ShadowMediaPlayer cannot
        // prepare a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(album, Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player the dialog creates, so its state can be checked after the
        // click.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        row(album, "song1.mp3").performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Dismissing the dialog must release the player, which puts it in END.
        dialog().dismiss();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void aChangeNoticeDropsTheSelectionBeforeTheListIsRebuilt() throws Exception {
        ActivityAppAudios album = openAlbum(2, ActivityAppAudios.class, "Tunes", "a.mp3", "b.mp3");
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        settle();
        row(album, "b.mp3").performClick();
        // A new file appears in the folder without going through the screen, and the notice then
        // reports a change as the viewer would.
        file(hidden(2, "Tunes", "c.mp3"), 10);
        ChangeNotifier.getInstance().onStateChanged(true);
        settle();
        // The checked position would now name another file; delete asks for a new selection.
        tap(album, R.id.fragment_list_item_ll_delete);
        assertEquals(album.getString(R.string.add_atleast_one_, album.getString(R.string.audio)), ShadowToast.getTextOfLatestToast());
        // Three rows: the list was rebuilt with c.mp3.
        assertEquals(3, rowCount(album));
    }

    /**
     * Opens the row's long-press dialog and clicks one of its entries by id.
     */
    static void longPress(ActivityAppAudios album, String name, int action) {
        row(album, name).performLongClick();
        dialog().findViewById(action).performClick();
        settle();
    }

    @Test
    public void selectedAndLongPressedAudiosAreUnhiddenMovedRenamedAndDeleted() throws Exception {
        // Six files, each used up by one step: hide, move, delete, unhide, move and delete, with
        // e.mp3 renamed to d.mp3 along the way.
        ActivityAppAudios album = openAlbum(2, ActivityAppAudios.class, "Tunes", "a.mp3", "b.mp3", "c.mp3", "e.mp3", "f.mp3", "g.mp3");
        new File(folder(2, "Other")).mkdirs();
        TextView title = album.findViewById(R.id.user_name);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_menu_item_image_edit));
        settle();
        tap(album, R.id.fragment_list_item_ll_hide);
        assertEquals(album.getString(R.string.add_atleast_one_, album.getString(R.string.audio)), ShadowToast.getTextOfLatestToast());
        // The first select-all selects all six, and the second clears them before single rows are
        // picked.
        tap(album, R.id.fragment_list_item_ll_select_all);
        assertEquals("6 audio(s) selected", title.getText().toString());
        tap(album, R.id.fragment_list_item_ll_select_all);

        row(album, "a.mp3").performClick();
        assertEquals("1 audio(s) selected", title.getText().toString());
        tap(album, R.id.fragment_list_item_ll_hide);
        pickStorageRoot(album);
        waitFor(() -> sd("a.mp3").exists() && rowCount(album) == 5);
        row(album, "b.mp3").performClick();
        tap(album, R.id.fragment_list_item_ll_move);
        // The confirmed move must put b.mp3 in Other, the folder made above.
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> hidden(2, "Other", "b.mp3").exists() && rowCount(album) == 4);
        row(album, "c.mp3").performClick();
        tap(album, R.id.fragment_list_item_ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowCount(album) == 3);
        album.onBackPressed();

        longPress(album, "e.mp3", R.id.long_pressed_detail_txt_rename);
        // Only the base name is typed, and the row then reads d.mp3, so the extension is kept.
        input().setText("d");
        press(AlertDialog.BUTTON_POSITIVE);
        longPress(album, "d.mp3", R.id.long_pressed_detail_txt_detail);
        assertEquals("d.mp3", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText().toString());
        dialog().dismiss();
        longPress(album, "d.mp3", R.id.long_pressed_detail_txt_unhide);
        pickStorageRoot(album);
        waitFor(() -> sd("d.mp3").exists() && rowCount(album) == 2);
        longPress(album, "f.mp3", R.id.long_pressed_detail_txt_move);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> hidden(2, "Other", "f.mp3").exists() && rowCount(album) == 1);
        longPress(album, "g.mp3", R.id.long_pressed_detail_txt_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowCount(album) == 0);
    }
}
