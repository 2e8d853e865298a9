/*
 * Robolectric tests that drive the vault's contacts screen from the main menu: adding, editing and
 * refusing contacts through the add form, importing from the device's contacts, keeping the real
 * and decoy vaults' contacts apart, and showing the first-visit tutorial once. DeviceContacts
 * answers contact, phone and e-mail queries with fixed rows once openImport registers it under the
 * contacts authority. openContacts returns a controller rather than an activity, so a test can
 * pause and resume the screen; the list is only read after such a cycle once a form has saved.
 * listed turns each adapter row into "name mobile" text. openImport must come before finishImport,
 * which delivers the import's result and then resumes the contacts screen.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.secur_hide_data.activities.ActivityAddContact;
import com.app.secur_hide_data.activities.ActivityAppNotes;
import com.app.secur_hide_data.activities.ActivityContactsManager;
import com.app.secur_hide_data.activities.ActivityImportContacts;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.helper.PrefStore;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on VaultTest, whose openVault, openTile, next, idle, waitFor, find and PIN the tests use
 * to reach and wait on screens.
 */
public class ContactsTest extends VaultTest {

    /** The device's contacts provider (the host's part): Bob, alice, Anna, and a blank entry. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Chooses the result by URI path alone; selection and sort order are ignored, so the
         * import screen gets these rows in this order whatever it asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID});
                c.addRow(new Object[]{1, "Bob", null});
                c.addRow(new Object[]{2, "alice", null});
                c.addRow(new Object[]{3, "Anna", null});
                // Contact 4 has no name and no phone row below, and the import list is expected to
                // leave it out.
                c.addRow(new Object[]{4, null, null});
                return c;
            }
            if (path.equals("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
                c.addRow(new Object[]{1, "555-0101", Phone.TYPE_MOBILE});
                c.addRow(new Object[]{2, "555-0102", Phone.TYPE_MOBILE});
                // Anna's number is a home number, not a mobile one; after import she is listed as
                // "Anna " with an empty mobile field.
                c.addRow(new Object[]{3, "555-0103", Phone.TYPE_HOME});
                return c;
            }
            // Any other path gets this e-mail cursor, which stays empty unless the first selection
            // argument is contact id "1".
            MatrixCursor c = new MatrixCursor(new String[]{Email.CONTACT_ID, Email.DATA});
            // Only Bob (id 1) has addresses; the import test expects the first row as work_email
            // and the second as home_email.
            if (path.equals("/data/emails") && "1".equals(args[0])) {
                c.addRow(new Object[]{1, "bob@work.example"});
                c.addRow(new Object[]{1, "bob@home.example"});
            }
            return c;
        }

        /**
         * Only query is used by the tests; the other required overrides store nothing and report
         * nothing changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the contacts tile of the main menu; the controller lets the screen come back to the front. */
    private static ActivityController<ActivityContactsManager> openContacts() {
        ActivityMainMenu menu = openVault();
        GridView grid = menu.findViewById(R.id.fragment_main_menu_gridview);
        // Position 5 of the grid is the contacts tile; the same index is used as position and id,
        // as openTile(menu, 5, ...) relies on elsewhere.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        idle();
        // Takes the intent the menu started and checks its target before building a live screen
        // from it with setup.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityContactsManager.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityContactsManager.class, intent).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "name mobile" of each row the contacts screen lists. */
    private static List<String> listed(Activity manager) {
        ListView list = manager.findViewById(R.id.contacts_manager_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.row_contacts_manager_name) + " " + text(row, R.id.row_contacts_manager_mobile));
        }
        return rows;
    }

    private static void fillAndSave(Activity form, String name, String mobile) {
        ((EditText) form.findViewById(R.id.editText_contact_name)).setText(name);
        ((EditText) form.findViewById(R.id.editText_mobile_number)).setText(mobile);
        form.findViewById(R.id.button_save).performClick();
        // Lets posted work finish, so the toast read right after is the one from this save.
        idle();
    }

    /**
     * Opens the add form from the action bar, saves Bob with 555-0101, checks the success toast,
     * then pauses and resumes so the list reloads with him.
     */
    private static ActivityController<ActivityContactsManager> addBob(ActivityController<ActivityContactsManager> contacts) {
        shadowOf(contacts.get()).clickMenuItem(R.id.action_bar_menu_item_contact_add);
        fillAndSave(next(contacts.get(), ActivityAddContact.class), "Bob", "555-0101");
        assertEquals("Your Data Is Successfully Save", ShadowToast.getTextOfLatestToast());
        contacts.pause().resume();
        return contacts;
    }

    @Test
    public void addContactIsListedAndEdited() {
        ActivityController<ActivityContactsManager> contacts = openContacts();
        ActivityContactsManager manager = contacts.get();
        // With no stored contacts the empty-list text is visible; after the first save it is gone.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.contacts_manager_empty_textview).getVisibility());
        addBob(contacts);
        assertEquals(List.of("Bob 555-0101"), listed(contacts.get()));
        assertEquals(View.GONE, contacts.get().findViewById(R.id.contacts_manager_empty_textview).getVisibility());

        ListView list = contacts.get().findViewById(R.id.contacts_manager_listview);
        // Tapping the row opens the add form in edit mode with the stored name already filled in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityAddContact edit = next(contacts.get(), ActivityAddContact.class);
        assertEquals("Bob", text(edit.getWindow().getDecorView(), R.id.editText_contact_name));
        // Saving with a new number updates Bob instead of adding a second row, as the single-row
        // list after resume shows.
        fillAndSave(edit, "Bob", "555-0200");
        assertEquals("Your Data Is Successfully Save", ShadowToast.getTextOfLatestToast());
        contacts.pause().resume();
        assertEquals(List.of("Bob 555-0200"), listed(contacts.get()));
    }

    @Test
    public void contactWithoutNameOrMobileIsRefused() {
        ActivityController<ActivityContactsManager> contacts = openContacts();
        shadowOf(contacts.get()).clickMenuItem(R.id.action_bar_menu_item_contact_add);
        ActivityAddContact form = next(contacts.get(), ActivityAddContact.class);
        // A blank mobile and then a blank name each get the same refusal toast; the form stays
        // open for the second try and nothing is stored.
        fillAndSave(form, "Dave", "");
        assertEquals("Please Fill All The Field...!!!", ShadowToast.getTextOfLatestToast());
        fillAndSave(form, "", "555-0300");
        assertEquals("Please Fill All The Field...!!!", ShadowToast.getTextOfLatestToast());
        contacts.pause().resume();
        assertTrue(listed(contacts.get()).isEmpty());
    }

    /** Opens the import screen from the contacts screen's menu, with the device's contacts loaded. */
    private static ActivityImportContacts openImport(ActivityContactsManager manager) throws InterruptedException {
        // Registering the provider and granting READ_CONTACTS before the menu tap lets the import
        // screen read the device's contacts when it starts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(manager).clickMenuItem(R.id.action_bar_menu_item_contact_import);
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ActivityImportContacts.class.getName(), started.intent.getComponent().getClassName());
        // A request code of zero or more shows the screen was started for a result, which
        // finishImport later hands back.
        assertTrue(started.requestCode >= 0);
        // Drains the plain started-activity queue, so a later getNextStartedActivity returns the
        // edit screen opened after the import rather than this one.
        shadowOf(manager).getNextStartedActivity();
        ActivityImportContacts screen = Robolectric.buildActivity(ActivityImportContacts.class, started.intent).setup().get();
        ListView list = screen.findViewById(R.id.fragment_import_contacts_listview);
        // The contacts load in the background; waitFor polls until the list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /** Waits for the import to end, hands its result back and brings the contacts screen to the front. */
    private static void finishImport(ActivityController<ActivityContactsManager> contacts, ActivityImportContacts screen)
            throws InterruptedException {
        // The import screen finishes itself once it has stored the chosen contacts.
        waitFor(screen::isFinishing);
        assertEquals("Contacts import successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        contacts.pause();
        // The result is delivered between pause and resume, so the contacts screen gets it before
        // it reloads its list.
        shadowOf(contacts.get()).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        contacts.resume();
    }

    @Test
    public void importSelectedDeviceContacts() throws Exception {
        ActivityController<ActivityContactsManager> contacts = openContacts();
        ActivityImportContacts screen = openImport(contacts.get());
        // Sorted by first letter, under their section letters; the entry without name or number is dropped.
        ListView list = screen.findViewById(R.id.fragment_import_contacts_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.header_text);
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                    + text(row, R.id.listview_item__friendNameTextView) + " " + text(row, R.id.import_contact_phonenumber));
        }
        // Three rows, not four; the letter header shows only on the first row of each letter, so
        // alice carries none.
        assertEquals(List.of("A:Anna 555-0103", "alice 555-0102", "B:Bob 555-0101"), rows);

        // Rows 0 and 2 are Anna and Bob, and the title counts the two choices.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("Import Contacts (2)", text(screen.getWindow().getDecorView(), R.id.user_name));
        assertTrue(screen.findViewById(R.id.user_name).isShown());
        // The send button starts the import; with none of the choices already stored it goes ahead
        // without asking.
        screen.findViewById(R.id.mImageViewBdaySend).performClick();
        finishImport(contacts, screen);
        assertEquals(List.of("Anna ", "Bob 555-0101"), listed(contacts.get()));

        // Bob came in with his two e-mail addresses.
        list = contacts.get().findViewById(R.id.contacts_manager_listview);
        // Row 1 is Bob; tapping him starts the edit screen with his imported addresses as extras.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent edit = shadowOf(contacts.get()).getNextStartedActivity();
        assertEquals("bob@work.example", edit.getStringExtra("work_email"));
        assertEquals("bob@home.example", edit.getStringExtra("home_email"));
    }

    @Test
    public void importingStoredContactsAsksFirst() throws Exception {
        ActivityController<ActivityContactsManager> contacts = addBob(openContacts());
        ActivityImportContacts screen = openImport(contacts.get());
        // Select all picks the three listed rows; the blank contact never becomes a row, so it
        // cannot be counted.
        screen.findViewById(R.id.mImageViewSelectAll).performClick();
        assertEquals("Import Contacts (3)", text(screen.getWindow().getDecorView(), R.id.user_name));

        // "no" imports nothing and the screen stays.
        screen.findViewById(R.id.mImageViewBdaySend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Bob was stored by addBob, so one of the three choices counts as already stored and the
        // import waits for an answer.
        assertEquals("1 of 3 selected contacts are already stored. Import them again?",
                text(prompt.getWindow().getDecorView(), android.R.id.message));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());

        // "yes" imports all three, the stored one included.
        screen.findViewById(R.id.mImageViewBdaySend).performClick();
        // Waits for a second prompt, distinct from the first, before pressing yes.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishImport(contacts, screen);
        // Import keeps duplicates: Bob now appears twice.
        assertEquals(List.of("alice 555-0102", "Anna ", "Bob 555-0101", "Bob 555-0101"), listed(contacts.get()));
    }

    @Test
    public void selectAllWithNoDeviceContactsShownSelectsNothing() throws Exception {
        ActivityController<ActivityContactsManager> contacts = openContacts();
        // Unlike openImport, no DeviceContacts provider is registered here, and the screen reports
        // that it found no contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(contacts.get()).clickMenuItem(R.id.action_bar_menu_item_contact_import);
        ActivityImportContacts screen = next(contacts.get(), ActivityImportContacts.class);
        // Tapped before the delayed load, and again once it has found no contacts.
        screen.findViewById(R.id.mImageViewSelectAll).performClick();
        waitFor(() -> "No contacts in your contact list.".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.mImageViewSelectAll).performClick();
        // Neither tap changed the selection: the title has no count and the button still offers
        // select all.
        assertEquals("Import Contacts", text(screen.getWindow().getDecorView(), R.id.user_name));
        assertEquals(screen.getString(R.string.select_all), text(screen.getWindow().getDecorView(), R.id.mImageViewSelectAll));
    }

    @Test
    public void decoyVaultListsNeitherNotesNorContactsOfTheRealVault() {
        ActivityMainMenu menu = openVault();
        // Sets a second PIN, 5678, stored the way PrefStore expects it, which opens the decoy
        // vault instead of the real one.
        new PrefStore(menu).setFakePin(new FileActions(menu).encryptName("5678"));
        NotesTest.add(openTile(menu, 3, ActivityAppNotes.class), "secret");
        ActivityContactsManager contacts = openTile(menu, 5, ActivityContactsManager.class);
        shadowOf(contacts).clickMenuItem(R.id.action_bar_menu_item_contact_add);
        fillAndSave(next(contacts, ActivityAddContact.class), "Bob", "555-0101");
        // Bob and the note were saved under the real PIN; unlocking with the decoy PIN shows
        // neither, and unlocking with PIN again shows both.
        menu = MainMenuTest.unlock("5678");
        assertTrue(listed(openTile(menu, 5, ActivityContactsManager.class)).isEmpty());
        assertTrue(NotesTest.shown(openTile(menu, 3, ActivityAppNotes.class)).isEmpty());
        menu = MainMenuTest.unlock(PIN);
        assertEquals(List.of("Bob 555-0101"), listed(openTile(menu, 5, ActivityContactsManager.class)));
        assertEquals(List.of("secret"), NotesTest.shown(openTile(menu, 3, ActivityAppNotes.class)));
    }

    @Test
    public void tutorialShowsOnTheFirstVisitOnly() {
        ActivityMainMenu menu = openVault();
        // The first visit overlays a TapTargetView and clears the first-visit flag in PrefStore,
        // so the second visit shows none.
        assertNotNull(find(openTile(menu, 5, ActivityContactsManager.class).getWindow().getDecorView(), TapTargetView.class));
        assertFalse(new PrefStore(menu).isTabContactsFt());
        assertNull(find(openTile(menu, 5, ActivityContactsManager.class).getWindow().getDecorView(), TapTargetView.class));
    }
}
