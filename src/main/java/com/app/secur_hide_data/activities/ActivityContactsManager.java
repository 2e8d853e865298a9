/*
 * Shows the hidden contacts from the SQLite store sorted by name, and passes a tapped row's
 * columns to ActivityAddContact as extras. The adapter and the click listener both index
 * contactsResult by position, so refreshContacts replaces it and then notifies the adapter. The
 * database is prepared and opened in onCreate, and every onResume reads the rows again, so changes
 * stored by other screens appear on return. On the first visit, a two-step toolbar tutorial points
 * at the add and import items.
 */
package com.app.secur_hide_data.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.secur_hide_data.R;
import com.app.secur_hide_data.databaseapi.ContactDbHelper;
import com.app.secur_hide_data.databaseapi.QueryResult;
import com.app.secur_hide_data.helper.ContactColumns;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Lists the hidden contacts (rows of Contact_Master) and opens ActivityAddContact to add one or
 * edit a tapped one, and ActivityImportContacts to copy contacts from the device. The list is
 * read again each time the screen comes back to the front.
 */
public class ActivityContactsManager extends BaseActivity {
    /**
     * Request code for the import screen; the list reloads in onResume whatever that screen
     * returns.
     */
    private static final int REQUEST_IMPORT_CONTACTS = 101;

    Toolbar toolbar;
    private ListView contactsList;
    private TextView emptyView;
    private ContactDbHelper dbHelper;
    /**
     * Starts as an empty QueryResult, so the adapter reports zero rows until the first refresh in
     * onResume.
     */
    private QueryResult contactsResult;
    private ContactsAdapter contactsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_manager);

        toolbar = findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_contacts_manager);
        userNameView.setText(getString(R.string.contacts));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        contactsResult = new QueryResult();
        dbHelper = new ContactDbHelper(this);
        // An IOException while preparing the tables is only printed, and onCreate carries on to
        // open the database.
        try {
            dbHelper.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbHelper.openDatabase();

        emptyView = findViewById(R.id.contacts_manager_empty_textview);
        contactsList = findViewById(R.id.contacts_manager_listview);
        contactsAdapter = new ContactsAdapter();
        contactsList.setAdapter(contactsAdapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current contactsResult, the same list the adapter draws, so
                // a tap edits the row shown.
                editContact(contactsResult.getRows().get(position));
            }
        });
        // Clearing this flag is left to showTutorial itself.
        if (prefs.isTabContactsFt()) {
            showTutorial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_contacts_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bar_menu_item_contact_add:
                // No extras: ActivityAddContact opens in add mode.
                startActivity(new Intent(this, ActivityAddContact.class));
                return true;
            case R.id.action_bar_menu_item_contact_import:
                // Started for a result tagged REQUEST_IMPORT_CONTACTS.
                startActivityForResult(new Intent(this, ActivityImportContacts.class), REQUEST_IMPORT_CONTACTS);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void refreshContacts() {
        // COLLATE NOCASE sorts names without regard to case, so alice sits beside Alice instead of
        // after every capitalised name. The table and column names come from constants.
        contactsResult = dbHelper.queryRows("SELECT * from " + ContactColumns.CONTACT_TABLE
                + " ORDER BY " + ContactColumns.CONTACT_NAME + " COLLATE NOCASE");
        // Notifying after the new result is assigned makes getCount and getView read the new rows.
        contactsAdapter.notifyDataSetChanged();
        // With zero rows, the empty text shows instead of a blank list.
        emptyView.setVisibility(contactsResult.getRows().size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void showTutorial() {
        // The flag is cleared before the sequence starts, so the tutorial is offered only once.
        prefs.setTabContactsFt(false);
        TapTargetSequence sequence = new TapTargetSequence(this);
        TapTarget[] tapTargets = {
                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_contact_add, "Add Contact", "Keep your private contacts here, hidden from the phone book."),
                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_contact_import, "Import Contacts", "Copy contacts from your phone in one go.")};
        // circleColors[1 - i] gives each target the other's outer colour as its inner colour. This
        // holds only while there are exactly two targets; a third would index -1.
        int[] circleColors = {R.color.Orange, R.color.green_btn2};
        for (int i = 0; i < tapTargets.length; i++) {
            tapTargets[i].outerCircleColor(circleColors[i])
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(circleColors[1 - i])
                    .titleTextSize(22)
                    .titleTextColor(R.color.White)
                    .descriptionTextSize(15)
                    .descriptionTextColor(R.color.White)
                    .textColor(R.color.White)
                    .textTypeface(Typeface.SANS_SERIF)
                    .dimColor(R.color.themeColor)
                    .drawShadow(true)
                    .cancelable(false)
                    .tintTarget(true)
                    .transparentTarget(true)
                    .targetRadius(40);
        }
        sequence.targets(tapTargets);
        sequence.start();
    }

    /**
     * Opens ActivityAddContact in edit mode; the extra keys are the Contact_Master column names.
     */
    private void editContact(LinkedHashMap<String, String> row) {
        Intent intent = new Intent(this, ActivityAddContact.class);
        // contact_master_id is the table's primary key, passed as text because queryRows reads
        // every column as a string.
        intent.putExtra("contact_master_id", row.get("contact_master_id"));
        intent.putExtra(ContactColumns.CONTACT_NAME, row.get(ContactColumns.CONTACT_NAME));
        intent.putExtra(ContactColumns.MOBILE_PHONE_NUMBER, row.get(ContactColumns.MOBILE_PHONE_NUMBER));
        intent.putExtra(ContactColumns.HOME_PHONE_NUMBER, row.get(ContactColumns.HOME_PHONE_NUMBER));
        intent.putExtra(ContactColumns.WORK_EMAIL, row.get(ContactColumns.WORK_EMAIL));
        intent.putExtra(ContactColumns.HOME_EMAIL, row.get(ContactColumns.HOME_EMAIL));
        startActivity(intent);
    }

    private class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactsResult.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return contactsResult.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position, not contact_master_id, serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when no recycled one is offered. A reused view has both
            // text fields overwritten, so no old contact shows through.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_contacts_manager_item, parent, false);
            }
            LinkedHashMap<String, String> row = contactsResult.getRows().get(position);
            ((TextView) convertView.findViewById(R.id.row_contacts_manager_name)).setText(row.get(ContactColumns.CONTACT_NAME));
            ((TextView) convertView.findViewById(R.id.row_contacts_manager_mobile)).setText(row.get(ContactColumns.MOBILE_PHONE_NUMBER));
            return convertView;
        }
    }
}
