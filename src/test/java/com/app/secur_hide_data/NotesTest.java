/*
 * Exercises the notes screen, reached through main-menu tile 3, by adding, editing and deleting
 * notes and reading back the cards its RecyclerView binds. add opens the note sheet from the
 * action bar, and save fills and submits it. cards lays the list out so every row is bound before
 * shown or card reads the titles. Deletions are checked by polling for their toast with waitFor
 * rather than right after idle.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityAppNotes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NotesTest extends VaultTest {

    private static ActivityAppNotes openNotes() {
        // openTile fails unless tapping position 3 starts ActivityAppNotes.
        return openTile(openVault(), 3, ActivityAppNotes.class);
    }

    /** Types text into the open note sheet and presses its save icon. */
    private static void save(String text) {
        // The sheet is whatever dialog was shown last, so the caller must have opened it just
        // before; after add it is the sheet the add action opened.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.add_view_notes_txt)).setText(text);
        sheet.findViewById(R.id.add_view_note_img).performClick();
        idle();
    }

    static void add(ActivityAppNotes notes, String text) {
        // Clicking the action through the shadow runs the activity's menu handler without a
        // visible action bar.
        shadowOf(notes).clickMenuItem(R.id.action_bar_menu_item_image_add);
        save(text);
    }

    /** The cards the grid shows, laid out as on a screen. */
    private static List<View> cards(ActivityAppNotes notes) {
        RecyclerView grid = notes.findViewById(R.id.note_list_recyclerview);
        List<View> cards = new ArrayList<>();
        // The null check lets a screen with no adapter yield an empty list. cell lays the list out
        // 4000 px tall so each position has a bound view holder.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) cards.add(cell(grid, i));
        return cards;
    }

    /**
     * Matches the title text exactly and fails the test when no card has it, so a wrong title
     * shows up as an error rather than a null.
     */
    private static View card(ActivityAppNotes notes, String text) {
        for (View card : cards(notes)) {
            if (text.equals(((TextView) card.findViewById(R.id.row_note_items_title)).getText().toString())) return card;
        }
        throw new AssertionError("no card " + text);
    }

    static List<String> shown(ActivityAppNotes notes) {
        List<String> texts = new ArrayList<>();
        for (View card : cards(notes)) texts.add(((TextView) card.findViewById(R.id.row_note_items_title)).getText().toString());
        return texts;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text no longer
        // counts once another toast has appeared.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addAndEditNote() {
        ActivityAppNotes notes = openNotes();
        // With no notes the empty-state text is visible; it must switch to GONE once a note
        // exists.
        assertEquals(View.VISIBLE, notes.findViewById(R.id.fragment_notes_empty_textView).getVisibility());
        add(notes, "Shopping - milk, eggs");
        assertEquals("Note Added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, notes.findViewById(R.id.fragment_notes_empty_textView).getVisibility());
        assertEquals(List.of("Shopping - milk, eggs"), shown(notes));

        // Opening the card loads the whole text (dash included) into the editor; saving updates the same note.
        card(notes, "Shopping - milk, eggs").performClick();
        idle();
        EditText editor = ShadowDialog.getLatestDialog().findViewById(R.id.add_view_notes_txt);
        assertEquals("Shopping - milk, eggs", editor.getText().toString());
        // Appending gives "Shopping - milk, eggs, bread". A single card with that title shows the
        // edit replaced the note instead of adding a second one.
        save(editor.getText() + ", bread");
        assertEquals("Note Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Shopping - milk, eggs, bread"), shown(notes));
    }

    @Test
    public void emptyNoteIsRefused() {
        ActivityAppNotes notes = openNotes();
        // Text of spaces only is treated as empty: an alert appears instead of a toast, and the
        // list stays empty.
        add(notes, "   ");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter some text for save note", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.fragment_notes_empty_textView).getVisibility());
        assertTrue(shown(notes).isEmpty());
    }

    @Test
    public void deleteOneNoteByLongPress() throws Exception {
        ActivityAppNotes notes = openNotes();
        add(notes, "keep");
        add(notes, "drop");
        // The long press opens a details dialog; its delete entry leads to a confirmation alert,
        // which confirm accepts.
        card(notes, "drop").performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.long_pressed_detail_txt_delete).performClick();
        idle();
        confirm();
        // The toast text is matched exactly as the app spells it.
        waitForToast("1 Note(s) deleted successfull.");
        assertEquals(List.of("keep"), shown(notes));
    }

    @Test
    public void deleteSeveralNotesInSelectionMode() throws Exception {
        ActivityAppNotes notes = openNotes();
        add(notes, "one");
        add(notes, "two");
        add(notes, "three");
        // The edit action switches the list into selection mode, where a tap toggles a card's
        // selection instead of opening it.
        shadowOf(notes).clickMenuItem(R.id.action_bar_menu_item_image_edit);
        card(notes, "one").performClick();
        card(notes, "three").performClick();
        TextView title = notes.findViewById(R.id.user_name);
        assertTrue(title.isShown());
        // The count follows the taps: selecting "one" and "three" gives 2.
        assertEquals("2 note(s) selected", title.getText().toString());
        notes.findViewById(R.id.fragment_list_item_ll_delete).performClick();
        idle();
        confirm();
        waitForToast("2 Note(s) deleted successfull.");
        assertEquals(List.of("two"), shown(notes));
    }
}
