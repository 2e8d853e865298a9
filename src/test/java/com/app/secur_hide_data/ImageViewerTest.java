/*
 * Opens the full-screen viewer from an album of generated 300×200 images and exercises its page
 * buttons, slideshow timer, popup menu actions and empty state. open writes the album folder under
 * the images root, taps the first grid cell and stores album, viewer and pager in fields that the
 * other instance helpers read, so each test calls it first. Results are checked in three places:
 * the viewer's counter and name texts, the files on disk, and the item counts of the album grid
 * and pager.
 */
package com.app.secur_hide_data;

import static com.app.secur_hide_data.FolderGridTest.imagesRoot;
import static com.app.secur_hide_data.FolderGridTest.openAlbum;
import static com.app.secur_hide_data.FolderGridTest.pick;
import static com.app.secur_hide_data.ImagesAlbumTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.secur_hide_data.activities.ActivityAppImages;
import com.app.secur_hide_data.activities.ActivityFullImageView;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.helper.FileNameCodec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

/** The full-screen viewer (ActivityFullImageView), opened by tapping an image of an album. */
public class ImageViewerTest extends VaultTest {
    private File dir;
    private ActivityAppImages album;
    private ActivityFullImageView viewer;
    private ViewPager pager;

    /**
     * Files are stored under encoded names, so shownName is expected to return the decoded name,
     * and tests re-encode it to find the file.
     */
    private void open(String... names) throws Exception {
        ActivityMainMenu menu = openVault();
        dir = new File(imagesRoot(), "Album");
        for (String name : names) image(dir, FileNameCodec.encodeName(name), 300, 200);
        album = openAlbum(menu, "Album");
        // Tapping cell 0 opens the viewer on the first image, so the counter starts at 1/N.
        cell(album.findViewById(R.id.fragment_list_item_listview), 0)
                .findViewById(R.id.row_custom_gridview_thumbImage).performClick();
        viewer = next(album, ActivityFullImageView.class);
        pager = viewer.findViewById(R.id.pager);
    }

    private String counter() {
        return ((TextView) viewer.findViewById(R.id.add_client_txt_file_count)).getText().toString();
    }

    private String shownName() {
        return ((TextView) viewer.findViewById(R.id.add_client_txt_editclient)).getText().toString();
    }

    /**
     * Opens the menu icon's popup, then runs the item by id on the menu the shadow recorded; idle
     * lets the item's handler finish.
     */
    private void menu(int item) {
        viewer.findViewById(R.id.note_list_img_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private int albumSize() {
        return ((RecyclerView) album.findViewById(R.id.fragment_list_item_listview)).getAdapter().getItemCount();
    }

    /**
     * Moves the main looper's clock forward by ms, running the delayed tasks that fall due within
     * that span. The slideshow checks need this because their steps are timed, and idle alone does
     * not give them the time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pagesThroughTheAlbumAndRunsASlideshow() throws Exception {
        open("a.jpg", "b.jpg", "c.jpg");
        assertEquals("1/3", counter());
        // Picasso loads the page's image (its results reach the main thread 200 ms later)
        ImageView first = pager.findViewWithTag("image0");
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 300);

        viewer.findViewById(R.id.fragment_full_img_left).performClick();
        // Left on the first page keeps item 0, so the left button does not wrap backwards.
        assertEquals(0, pager.getCurrentItem());
        viewer.findViewById(R.id.fragment_full_img_right).performClick();
        idle();
        assertEquals("2/3", counter());
        // The shown name decodes to a file in the album, so the name text follows the page.
        assertTrue(new File(dir, FileNameCodec.encodeName(shownName())).exists());
        viewer.findViewById(R.id.fragment_full_img_left).performClick();
        idle();
        assertEquals("1/3", counter());

        viewer.findViewById(R.id.fragment_full_img_play).performClick();
        advance(4000);
        // Each 4000 ms step advances one page: 0→1, 1→2, then 2→0 after the third image.
        assertEquals(1, pager.getCurrentItem());
        advance(4000);
        assertEquals(2, pager.getCurrentItem());
        advance(4000);
        assertEquals(0, pager.getCurrentItem()); // wraps after the last image
        // a touch on the image stops the slideshow
        ((ImageView) pager.findViewWithTag("image0")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Eight seconds, two slide steps, pass with no page change after the touch.
        advance(8000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void deletesTheShownImageAndTheAlbumReloads() throws Exception {
        open("a.jpg", "b.jpg");
        // Captured before the delete, because the name text then changes to the remaining image.
        String shown = FileNameCodec.encodeName(shownName());
        menu(R.id.action_bar_menu_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, shown).exists());
        assertFalse(new File(dir, ".thumbs/" + shown).exists()); // so a photo hidden later under this name gets a thumbnail of its own
        // With one of two images gone, the counter reads 1/1, the shown name is the file still on
        // disk, and the album grid reloads to one item.
        assertEquals("1/1", counter());
        assertTrue(new File(dir, FileNameCodec.encodeName(shownName())).exists());
        assertEquals(1, albumSize());
    }

    @Test
    public void unhidesTheShownImageUnderItsOwnNameAndTheAlbumReloads() throws Exception {
        open("a.jpg", "b.jpg");
        sd("Pictures").mkdirs();
        String name = shownName();
        menu(R.id.action_bar_menu_unhide);
        pick("Pictures");
        // The file comes out in Pictures under its decoded name, and both the encoded file and its
        // thumbnail leave the album. Album and pager each drop to one item.
        assertTrue(sd("Pictures/" + name).exists());
        assertFalse(new File(dir, FileNameCodec.encodeName(name)).exists());
        assertFalse(new File(dir, ".thumbs/" + FileNameCodec.encodeName(name)).exists());
        assertEquals(1, albumSize());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void sharesACopyUnderItsOwnNameThroughTheFileProvider() throws Exception {
        open("a.jpg");
        menu(R.id.action_bar_menu_share);
        Intent[] send = {null};
        waitFor(() -> {
            // Drains the queue of started activities, ignoring other intents and keeping the last
            // ACTION_SEND seen.
            for (Intent i; (i = shadowOf(viewer).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SEND.equals(i.getAction())) send[0] = i;
            }
            return send[0] != null;
        });
        Uri stream = send[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority. It points at a copy with
        // the decoded name in the shared image folder, and that copy must exist on disk.
        assertEquals("content", stream.getScheme());
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/SharedImage/a.jpg"));
        assertTrue(new File(ApplicationClass.getSharedImagePath(), "a.jpg").exists());
    }

    @Test
    public void showsDetailsAndRotatesTheImageFile() throws Exception {
        open("a.jpg");
        File file = new File(dir, FileNameCodec.encodeName("a.jpg"));
        menu(R.id.action_bar_menu_details);
        assertEquals("a.jpg", ((TextView) dialog().findViewById(R.id.detail_screen_image_name_value)).getText());

        menu(R.id.action_bar_menu_rotate);
        dialog().findViewById(R.id.rotate_image_dailog_clockwise).performClick();
        idle();
        // Only the bounds are decoded. A clockwise turn of the 300×200 file gives 200 wide and 300
        // high, and the rotate dialog must have closed.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(200, size.outWidth);
        assertEquals(300, size.outHeight);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void showsTheEmptyTextWhenNoImageIsLeftOrNoneIsGiven() throws Exception {
        open("a.jpg");
        menu(R.id.action_bar_menu_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only image hides the pager, shows the empty text and clears both the
        // counter and the name.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pager_empty_text).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("", counter());
        assertEquals("", shownName());
        // Records the latest popup so that a later tap on the menu icon can be shown to open none.
        Object shownMenu = ShadowPopupMenu.getLatestPopupMenu();
        viewer.findViewById(R.id.note_list_img_menu).performClick();
        assertSame(shownMenu, ShadowPopupMenu.getLatestPopupMenu()); // no menu for an image that is gone

        // A viewer started with an empty intent shows the same empty text.
        viewer = Robolectric.buildActivity(ActivityFullImageView.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pager_empty_text).getVisibility());
    }
}
