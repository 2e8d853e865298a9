/*
 * Displays the help layout and nothing else, extending the plain platform Activity rather than the
 * app's base activity.
 */
package com.app.secur_hide_data.activities;

import android.app.Activity;
import android.os.Bundle;

import com.app.secur_hide_data.R;

public class ActivitytHelp extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
    }
}
