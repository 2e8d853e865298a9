/*
 * Acts as a launch step: it subscribes to a messaging topic named from a string resource plus a
 * fixed suffix, then opens the calculator screen and closes itself.
 */
package com.app.secur_hide_data.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.app.secur_hide_data.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class MasterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_framlayout_container);

        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topic_name) + "4.1");
        Intent i = new Intent(MasterActivity.this, ActivityCalculator.class);
        // NEW_TASK with CLEAR_TASK starts the calculator in a fresh task kept out of recents, and
        // finish() removes this activity, so back cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

}
