/*
 * Shows the device's address-book contacts in an alphabetical, sectioned list with checkboxes and
 * copies the ticked ones into the app's own contact table. onCreate opens the database and calls
 * loadDeviceContacts, which loads, filters and sorts the contacts and passes them to showContacts;
 * building the adapter there points contactList at that same list. Row clicks, checkboxes and
 * select-all change each item's selected flag and the shared selectedCount, and
 * updateImportButtonText shows the count and slides the bottom bar. The import button runs
 * LoadContactsTask, which builds importedContacts and counts likely duplicates against stored
 * rows, then either asks for confirmation or calls saveContacts, whose SaveContactsTask inserts
 * the rows and closes the screen.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.CircularContactView;
import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.databaseapi.ContactDbHelper;
import com.app.secur_hide_data.databaseapi.QueryResult;
import com.app.secur_hide_data.databaseapi.SynchData;
import com.app.secur_hide_data.helper.BitmapCache;
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.ContactLoader;
import com.app.secur_hide_data.helper.l.BackgroundTask;
import com.app.secur_hide_data.helper.PrefStore;
import com.app.secur_hide_data.helper.l.TaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import lb.library.PinnedHeaderListView;
import lb.library.SearchablePinnedHeaderListViewAdapter;
import lb.library.StringArrayAlphabetIndexer;

/**
 * Screen that picks device contacts and copies them into the app's contact table; the title text
 * and layout setup come from BaseActivity.
 */
public class ActivityImportContacts extends BaseActivity {

    private PinnedHeaderListView listView;
    private ContactsAdapter contactsAdapter;
    private TextView emptyView;
    LoadingDialog loadingDialog;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Becomes the same list object the adapter displays, set by the ContactsAdapter constructor;
     * select-all and LoadContactsTask read selection flags from it, so it stays null until
     * contacts have been shown.
     */
    public ArrayList<SynchData.clientsData> contactList;
    TextView sendView;
    private TextView selectAllView;
    /**
     * deviceContacts holds what was read from the address book; importedContacts holds the records
     * built from the selected entries and is what SaveContactsTask inserts.
     */
    ArrayList<SynchData.clientsData> deviceContacts, importedContacts;
    /**
     * Trimmed names plus non-empty phones and e-mails already stored in the contact table, used as
     * lookup sets for the duplicate count.
     */
    ArrayList<String> existingPhones, existingEmails, existingNames;
    private QueryResult existingRecords;
    private ContactDbHelper database;
    /**
     * Number of selected contacts that look already stored; reset at the start of every import
     * run.
     */
    int duplicateCount = 0;
    /**
     * Tracks which label the select-all button shows, so the next tap knows whether to tick or
     * clear everything.
     */
    boolean allSelected = false;
    Toolbar toolbar;
    private LinearLayout bottomBar;
    String successMessage = "Contacts import successfully";
    ProgressBar progressBar;
    /**
     * Count of ticked rows, kept in step with the items' selected flags by the row click, checkbox
     * and select-all handlers; pull-to-refresh resets it to zero.
     */
    int selectedCount = 0;
    /**
     * When true, getView hides the pinned section header.
     */
    public boolean sectionsHidden = false;
    /**
     * Posts the save 500 ms later through a Handler on the calling thread; callers are a dialog
     * button or onPostExecute, so it runs on the main thread, where AsyncTask.execute must be
     * called.
     */
    public void saveContacts() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh task object is needed each time because an AsyncTask instance can
                // execute only once.
                ActivityImportContacts.SaveContactsTask saveContacts = new ActivityImportContacts.SaveContactsTask();
                saveContacts.execute();
            }
        }, 500);
    }

    /**
     * Syncs the bottom bar and title with selectedCount; for example a count of 3 shows "Import
     * Contacts (3)", and zero shows the plain title.
     */
    public void updateImportButtonText() {

        animateBottomBar();
        if (selectedCount > 0)
            userNameView.setText("Import Contacts" + " (" + selectedCount + ")");
        else
            userNameView.setText("Import Contacts");
    }

    /**
     * Shows the loading dialog, then after 350 ms reads, cleans and sorts the contacts on the main
     * thread and hands them to showContacts; the delay gives the dialog time to appear before the
     * main thread is busy.
     */
    public void loadDeviceContacts(){

        loadingDialog.show();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.os.Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing empties the old list object, which the current adapter may
                        // still hold as contactList, before deviceContacts is pointed at the newly
                        // loaded list.
                        deviceContacts.clear();
                        ContactLoader cloader = new ContactLoader(ActivityImportContacts.this);
                        deviceContacts = cloader.loadContacts();

                        // Drop entries that have neither a name nor any phone number
                        for (int i = 0; i < deviceContacts.size(); i++) {
                            SynchData.clientsData clientsData = deviceContacts.get(i);
                            if (clientsData == null
                                    || (clientsData.getName() == null || clientsData.getName().equalsIgnoreCase("")) &&
                                    (clientsData.getMobileNumber() == null || clientsData.getMobileNumber().equalsIgnoreCase("")) &&
                                    (clientsData.getHomeNumber() == null || clientsData.getHomeNumber().equalsIgnoreCase(""))) {

                                // Stepping i back makes the loop recheck the element that shifted
                                // into slot i; with [a, empty, empty, b], removing index 1 moves
                                // the second empty entry there, and it is then removed on the next
                                // pass.
                                deviceContacts.remove(i);
                                i--;
                            }
                        }

                        // Orders by upper-cased first letter, treating a blank name as a space so
                        // it sorts before letters (32 is below 65, the code for 'A'); ties fall
                        // back to a case-sensitive full compare, so "Adam" precedes "anna" because
                        // 'A' (65) is below 'a' (97).
                        Collections.sort(deviceContacts, new Comparator<SynchData.clientsData>() {
                            @Override
                            public int compare(SynchData.clientsData lhs, SynchData.clientsData rhs) {
                                char c1 = TextUtils.isEmpty(lhs.getName()) ? ' ' : lhs.getName().charAt(0);
                                char c2 = TextUtils.isEmpty(rhs.getName()) ? ' ' : rhs.getName().charAt(0);
                                int cmp = Character.toUpperCase(c1) - Character.toUpperCase(c2);
                                if (cmp != 0) {
                                    return cmp;
                                }
                                return lhs.getName().compareTo(rhs.getName());
                            }
                        });

                        showContacts(deviceContacts);
                    }
                }, 350);
            }
        });


    }

    /**
     * Hides the spinner and, for a non-empty list, first refreshes the stored phone, e-mail and
     * name lists from the database, then builds the adapter and shows the rows; an empty list only
     * hides the dialog and toasts.
     */
    public void showContacts(ArrayList<SynchData.clientsData> clientList) {

        progressBar.setVisibility(View.GONE);
        if (clientList != null) {
            if (clientList.size() == 0) {
                loadingDialog.hide();
                Toast.makeText(ActivityImportContacts.this, "No contacts in your contact list.", Toast.LENGTH_LONG).show();
            } else {


                    try {

                        String sql="";
                        // Reads the mobile number, name and home e-mail of every stored contact,
                        // the same query LoadContactsTask runs.
                        sql = "SELECT " + ContactColumns.MOBILE_PHONE_NUMBER + "," + ContactColumns.CONTACT_NAME + "," + ContactColumns.HOME_EMAIL + " from " + ContactColumns.CONTACT_TABLE;


                        existingRecords=database.queryRows(sql);


                        existingPhones = new ArrayList<>();
                        existingNames = new ArrayList<>();
                        existingEmails = new ArrayList<>();
                        // Rows with an empty phone or e-mail are left out of those lists, so an
                        // empty value can never count as a match; names are kept trimmed even when
                        // empty.
                        if (existingRecords != null && existingRecords.getRows().size() > 0) {
                            for (int i = 0; i < existingRecords.getRows().size(); i++) {
                                {
                                    if (existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER) != null && !existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER).equalsIgnoreCase("")) {
                                        existingPhones.add(existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER));
                                    }

                                    if (existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL) != null && !existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL).equalsIgnoreCase("")) {
                                        existingEmails.add(existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL));
                                    }

                                    if (existingRecords.getRows().get(i).get(ContactColumns.CONTACT_NAME) != null) {
                                        existingNames.add(existingRecords.getRows().get(i).get(ContactColumns.CONTACT_NAME).trim());
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                    }


                try {
                    loadingDialog.hide();
                    progressBar.setVisibility(View.GONE);
                    if (clientList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // The constructor assigns contactList and builds the section index from
                        // the names, so it has to run before the adapter is attached.
                        contactsAdapter = new ContactsAdapter(clientList);
                        listView.setAdapter(contactsAdapter);
                        listView.setFastScrollEnabled(true);
                        if (contactsAdapter != null) contactsAdapter.notifyDataSetChanged();
                        contactsAdapter.setPinnedHeaderBackgroundColor(getResources().getColor(R.color.White));
                        // The pinned header is inflated against the list for layout parameters but
                        // not attached to it (false); the list draws it itself.
                        listView.setPinnedHeaderView(getLayoutInflater()
                                .inflate(R.layout.pinned_header_listview_side_header,
                                        listView, false));

                        listView.setOnScrollListener(contactsAdapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the title and bottom bar for the current selectedCount, which is
                    // zero after a refresh.
                    updateImportButtonText();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Slides the bottom bar in when something is selected and out when nothing is; the visibility
     * checks mean only a change between zero and non-zero starts an animation, so going from 2 to
     * 3 selected does nothing.
     */
    public void animateBottomBar(){

        if (selectedCount > 0) {
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.animate().translationYBy(120).translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // Made visible as the slide-in starts so the bar is seen moving up
                                // into place.
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        });
            }
        } else {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.animate().translationYBy(0).translationY(120)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Hidden only after the slide-out ends, so the downward motion
                                // stays visible.
                                bottomBar.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }
    /**
     * Setup order matters: the dialog, database, lists and list view must exist before
     * loadDeviceContacts, because its delayed step clears deviceContacts and showContacts queries
     * the database and sets the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_import_contacts);

        new PrefStore(this);

        loadingDialog = new LoadingDialog(ActivityImportContacts.this);
        existingRecords=new QueryResult();
        database = new ContactDbHelper(ActivityImportContacts.this);

        // The database is prepared before opening; an IOException is only printed and the screen
        // still loads.
        try {
            database.prepareDatabase();
            database.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.tool_bar_id);
        userNameView.setText("Import Contacts");
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; userNameView shows the title and the selection count
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        emptyView = (TextView) findViewById(R.id.empty_textview);
        sendView = findViewById(R.id.mImageViewBdaySend);

        bottomBar = findViewById(R.id.import_contact_ll_bottom);
        selectAllView = findViewById(R.id.mImageViewSelectAll);

        progressBar = findViewById(R.id.mProgressBar);
        progressBar.setVisibility(View.GONE);

        deviceContacts = new ArrayList<>();
        importedContacts = new ArrayList<>();
        listView = findViewById(R.id.fragment_import_contacts_listview);

        loadDeviceContacts();

        swipeRefresh =  findViewById(R.id.swipeContainer);
        // Pull-to-refresh drops the selection count, stops the swipe spinner at once (the loading
        // dialog shows progress instead) and reloads the contacts from the device.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                selectedCount = 0;
                swipeRefresh.setRefreshing(false);
                updateImportButtonText();
                loadDeviceContacts();
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The import button runs a new LoadContactsTask per click, which decides whether to ask
        // about duplicates before saving.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityImportContacts.LoadContactsTask loadContacts = new ActivityImportContacts.LoadContactsTask();
                loadContacts.execute();
            }
        });

        // Toggles every entry in contactList at once and sets selectedCount to match; with 40
        // contacts, selecting all gives a count of 40 and clearing gives 0.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is nothing to select until the device's contacts have been shown.
                if (contactList == null) {
                    return;
                }
                if (allSelected) {
                    selectAllView.setText(R.string.select_all);
                    allSelected = false;

                    selectedCount = 0;
                    for (int i = 0; i < contactList.size(); i++) {
                        contactList.get(i).setSelected(false);
                    }
                } else {
                    selectAllView.setText(R.string.un_select_all);
                    allSelected = true;

                    selectedCount = contactList.size();
                    for (int i = 0; i < contactList.size(); i++) {
                        contactList.get(i).setSelected(true);
                    }
                }
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
                updateImportButtonText();
            }
        });

        // A row tap flips that item's selected flag and moves selectedCount by one in the same
        // direction, then redraws so the checkbox reflects the flag.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SynchData.clientsData clientsData = (SynchData.clientsData) parent.getItemAtPosition(position);

                if (clientsData.isSelected()) {
                        selectedCount--;
                    clientsData.setSelected(false);
                } else {
                        selectedCount++;
                    clientsData.setSelected(true);
                }
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
                updateImportButtonText();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate when the screen goes away.
        database.closeDatabase();
    }

    /**
     * Runs the duplicate check off the main thread: onPreExecute shows the dialog, doInBackground
     * builds importedContacts from selected entries and counts matches, and onPostExecute decides
     * whether to ask before saving.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            duplicateCount = 0;
            loadingDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            ContentResolver cr = getContentResolver();
            // A new list for each run, so records from an earlier tap are not imported twice.
            importedContacts = new ArrayList<>();
            duplicateCount = 0;

            String sql="";
            sql =  "SELECT " + ContactColumns.MOBILE_PHONE_NUMBER + "," + ContactColumns.CONTACT_NAME + "," + ContactColumns.HOME_EMAIL + " from " + ContactColumns.CONTACT_TABLE;

            // The stored rows are read again so contacts saved since the screen opened are also
            // counted as duplicates.
            existingRecords = database.queryRows(sql);

            existingPhones = new ArrayList<>();
            existingNames = new ArrayList<>();
            existingEmails = new ArrayList<>();

            if (existingRecords != null && existingRecords.getRows().size() > 0) {
                for (int i = 0; i < existingRecords.getRows().size(); i++) {
                    {
                        if (existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER) != null && !existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER).equalsIgnoreCase("")) {
                            existingPhones.add(existingRecords.getRows().get(i).get(ContactColumns.MOBILE_PHONE_NUMBER));
                        }

                        if (existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL) != null && !existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL).equalsIgnoreCase("")) {
                            existingEmails.add(existingRecords.getRows().get(i).get(ContactColumns.HOME_EMAIL));
                        }

                        if (existingRecords.getRows().get(i).get(ContactColumns.CONTACT_NAME) != null) {
                            existingNames.add(existingRecords.getRows().get(i).get(ContactColumns.CONTACT_NAME).trim());
                        }
                    }
                }

            }

            // Walks the list that is shown and copies only entries whose selected flag is set;
            // getContactId links each one back to its address-book record for the e-mail lookup.
            for (int i = 0; i < contactList.size(); i++) {
                if (contactList.get(i).isSelected()) {
                    String id = contactList.get(i).getContactId();

                    // read up to two e-mail addresses of the contact
                    String email1, email2;
                    email1 = "";
                    email2 = "";
                    try {
                        // Reads the contact's e-mail rows: the first non-empty address goes to
                        // email1 and the next to email2, and the loop stops once both are filled,
                        // so e-mails ["", a, b, c] give email1 a and email2 b, with c never read.
                        Cursor emailCursor = cr.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        // If the query returns a null cursor, the call here throws and the catch
                        // below leaves both e-mails empty.
                        while (emailCursor.moveToNext()) {

                            String email = emailCursor.getString(emailCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            if (email != null && !email.equalsIgnoreCase("")) {
                                if (email1.equalsIgnoreCase(""))
                                    email1 = email;
                                else
                                    email2 = email;
                            }

                            if (!email2.equalsIgnoreCase("")) {
                                break;
                            }
                        }

                        emailCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SynchData.clientsData data = new SynchData.clientsData();
                    // Null name or numbers become empty strings, so the inserted values are never
                    // null and the later trim has a string to work on.
                    String name = "", phone = "", homeNumber = "", timestamp = "";
                    if (contactList.get(i).getName() != null)
                        name = contactList.get(i).getName();

                    if (contactList.get(i).getMobileNumber() != null)
                        phone = contactList.get(i).getMobileNumber();

                    if (contactList.get(i).getHomeNumber() != null)
                        homeNumber = contactList.get(i).getHomeNumber();

                    // Milliseconds are cut to whole seconds, so 1,234,567 ms becomes "1234".
                    long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                    timestamp = String.valueOf(currentTime);
                    data.setName(name);

                    data.setMobileNumber(phone);

                    data.setHomeNumber(homeNumber);

                    // The first e-mail is stored as the work e-mail and the second as the home
                    // e-mail.
                    data.setWorkEmail(email1);

                    data.setHomeEmail(email2);

                    data.setTimestamp(timestamp);
                    // Marked selected so SaveContactsTask inserts every record built here.
                    data.setSelected(true);

                    importedContacts.add(data);

                    // already stored: same phone or e-mail together with the same name
                    if ((existingPhones.contains(data.getMobileNumber()) || existingEmails.contains(data.getHomeEmail())) && existingNames.contains(data.getName().trim()))
                        duplicateCount++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.hide();

            // With duplicates, a dialog reports the totals; for 5 selected and 2 matches, params
            // is {"5", "2"} and fills the string resource's two placeholders.
            if (duplicateCount > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImportContacts.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Import Contacts");
                        // Not cancelable, so the user must answer; yes saves all records,
                        // duplicates included, and no saves nothing.
                        builder.setCancelable(false);
                        String total = importedContacts.size() + "";
                        String duplicate = "" + duplicateCount;
                        String[] params = {total, duplicate};

                        builder.setMessage(getResources().getString(R.string.alert_multiple_duplicat_contacts, (Object[]) params));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveContacts();
                            }
                        });

                        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
            } else {
                // With no duplicates found, the save starts without asking.
                saveContacts();
            }

        }
    }

    /**
     * Inserts the built records off the main thread, then reports success and leaves the screen.
     */
    public class SaveContactsTask extends AsyncTask<Void, Void, Void> {

        SaveContactsTask() {
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
                    loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Every entry is flagged selected when it is built, so each record in importedContacts
            // is inserted once per run.
            for (int i = 0; i < importedContacts.size(); i++) {

                if (importedContacts.get(i).isSelected()) {

                    // The column and value arrays match by index: name, mobile, home number, work
                    // e-mail, home e-mail, then the same timestamp for both last-updated and
                    // timestamp.
                    database.insertRow(ContactColumns.CONTACT_TABLE,new String[]{ContactColumns.CONTACT_NAME,ContactColumns.MOBILE_PHONE_NUMBER,ContactColumns.HOME_PHONE_NUMBER,ContactColumns.WORK_EMAIL,ContactColumns.HOME_EMAIL, ContactColumns.LAST_UPDATED,  ContactColumns.TIMESTAMP},new String[]{importedContacts.get(i).getName(),importedContacts.get(i).getMobileNumber(),importedContacts.get(i).getHomeNumber(),importedContacts.get(i).getWorkEmail(), importedContacts.get(i).getHomeEmail(),importedContacts.get(i).getTimestamp() ,importedContacts.get(i).getTimestamp(),});
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.hide();
            Toast.makeText(ActivityImportContacts.this, successMessage, Toast.LENGTH_LONG).show();
            // RESULT_OK lets the calling screen know contacts were added before onBackPressed
            // closes this one.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }


    /**
     * Adapter for the sectioned, searchable list; it keeps the activity's contactList as its
     * source, so selection flags changed anywhere show up when rows are redrawn.
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<SynchData.clientsData> {

        private final TaskManager taskManager = new TaskManager(1, 2, 10);

        private final int[] textColors;
        private final int thumbnailSize;

        /**
         * Stores the given list as the activity's contactList and builds the letter sections, then
         * loads the avatar colour palette and the thumbnail size in pixels.
         */
        public ContactsAdapter(ArrayList<SynchData.clientsData> clients) {

            contactList = clients;
            initSections();
            textColors = getResources().getIntArray(R.array.contacts_text_background_colors);
            thumbnailSize = getResources().getDimensionPixelSize(R.dimen._55sdp);

        }
        /**
         * Names in list order, matching positions in the sorted list so the alphabet indexer's
         * sections line up with the rows.
         */
        private String[] collectNames() {
            ArrayList<String> nameList = new ArrayList<>();

            if (contactList != null) {
                for (SynchData.clientsData clientsData : contactList) {
                    nameList.add(clientsData.getName());
                }
            }
            return nameList.toArray(new String[nameList.size()]);
        }

        @Override
        public CharSequence getSectionTitle(int i) {
            StringArrayAlphabetIndexer.AlphaBetSection section = (StringArrayAlphabetIndexer.AlphaBetSection) getSections()[i];
            return section.getName();
        }

        /**
         * Reuses row views through the ViewHolder kept in the view's tag and rebinds text,
         * checkbox, avatar and section header for the given position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.row_item_import_contact, parent, false);
                viewHolder.photoView = (CircularContactView) convertView.findViewById(R.id.listview_item__friendPhotoImageView);
                viewHolder.photoView.getTextView().setTextColor(Color.WHITE);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_item__friendNameTextView);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.import_contact_phonenumber);
                viewHolder.headerView = (TextView) convertView.findViewById(R.id.header_text);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.import_contact_checkbox);
                RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.import_contact_relative);
                convertView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) convertView.getTag();

            final SynchData.clientsData clientsData = (SynchData.clientsData) getItem(position);
            final String name = clientsData.getName();

            // Shows the mobile number, falling back to the home number; a mobile of "" with a home
            // number of "123" shows "123".
            String phoneNo = "";
            if(clientsData.getMobileNumber() != null && !clientsData.getMobileNumber().equalsIgnoreCase(""))
                phoneNo = clientsData.getMobileNumber();
            else if(clientsData.getHomeNumber() != null && !clientsData.getHomeNumber().equalsIgnoreCase(""))
                phoneNo = clientsData.getHomeNumber();
            // A blank name falls back to the home e-mail, then the phone, then the Unknown string.
            if (name.trim().equalsIgnoreCase("")) {
                if (clientsData.getHomeEmail() != null && !clientsData.getHomeEmail().equalsIgnoreCase(""))
                    viewHolder.nameView.setText(clientsData.getHomeEmail().toString());
                else if(phoneNo != null && !phoneNo.equalsIgnoreCase(""))
                    viewHolder.nameView.setText(phoneNo);
                else
                    viewHolder.nameView.setText(getResources().getString(R.string.Unknown));
            }
            else
                viewHolder.nameView.setText(name);
            viewHolder.phoneView.setText(phoneNo);

            // The position is stored on the checkbox, and the listener reads it at click time,
            // because the view, its checkbox and this listener are replaced when the row is reused
            // for another position.
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    SynchData.clientsData clientsData=(SynchData.clientsData) getItem(Integer.parseInt(v.getTag().toString()));

                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state: checked adds one to the count, unchecked takes one
                        // away.
                        if(viewHolder.checkBox.isChecked()){
                            selectedCount++;
                            clientsData.setSelected(true);
                        }
                    else{
                            selectedCount--;
                            clientsData.setSelected(false);
                        }

                    updateImportButtonText();

                }
            });


            boolean imageFound = clientsData.getPhotoId() != null && !clientsData.getPhotoId().equalsIgnoreCase("");

            // A reused row may still have a photo load running for its previous position;
            // cancelling it stops a late result from painting the wrong photo.
            if (viewHolder.photoTask != null && !viewHolder.photoTask.isCancelled()) {
                viewHolder.photoTask.cancel(true);
            }

            final Bitmap photo;
            if (imageFound) {
                // The cache is keyed by photo id, so a row bound before finds its bitmap here
                // without a background load.
                photo = BitmapCache.DEFAULT.get(deviceContacts.get(position).getPhotoId());
            } else photo = null;

            if (photo != null) {
                viewHolder.photoView.setImageBitmap(photo);
            } else {

                    // The avatar colour cycles through the palette by position; with 7 colours,
                    // position 9 uses index 2.
                    final int textColor = textColors[position % textColors.length];

                    // Without a name the avatar shows the person drawable; otherwise it shows the
                    // first letter, upper-cased in the default locale.
                    if (TextUtils.isEmpty(name)) {

                        viewHolder.photoView.showImageResource(R.drawable.person1,textColor);

                    } else {
                        String text = "";
                        if (!TextUtils.isEmpty(name)) {
                            text = name.substring(0, 1).toUpperCase(Locale.getDefault());
                        }
                        viewHolder.photoView.showText(text, textColor);
                    }

                // The placeholder stays up while the photo loads in the background and replaces it
                // only if a bitmap comes back.
                if (imageFound) {

                    viewHolder.photoTask = new BackgroundTask<Void, Void, Bitmap>() {

                        @Override
                        public Bitmap doInBackground(Void... params) {

                            // A task cancelled before it started returns at once without touching
                            // the content provider.
                            if (isCancelled()) return null;

                            Bitmap photo = null;
                            InputStream input = null;

                            try {
                                // Builds a content URI with the stored id appended and opens its
                                // photo stream; a null stream means no photo, and the bitmap stays
                                // null.
                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,new Long(deviceContacts.get(position).getPhotoId()));
                                 input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                                        uri);
                                if(input != null){
                                    photo= BitmapFactory.decodeStream(input);
                                }
                                if (input != null) input.close();
                            }catch (IOException exc){exc.printStackTrace();}
                            if (photo != null) {
                                // extractThumbnail scales and centre-crops the photo to a square
                                // thumbnailSize on each side.
                                photo = ThumbnailUtils.extractThumbnail(photo, thumbnailSize, thumbnailSize);
                            }
                            return photo;
                        }

                        @Override
                        public void onPostExecute(Bitmap photo) {
                            super.onPostExecute(photo);
                            // A missing photo keeps the letter or drawable placeholder.
                            if (photo == null) {
                                return;
                            }
                            // Caching the bitmap lets the next bind of this position take the
                            // cache branch above.
                            BitmapCache.DEFAULT.put(deviceContacts.get(position).getPhotoId(), photo);
                            viewHolder.photoView.setImageBitmap(photo);
                        }
                    };

                    taskManager.execute(viewHolder.photoTask);
                }
            }

            // Header visibility follows sectionsHidden on every bind, since rows are reused.
            if(sectionsHidden){
                setHeaderViewVisible(false);
            }
            else{
                setHeaderViewVisible(true);
            }
            bindSectionHeader(viewHolder.headerView, null, position);

            // The checkbox is set from the item's flag on every bind because a reused view still
            // shows the state of its previous row.
            if(clientsData.isSelected())
        {
            viewHolder.checkBox.setChecked(true);
        }
        else
            viewHolder.checkBox.setChecked(false);
            return convertView;
        }

        @Override
        public ArrayList<SynchData.clientsData> getOriginalList() {
            return contactList;
        }

        @Override
        public boolean doFilter(SynchData.clientsData clientsData, CharSequence prefix) {
            if (TextUtils.isEmpty(prefix)) {
                return true;
            }
            String name = clientsData.getName();
            if (!TextUtils.isEmpty(name)
                    && name.toLowerCase(Locale.getDefault()).contains(prefix.toString().toLowerCase(Locale.getDefault()))) {
                return true;
            }
            return false;
        }

        /**
         * Rebuilds the letter index from the current names; it has to run again whenever
         * contactList is replaced.
         */
        public void initSections() {
            String[] values = collectNames();
            setSectionIndexer(new StringArrayAlphabetIndexer(values, true));
        }

    }


    /**
     * Per-row cache of the child views and the row's in-flight photo task, so a rebind can find
     * and cancel that task.
     */
    private static class ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView headerView;
        CheckBox checkBox;
        public CircularContactView photoView;
        public BackgroundTask<Void, Void, Bitmap> photoTask;
    }
}
