/*
 * Drives the vault's main menu under Robolectric. Each test first reaches the menu through
 * openVault (first run) or unlock (a later start with the stored PIN). It then taps grid tiles,
 * replays resumes or activity results, and checks the intents, dialogs and stored counters that
 * follow. Every test starts from the fresh storage and all-files-access state that VaultTest's
 * @Before sets. Dialog checks read the most recent dialog, so each click is followed by idle() to
 * let the main looper show it first.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.secur_hide_data.activities.ActivityAppFolders;
import com.app.secur_hide_data.activities.ActivityAppNotes;
import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityContactsManager;
import com.app.secur_hide_data.activities.ActivityFileManager;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.activities.ActivitySetting;
import com.app.secur_hide_data.activities.ActivitytHelp;
import com.app.secur_hide_data.helper.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.TimeUnit;

public class MainMenuTest extends VaultTest {

    /** A later start of the app: the PIN typed on the calculator opens the menu again. */
    static ActivityMainMenu unlock(String pin) {
        ActivityCalculator calculator = startApp();
        // The = key submits the typed digits; for "1234" the keys pressed are 1, 2, 3, 4 and then
        // =.
        type(calculator, pin + "=");
        // next fails the test unless the calculator's last started intent targets
        // ActivityMainMenu.
        return next(calculator, ActivityMainMenu.class);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly. A view
     * that is a TextView is checked as text first, then its children if it is also a ViewGroup; a
     * leaf that does not match returns false.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void eachTileOpensItsScreenWithItsType() {
        ActivityMainMenu menu = openVault();
        // The three arrays are parallel by tile position. Positions 0 to 2 all open the folder
        // screen and differ only by the type extra; tile 1, for example, must start
        // ActivityAppFolders with typeVideo.
        Class<?>[] screens = {ActivityAppFolders.class, ActivityAppFolders.class, ActivityAppFolders.class,
                ActivityAppNotes.class, ActivityFileManager.class, ActivityContactsManager.class, ActivitySetting.class};
        String[] types = {ApplicationClass.typeImages, ApplicationClass.typeVideo, ApplicationClass.typeAudio,
                ApplicationClass.typeNote, ApplicationClass.typeFileManager, ApplicationClass.typeContact,
                ApplicationClass.typeSetting};
        String[] titles = menu.getResources().getStringArray(R.array.main_menu_item);
        GridView grid = menu.findViewById(R.id.fragment_main_menu_gridview);
        // Exactly seven tiles are expected, matching the seven entries of each array and the loop
        // bound below.
        assertEquals(7, grid.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // getView with a null convertView inflates a fresh cell, so its label is what the
            // adapter binds for position i. It is compared against the string array in the same
            // order.
            assertEquals(titles[i], ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText());
            @SuppressWarnings("unchecked")
            Activity screen = openTile(menu, i, (Class<Activity>) screens[i]);
            assertEquals(types[i], screen.getIntent().getStringExtra(ApplicationClass.keyFileType));
        }
    }

    @Test
    public void helpShowsItsPage() {
        // No tile starts the help screen (the grid has 7 cells); its intent as the menu's position 7 builds it.
        ActivityMainMenu menu = openVault();
        // The help screen is built directly from an intent carrying typeHelp in keyFileType, not
        // reached by a tap.
        Intent intent = new Intent(menu, ActivitytHelp.class).putExtra(ApplicationClass.keyFileType, ApplicationClass.typeHelp);
        ActivitytHelp help = Robolectric.buildActivity(ActivitytHelp.class, intent).setup().get();
        View content = help.findViewById(android.R.id.content);
        // Both the title and the open-instructions strings must appear somewhere under the content
        // root, at any depth.
        assertTrue(showsText(content, help.getString(R.string.help_title)));
        assertTrue(showsText(content, help.getString(R.string.help_open)));
    }

    @Test
    public void adCountersResetOnceADayAndHomeInterstitialStopsAtEight() {
        // The test relies on this PrefStore reading the same preferences the app writes, so values
        // set before openVault are what the menu sees.
        PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication());
        // A day stamp two days old makes the visit below count as a new day, so the counters are
        // reset before this visit is counted.
        prefs.setDaysSecCount(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        prefs.setHomeScreenCount(9);
        prefs.setSettingsCount(5);
        prefs.setImageAdCount(5);
        prefs.setFileAdCount(5);
        prefs.setFullImageCount(5);
        prefs.setAdsCount(20);
        openVault();
        // A new day: every counter back to 0, then this visit counts one home screen and one interstitial load.
        assertTrue(System.currentTimeMillis() - prefs.getDaysSecCount() < 60_000);
        assertEquals(1, prefs.getHomeScreenCount());
        assertEquals(1, prefs.getAdsCount());
        assertEquals(0, prefs.getSettingsCount() + prefs.getImageAdCount() + prefs.getFileAdCount() + prefs.getFullImageCount());
        assertNull(com.app.secur_hide_data.activities.BaseActivity.adInterstitial); // the stand-in fills no ad

        // Same day, eighth home visit: nothing reset, no interstitial requested.
        prefs.setHomeScreenCount(8);
        // These are set after the first visit, so the day stamp is fresh. The home count goes from
        // 8 to 9, while the ads count stays at 1 and the settings count at 3.
        prefs.setSettingsCount(3);
        unlock(PIN);
        assertEquals(9, prefs.getHomeScreenCount());
        assertEquals(1, prefs.getAdsCount());
        assertEquals(3, prefs.getSettingsCount());
        assertFalse(prefs.isRemoveAds()); // Play Billing is unavailable here: the app stays unpaid
    }

    @Test
    public void missingPermissionsAreRequestedThenSettingsOffered() {
        ActivityMainMenu menu = openVault();
        // The menu requests its permissions on first display; the test expects five of them under
        // request code 135.
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(135, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        // Five incomplete resumes request again; the sixth, with permissions denied for good, offers the settings.
        for (int i = 0; i < 5; i++) {
            // No permission is granted between resumes, so each resume finds them still missing.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        }
        idle();
        // After the repeated resumes the latest dialog is the one offering the settings; its
        // positive button should start the app-details screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, so the settings screen opens on its details
        // page.
        assertEquals("package:" + menu.getPackageName(), settings.getDataString());
    }

    @Test
    public void withoutAllFilesAccessTheSettingsScreenIsAskedAgain() {
        // MODE_ERRORED replaces the allowed mode that VaultTest's setup gives, so the menu finds
        // all-files access refused.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        ActivityMainMenu menu = openVault();
        ShadowActivity.IntentForResult ask = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.getAction());
        // The test expects this request code; receiveResult below replies to that same intent.
        assertEquals(2296, ask.requestCode);
        // A cancelled result leaves access refused. It should bring up a dialog whose positive
        // button asks again with the same request code.
        shadowOf(menu).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2296, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutExternalStorageATileShowsTheSdcardAlert() {
        ActivityMainMenu menu = openVault();
        // Storage is removed only after the menu is open, so the menu's own start is unaffected
        // and only the tile's check sees it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        GridView grid = menu.findViewById(R.id.fragment_main_menu_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        // The last start is still the menu's permission request: no screen was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog puts its message text in the platform's android.R.id.message view.
        assertEquals(menu.getString(R.string.alert_sdcard),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
