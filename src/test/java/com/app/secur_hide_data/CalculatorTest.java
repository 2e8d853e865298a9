/*
 * Tests of the calculator screen in front of the vault: the first-run PIN and email dialogs and
 * what they store, opening the real vault by typing the PIN then "=", ordinary arithmetic on other
 * input, and the exit prompt on back. The helpers read a dialog's text, an EditText's error, the
 * calculator display, and a PrefStore over the Robolectric application.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.PrefStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends VaultTest {
    static PrefStore prefs() {
        return new PrefStore(RuntimeEnvironment.getApplication());
    }

    static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /**
     * String.valueOf turns a missing error into "null" instead of throwing, so a failed match
     * still prints both values.
     */
    static String error(Dialog dialog, int id) {
        return String.valueOf(((EditText) dialog.findViewById(id)).getError());
    }

    static String display(ActivityCalculator calculator) {
        return ((TextView) calculator.findViewById(R.id.calculator_display)).getText().toString();
    }

    @Test
    public void firstRunRefusesEmptyAndMismatchedPinThenPinOpensRealVault() {
        ActivityCalculator calculator = startApp();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        assertEquals(calculator.getString(R.string.new_pin_title), text(pinDialog, android.R.id.title));
        assertTrue(pinDialog.findViewById(android.R.id.title).isShown());
        // Empty fields put the error on the first field. A mismatch puts it on the confirm field,
        // and the dialog stays open with nothing stored.
        enterPin("", "");
        assertEquals(calculator.getString(R.string.enter_pin_error), error(pinDialog, R.id.dialog_for_setcode_editText_code));
        enterPin(PIN, "4321");
        assertEquals(calculator.getString(R.string.pin_mismatch_error), error(pinDialog, R.id.dialog_for_setcode_editText_code_confirm));
        assertTrue(pinDialog.isShowing());
        assertEquals("", prefs().getPin());

        enterPin(PIN, PIN);
        assertFalse(pinDialog.isShowing());
        assertEquals(calculator.getString(R.string.pin_set), ShadowToast.getTextOfLatestToast());
        // Something is stored, but not the PIN itself.
        assertNotEquals(PIN, prefs().getPin()); // stored encrypted
        Dialog email = ShadowDialog.getLatestDialog();
        save(email, "not-an-email");
        assertEquals(calculator.getString(R.string.valid_email_error), error(email, R.id.dialog_for_setcode_editText_code));
        save(email, "owner@example.com");
        assertEquals(calculator.getString(R.string.email_set), ShadowToast.getTextOfLatestToast());
        assertEquals("owner@example.com", prefs().getEmail());
        // The first-run flag is off once the PIN and email are saved.
        assertFalse(prefs().isCalculatorFt());

        ContactColumns.isRealMode = false; // a previous fake unlock in this process
        // The PIN followed by "=" opens the main menu, switches to real mode, points the data path
        // at the Real/ folder and clears the display.
        type(calculator, PIN + "=");
        next(calculator, ActivityMainMenu.class);
        assertTrue(ContactColumns.isRealMode);
        assertEquals(ApplicationClass.externalStoragePath + "/" + ApplicationClass.hiddenDataPath + "Real/",
                ApplicationClass.getDataPath());
        assertEquals("", display(calculator));
    }

    @Test
    public void otherInputIsCalculated() {
        openVault();
        Dialog latest = ShadowDialog.getLatestDialog();
        ActivityCalculator calculator = startApp();
        assertSame(latest, ShadowDialog.getLatestDialog()); // the PIN is set: no first-run dialog
        shadowOf(calculator).clearNextStartedActivities(); // the main menu's permission request from openVault()
        type(calculator, "2+3*4-10/4=");
        // 2+3*4-10/4 is 2+12-2.5 = 11.5, so * and / bind before + and -.
        assertEquals("11.5", display(calculator));
        type(calculator, "0.1+0.2=");
        // In doubles 0.1+0.2 is 0.30000000000000004, so the display must round the result before
        // showing 0.3.
        assertEquals("0.3", display(calculator));
        type(calculator, "2-5=");
        // A negative result is shown with the minus sign U+2212, not a hyphen.
        assertEquals("−3", display(calculator));
        type(calculator, "7/0=");
        // Division by zero shows the error text.
        assertEquals(calculator.getString(R.string.calc_error), display(calculator));
        type(calculator, "1235=");
        // A number other than the PIN followed by "=" is just shown, and no activity starts.
        assertEquals("1235", display(calculator));
        assertNull(shadowOf(calculator).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        openVault();
        ActivityCalculator calculator = startApp();
        calculator.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel keeps the screen open; idle lets the click be handled before the check.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(calculator.isFinishing());
        // This time confirming finishes the activity.
        calculator.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(calculator.isFinishing());
    }
}
