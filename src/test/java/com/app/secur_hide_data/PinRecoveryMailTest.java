/*
 * Checks the forgotten-PIN path of the calculator's enter-PIN dialog against a GreenMail SMTPS
 * server that is started before each test and stopped after it. The forgot link is tried offline,
 * against a server that refuses the login, and with correct credentials. Each case asserts the
 * toast shown and what GreenMail received. javax.mail's static default Session is cleared by
 * reflection before and after each test so that one test's session cannot carry into the next.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/** Forgotten PIN: mailed through GmailSender to GreenMail (smtp.gmail.com points here: surefire argLine). */
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt refuses GreenMail's cipher suites
public class PinRecoveryMailTest extends VaultTest {
    /**
     * Assigned anew on each start attempt, so stopMailServer stops the instance that actually
     * started.
     */
    GreenMail greenMail;

    @Before
    public void startMailServer() throws Exception {
        // Clears any default Session left by an earlier test in the same JVM before the server and
        // the app create new ones.
        defaultSession().set(null, null);
        // SMTPS on port 465 of the loopback address.
        ServerSetup smtps = new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
        smtps.setServerStartupTimeout(15000); // the machine is shared: 2 s is not always enough
        for (int attempt = 1; ; attempt++) { // port 465 may be held a while by another run on this machine
            greenMail = new GreenMail(smtps);
            try {
                greenMail.start();
                break;
            } catch (IllegalStateException busy) {
                greenMail.stop();
                if (attempt == 4) throw busy;
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        String account = app.getString(R.string.sender_email_id);
        // The login and the address are both the app's sender account, with the app's own SMTP
        // password, so the app's login succeeds.
        greenMail.setUser(account, account, app.getString(R.string.smtp_password));
    }

    @After
    public void stopMailServer() throws Exception {
        greenMail.stop();
        defaultSession().set(null, null);
    }

    static Field defaultSession() throws Exception {
        // The field is private and static, so get and set are called with null as the receiver.
        Field f = Session.class.getDeclaredField("defaultSession");
        f.setAccessible(true);
        return f;
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Builds a Wi-Fi NetworkInfo whose detailed state, availability flag and state all agree
        // with connected, so whichever of them the app reads gives the same answer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Long press on =: the enter-PIN dialog, with the forgot link and without the confirm field. */
    static Dialog longPressEquals(ActivityCalculator calculator) {
        // A long press on = opens the dialog. The asserts check it is the unlock form with the
        // forgot link, not the first-run form with a confirm field.
        calculator.findViewById(R.id.calculator_btn_equals).performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_etPasswordLayout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass).getVisibility());
        return dialog;
    }

    @Test
    public void forgotLinkMailsPinWhenOnline() throws Exception {
        openVault(); // recovery e-mail owner@example.com
        ActivityCalculator calculator = startApp();
        Dialog dialog = longPressEquals(calculator);
        // A wrong code first: the dialog must stay open with the wrong-PIN error on its field, so
        // the same dialog is reused below.
        save(dialog, "9999");
        assertEquals(calculator.getString(R.string.wrong_pin),
                CalculatorTest.error(dialog, R.id.dialog_for_setcode_editText_code));

        setNetwork(false);
        // Offline, the link answers with a toast at once, so the toast is checked without waiting.
        dialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass).performClick();
        assertEquals(calculator.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        setNetwork(true);
        String account = calculator.getString(R.string.sender_email_id);
        greenMail.setUser(account, account, "not-the-app-password"); // the server refuses the login: told, not "sent"
        dialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass).performClick();
        String failed = calculator.getString(R.string.something_went_wrong);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // No message may have arrived after the refused login.
        assertEquals(0, greenMail.getReceivedMessages().length);
        greenMail.setUser(account, account, calculator.getString(R.string.smtp_password));
        // The failed attempt may have left a default Session; it is cleared before the successful
        // try.
        defaultSession().set(null, null);
        // GmailSender makes itself the JVM's default mail Session; GreenMail, in this JVM, reads mail with the
        // default Session and no Authenticator, which javax.mail refuses: forget it once the sender has made it.
        Thread forget = new Thread(() -> {
            try {
                // Busy-polls for up to 5 s until the sender has set the default Session, clears it
                // once and returns; if none appears in time the thread just ends.
                for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
                    if (defaultSession().get(null) != null) {
                        defaultSession().set(null, null);
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // Started before the click, so it is already polling when the sender creates the Session.
        forget.start();
        dialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass).performClick();
        // Waits up to 5 s for one message. Its recipient must be the recovery address stored by
        // openVault and its body must contain the PIN.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("owner@example.com", mails[0].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mails[0]).contains(PIN));
        String sent = calculator.getString(R.string.pin_sent);
        // The success toast may come after the mail arrives, so it is polled for.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());

        save(dialog, PIN); // the PIN typed in the dialog unlocks
        // next fails unless the correct PIN made the calculator start the menu.
        next(calculator, ActivityMainMenu.class);
    }

    @Test
    public void forgotLinkWithoutRecoveryEmailSendsNothing() throws Exception {
        ActivityCalculator calculator = startApp();
        // A first run without a recovery address: the PIN is set, then the e-mail dialog that
        // follows is cancelled.
        enterPin(PIN, PIN);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_setcode_button_cancel).performClick();
        longPressEquals(calculator).findViewById(R.id.dialog_for_setcode_txt_forgot_pass).performClick();
        assertEquals(calculator.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());
        // The pause gives any stray send time to arrive before checking that GreenMail received
        // nothing.
        Thread.sleep(500);
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
