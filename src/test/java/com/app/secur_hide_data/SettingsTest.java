/*
 * Drives the settings screen, reached through main-menu tile 6, through its PIN, fake-PIN,
 * recovery e-mail, outbound-intent and remove-ads rows. tap clicks a row and returns the dialog it
 * opened, and save from VaultTest fills and submits it. refusedWithAlert recognises a rejected
 * form by an alert on top of a form that is still open. Stored PINs are read back through
 * PrefStore and decrypted with FileActions.decryptName to show they are kept encrypted. The last
 * test checks ad counters across a first and a second visit.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.activities.ActivitySetting;
import com.app.secur_hide_data.helper.PrefStore;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends VaultTest {

    static ActivitySetting openSettings() {
        return openTile(openVault(), 6, ActivitySetting.class);
    }

    static Dialog tap(ActivitySetting settings, int row) {
        settings.findViewById(row).performClick();
        idle();
        // The latest dialog is the row's only if the click showed one; otherwise an earlier dialog
        // is returned.
        return ShadowDialog.getLatestDialog();
    }

    static EditText field(Dialog dialog) {
        return dialog.findViewById(R.id.dialog_for_setcode_editText_code);
    }

    static boolean refusedWithAlert(Dialog form) {
        // A refusal is an AlertDialog shown on top while the form itself stays open; a form that
        // closed, or showed no alert, fails the check.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && form.isShowing();
    }

    @Test
    public void pinAndFakePinAreStoredEncryptedKeptApartAndTheNewPinUnlocks() {
        ActivitySetting settings = openSettings();
        PrefStore prefs = new PrefStore(settings);
        FileActions files = new FileActions(settings);

        Dialog fake = tap(settings, R.id.fragment_setting_fake_pin);
        assertEquals("Fake pin code", CalculatorTest.text(fake, android.R.id.title));
        // The fake PIN may not equal the real PIN: it is refused with an alert and nothing is
        // stored, so the fake PIN stays empty.
        save(fake, PIN);
        assertTrue(refusedWithAlert(fake));
        assertEquals("", prefs.getFakePin());
        save(fake, "5678");
        assertEquals(settings.getString(R.string.fake_pin_set), ShadowToast.getTextOfLatestToast());
        // The stored value differs from the plain text but decrypts back to it, so the preference
        // holds an encrypted form.
        assertNotEquals("5678", prefs.getFakePin());
        assertEquals("5678", files.decryptName(prefs.getFakePin()));

        Dialog pin = tap(settings, R.id.fragment_setting_change_pin);
        // The change-PIN form opens prefilled with the current PIN in plain text.
        assertEquals(PIN, field(pin).getText().toString());
        // An empty code puts an error on the field rather than showing an alert.
        save(pin, "");
        assertNotNull(field(pin).getError());
        // 5678 is now the fake PIN, so it is refused as the real PIN and the stored PIN still
        // decrypts to the old one.
        save(pin, "5678");
        assertTrue(refusedWithAlert(pin));
        assertEquals(PIN, files.decryptName(prefs.getPin()));
        save(pin, "4321");
        assertFalse(pin.isShowing());
        assertEquals(settings.getString(R.string.pin_set), ShadowToast.getTextOfLatestToast());
        assertNotEquals("4321", prefs.getPin());
        assertEquals("4321", files.decryptName(prefs.getPin()));

        // The calculator no longer opens with the old PIN, and opens with the new one.
        ActivityCalculator calculator = startApp();
        // Clears intents left over from startApp, so a null after typing the old PIN means no
        // screen was started.
        shadowOf(calculator).clearNextStartedActivities();
        type(calculator, PIN + "=");
        assertNull(shadowOf(calculator).getNextStartedActivity());
        // A fresh calculator, so keys typed before cannot join the new PIN.
        calculator = startApp();
        type(calculator, "4321=");
        next(calculator, ActivityMainMenu.class);
    }

    @Test
    public void recoveryEmailChangesOnlyToAValidAddress() {
        ActivitySetting settings = openSettings();
        PrefStore prefs = new PrefStore(settings);
        Dialog email = tap(settings, R.id.fragment_setting_change_email);
        assertEquals("owner@example.com", field(email).getText().toString());
        // An invalid address sets a field error and leaves the stored address unchanged. A valid
        // one closes the dialog, is stored and is confirmed by a toast.
        save(email, "not-an-address");
        assertNotNull(field(email).getError());
        assertEquals("owner@example.com", prefs.getEmail());
        save(email, "new@example.com");
        assertFalse(email.isShowing());
        assertEquals("new@example.com", prefs.getEmail());
        assertEquals(settings.getString(R.string.email_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRateShareAndOtherAppsStartTheirIntents() throws InterruptedException {
        ActivitySetting settings = openSettings();
        // The store listing for this package, which the rate and share rows are both expected to
        // use.
        String listing = "https://play.google.com/store/apps/details?id=" + settings.getPackageName() + "&hl=en";

        settings.findViewById(R.id.fragment_setting_contact_us).performClick();
        // Before any chooser is registered, the contact row finds no app and shows this toast
        // instead of starting anything.
        assertEquals("You don`t have any text sharing app in your mobile app", ShadowToast.getTextOfLatestToast());
        // The host's chooser, as every device has one.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        settings.findViewById(R.id.fragment_setting_contact_us).performClick();
        // The started intent is the chooser; the mail intent travels inside it as EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(settings.getString(R.string.sender_email_id), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The selector's mailto: URI limits the choice to mail apps, while the send intent carries
        // the recipient.
        assertEquals("mailto:", mail.getSelector().getDataString());

        settings.findViewById(R.id.fragment_setting_rate_us).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(listing, rate.getDataString());

        View share = settings.findViewById(R.id.fragment_setting_share);
        share.performClick();
        Intent text = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(listing));
        // Rate and share stay off while the share countdown runs, then come back.
        assertFalse(share.isEnabled() || settings.findViewById(R.id.fragment_setting_rate_us).isEnabled());
        waitFor(share::isEnabled);
        assertTrue(share.isEnabled() && settings.findViewById(R.id.fragment_setting_rate_us).isEnabled());

        settings.findViewById(R.id.fragment_setting_other_app).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=" + settings.getString(R.string.comp_name),
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheStoreAdsStayAndRemoveAdsAnswersNotReady() {
        ActivityMainMenu menu = openVault();
        ActivitySetting settings = openTile(menu, 6, ActivitySetting.class);
        PrefStore prefs = new PrefStore(settings);
        // Lets queued main-looper work run before the status text is read.
        idle();
        TextView status = settings.findViewById(R.id.productIdTextView);
        assertEquals(settings.getString(R.string.product_id_remove_ads) + " is not purchased", status.getText().toString());
        View removeAds = settings.findViewById(R.id.fragment_setting_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        idle();
        // Without billing, the click only shows a toast and the purchase flag stays false.
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isRemoveAds());
        // Unpaid: the banner sits in the screen's ad row; the first visit asked for an interstitial (none filled).
        assertTrue(settings.adContainer.getChildAt(0) instanceof AdView);
        assertEquals(1, prefs.getSettingsCount());
        // The count of 2 also includes the request made on the menu visit in openVault. The second
        // visit below raises only the settings count, from 1 to 2.
        assertEquals(2, prefs.getAdsCount());
        // The second visit asks for none.
        openTile(menu, 6, ActivitySetting.class);
        assertEquals(2, prefs.getSettingsCount());
        assertEquals(2, prefs.getAdsCount());
    }
}
