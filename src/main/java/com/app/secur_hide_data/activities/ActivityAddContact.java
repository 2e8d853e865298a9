/*
 * Shows a five-field contact form and writes it to the Contact_Master table, inserting a new row
 * or updating an existing one. onCreate picks the mode from the launching intent's extras, fills
 * the fields, opens the database through ContactDbHelper and wires the save button, whose handler
 * does the writing. The helper stays open for the activity's lifetime and is closed in onDestroy.
 * On a successful save the form and the cached field strings are cleared, while a failure or
 * missing required input only shows a toast.
 */
package com.app.secur_hide_data.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.secur_hide_data.R;
import com.app.secur_hide_data.databaseapi.ContactDbHelper;
import com.app.secur_hide_data.databaseapi.QueryResult;

import java.io.IOException;

public class ActivityAddContact extends Activity {
    private EditText contactNameEditText;
    private EditText mobileNumberEditText;
    private EditText homePhoneEditText;
    private EditText workEmailEditText;
    private EditText homeEmailEditText;
    private Button saveButton;

    private String contactName = "";
    private String mobilePhoneNumber = "";
    private String homePhoneNumber = "";
    private String workEmail = "";
    private String homeEmail = "";

    /**
     * Set only by the insert path; together with updatedRowCount it decides which toast the save
     * handler shows.
     */
    private boolean saved = false;

    private ContactDbHelper databaseHelper;

    private boolean isEditing = false;
    /**
     * Starts at -1 so that, before any update, the success check (which needs a count above zero)
     * cannot pass on this value alone; an update matching no row returns 0 and also reports
     * failure.
     */
    private int updatedRowCount = -1;
    /**
     * Key of the row to update in edit mode, read from the intent extras; stays empty when adding.
     */
    private String contactMasterId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_add_contact);

        // Any non-empty extras bundle switches to edit mode, and the five contact values plus the
        // id are read from it by fixed keys.
        if (getIntent() != null && getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
            Bundle bundle = getIntent().getExtras();
            isEditing = true;
            contactMasterId = bundle.getString("contact_master_id");
            contactName = bundle.getString("contact_name");
            mobilePhoneNumber = bundle.getString("mobile_phone_number");
            homePhoneNumber = bundle.getString("home_phone_number");
            workEmail = bundle.getString("work_email");
            homeEmail = bundle.getString("home_email");
        } else {
            isEditing = false;
        }

        // The helper is opened here and kept until onDestroy; an IOException from prepareDatabase
        // is only printed, and openDatabase still runs.
        databaseHelper = new ContactDbHelper(getApplicationContext());
        try {
            databaseHelper.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        databaseHelper.openDatabase();

        new QueryResult();

        contactNameEditText = (EditText) findViewById(R.id.editText_contact_name);
        mobileNumberEditText = (EditText) findViewById(R.id.editText_mobile_number);
        homePhoneEditText = (EditText) findViewById(R.id.editText_home_phone);
        workEmailEditText = (EditText) findViewById(R.id.editText_work_email);
        homeEmailEditText = (EditText) findViewById(R.id.editText_home_email);

        saveButton = (Button) findViewById(R.id.button_save);

        contactNameEditText.setText("" + contactName);
        mobileNumberEditText.setText("" + mobilePhoneNumber);
        homePhoneEditText.setText("" + homePhoneNumber);
        workEmailEditText.setText("" + workEmail);
        homeEmailEditText.setText("" + homeEmail);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read again from the fields on every click, so edits made after the
                // fields were filled are what get saved.
                contactName = contactNameEditText.getText().toString();
                mobilePhoneNumber = mobileNumberEditText.getText().toString();
                homePhoneNumber = homePhoneEditText.getText().toString();
                workEmail = workEmailEditText.getText().toString();
                homeEmail = homeEmailEditText.getText().toString();

                // Only name and mobile number are required; the other three fields may be empty
                // and are stored as empty strings. For example, name "Ann" with an empty mobile
                // number skips the write and shows the fill-all-fields toast.
                if (!contactName.equalsIgnoreCase("") && !mobilePhoneNumber.equalsIgnoreCase("")) {
                    // Used only for insert; the update call instead takes parallel column and
                    // value arrays matched by position.
                    ContentValues cv = new ContentValues();
                    cv.put("contact_name", contactName);
                    cv.put("mobile_phone_number", mobilePhoneNumber);
                    cv.put("home_phone_number", homePhoneNumber);
                    cv.put("work_email", workEmail);
                    cv.put("home_email", homeEmail);

                    if (isEditing) {
                        // The id is quoted with sqlEscapeString, which wraps it in single quotes
                        // and doubles any quote inside, so the where clause is complete and the
                        // selection arguments are null.
                        updatedRowCount = databaseHelper.updateRows("Contact_Master",
                                new String[]{"contact_name",
                                        "mobile_phone_number",
                                        "home_phone_number",
                                        "work_email",
                                        "home_email"},
                                new String[]{contactName,
                                        mobilePhoneNumber,
                                        homePhoneNumber,
                                        workEmail,
                                        homeEmail},
                                "contact_master_id = " + DatabaseUtils.sqlEscapeString(contactMasterId), null);
                    } else {
                        saved = databaseHelper.insertValues("Contact_Master", cv);
                    }

                    // Either a true insert result or an update that changed at least one row
                    // counts as success.
                    if (saved || updatedRowCount > 0) {
                        Toast.makeText(getApplicationContext(), "Your Data Is Successfully Save", Toast.LENGTH_SHORT).show();
                        contactNameEditText.setText("");
                        mobileNumberEditText.setText("");
                        homePhoneEditText.setText("");
                        workEmailEditText.setText("");
                        homeEmailEditText.setText("");

                        contactName = "";
                        mobilePhoneNumber = "";
                        homePhoneNumber = "";
                        workEmail = "";
                        homeEmail = "";
                    } else {
                        Toast.makeText(getApplicationContext(), "Your Data Is Not Save", Toast.LENGTH_SHORT).show();
                    }
                    // Returning here keeps the validation toast below from also being shown after
                    // a save attempt.
                    return;
                }
                Toast.makeText(getApplicationContext(), "Please Fill All The Field...!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database the helper opened in onCreate.
        databaseHelper.closeDatabase();
    }
}
