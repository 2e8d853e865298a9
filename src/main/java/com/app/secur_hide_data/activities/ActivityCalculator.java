/*
 * Turns keypad presses into an expression string on the display. On =, it first checks that string
 * against the stored PIN and fake PIN, and only if neither matches does it evaluate it with
 * BigDecimal arithmetic. The showingResult flag ties the input methods together: after a result or
 * error, a digit or point starts a new entry, while an operator carries the result on. A match
 * sets ContactColumns.isRealMode and starts ActivityMainMenu, so the unlock check has to run
 * before evaluation. First run chains two dialogs, new PIN then recovery e-mail, and only closing
 * the e-mail dialog clears the first-run flag.
 */
package com.app.secur_hide_data.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.l.BackgroundTask;
import com.app.secur_hide_data.mail.GmailSender;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen the app starts on. It works as a plain calculator; = on the PIN opens the vault
 * (the fake PIN opens the fake vault). On first run it asks for a PIN and a recovery e-mail, and a
 * long press on = offers a PIN prompt with a link that mails the PIN to the recovery e-mail.
 */
public class ActivityCalculator extends BaseActivity implements View.OnClickListener {

    /**
     * Keypad symbols. SUBTRACT is the Unicode minus sign rather than the ASCII hyphen, so evaluate
     * and format convert between the two wherever a number carries a sign.
     */
    private static final String ADD = "+";
    private static final String SUBTRACT = "−";
    private static final String MULTIPLY = "×";
    private static final String DIVIDE = "÷";

    private TextView display;
    private FileActions fileActions;
    private LoadingDialog loadingDialog;
    /**
     * Kept in fields so the anonymous click listeners dismiss whichever dialog was built last.
     */
    private Dialog pinDialog, emailDialog;
    /** True while the display holds a result or an error, so the next digit starts afresh. */
    private boolean showingResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        fileActions = new FileActions(ActivityCalculator.this);
        loadingDialog = new LoadingDialog(ActivityCalculator.this);

        display = findViewById(R.id.calculator_display);
        // Every key here, digits included, goes to onClick. Any key not matched there is read as a
        // digit from its own label.
        int[] keys = {R.id.calculator_btn_0, R.id.calculator_btn_1, R.id.calculator_btn_2, R.id.calculator_btn_3,
                R.id.calculator_btn_4, R.id.calculator_btn_5, R.id.calculator_btn_6, R.id.calculator_btn_7,
                R.id.calculator_btn_8, R.id.calculator_btn_9, R.id.calculator_btn_point, R.id.calculator_btn_add,
                R.id.calculator_btn_subtract, R.id.calculator_btn_multiply, R.id.calculator_btn_divide,
                R.id.calculator_btn_equals, R.id.calculator_btn_clear};
        for (int key : keys) {
            findViewById(key).setOnClickListener(this);
        }
        // Returning true consumes the long press, so no ordinary click on = follows it.
        findViewById(R.id.calculator_btn_equals).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEnterPinDialog();
                return true;
            }
        });

        // The new-PIN prompt shows when the stored PIN decrypts to empty or the first-run flag is
        // still set. Cancelling the PIN dialog stores nothing and leaves the flag, so the prompt
        // returns on the next start. The same happens if the app ends between saving the PIN and
        // closing the e-mail dialog.
        if (fileActions.decryptName(prefs.getPin()).isEmpty() || prefs.isCalculatorFt()) {
            showNewPinDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calculator_btn_clear) {
            setDisplay("", false);
        } else if (id == R.id.calculator_btn_equals) {
            onEquals();
        } else if (id == R.id.calculator_btn_add) {
            appendOperator(ADD);
        } else if (id == R.id.calculator_btn_subtract) {
            appendOperator(SUBTRACT);
        } else if (id == R.id.calculator_btn_multiply) {
            appendOperator(MULTIPLY);
        } else if (id == R.id.calculator_btn_divide) {
            appendOperator(DIVIDE);
        } else if (id == R.id.calculator_btn_point) {
            appendPoint();
        } else {
            // Any other key is a digit key, and its label text is what gets appended.
            appendDigit(((TextView) v).getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showExitDialog(ActivityCalculator.this, getString(R.string.exit_message));
    }

    /**
     * Every display change goes through here, so the text and showingResult never disagree.
     */
    private void setDisplay(String text, boolean isResult) {
        display.setText(text);
        showingResult = isResult;
    }

    private void appendDigit(String digit) {
        // After a result or error, a digit starts a new number instead of extending it: with 34
        // shown as a result, pressing 5 gives 5.
        String text = showingResult ? "" : display.getText().toString();
        setDisplay(text + digit, false);
    }

    private void appendPoint() {
        String text = showingResult ? "" : display.getText().toString();
        // Only one point per number: look back to the last operator.
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '.') {
                return;
            }
            if (!Character.isDigit(c)) {
                break;
            }
        }
        // Reached when no point was found back to the last operator or the start. For example,
        // 12+3 scans past 3, stops at +, and becomes 12+3. An empty entry becomes a lone point,
        // which evaluate rejects.
        setDisplay(text + ".", false);
    }

    private void appendOperator(String operator) {
        // Unlike a digit, an operator continues a shown result (34 then + gives 34+). An error
        // message is dropped first, so it never becomes part of an expression.
        String text = display.getText().toString();
        if (showingResult && text.equals(getString(R.string.calc_error))) {
            text = "";
        }
        if (text.isEmpty()) {
            // Only a minus sign can start an expression.
            if (operator.equals(SUBTRACT)) {
                setDisplay(operator, false);
            }
            return;
        }
        String last = text.substring(text.length() - 1);
        if (isOperator(last)) {
            // The only one-character text ending in an operator is a lone minus sign. Any operator
            // pressed then is ignored, so the minus stays a sign.
            if (text.length() == 1) {
                return;
            }
            // A second operator in a row replaces the first.
            text = text.substring(0, text.length() - 1);
        }
        // For example, 7+ followed by × ends here as 7×, because the trailing + was cut off above.
        setDisplay(text + operator, false);
    }

    /**
     * The PIN or the fake PIN opens the vault; anything else is calculated.
     */
    private void onEquals() {
        String text = display.getText().toString();
        // Pressing = again on a shown result or error does nothing, so a result is never
        // re-evaluated or tried as a PIN.
        if (text.isEmpty() || showingResult) {
            return;
        }
        // The PIN check comes first, so a PIN that is also a valid number unlocks instead of being
        // calculated.
        if (unlockWith(text)) {
            return;
        }
        try {
            setDisplay(format(evaluate(text)), true);
        } catch (ArithmeticException | IllegalArgumentException e) {
            // The error text is shown with showingResult true, so the next digit replaces it and
            // appendOperator discards it.
            setDisplay(getString(R.string.calc_error), true);
        }
    }

    /**
     * Starts the main menu when the input is the PIN (real data) or a set fake PIN (fake data).
     */
    private boolean unlockWith(String input) {
        // Both stored values are decrypted on every call, so a newly saved PIN applies at once.
        // The isEmpty checks stop an unset value from matching. The real PIN is tried first, so if
        // both were equal the real vault would open.
        String pin = fileActions.decryptName(prefs.getPin());
        String fakePin = fileActions.decryptName(prefs.getFakePin());
        if (!pin.isEmpty() && input.equals(pin)) {
            openVault(true);
            return true;
        }
        if (!fakePin.isEmpty() && input.equals(fakePin)) {
            openVault(false);
            return true;
        }
        return false;
    }

    private void openVault(boolean realMode) {
        // The static flag is written before ActivityMainMenu starts. The display is cleared so the
        // PIN is not left showing on return.
        ContactColumns.isRealMode = realMode;
        setDisplay("", false);
        startActivity(new Intent(ActivityCalculator.this, ActivityMainMenu.class));
    }

    private static boolean isOperator(String s) {
        return s.equals(ADD) || s.equals(SUBTRACT) || s.equals(MULTIPLY) || s.equals(DIVIDE);
    }

    /**
     * Evaluates numbers joined by + − × ÷, × and ÷ before + and −, otherwise left to right. A minus
     * where a number is expected is its sign. Throws IllegalArgumentException on a malformed
     * expression and ArithmeticException on a division by zero.
     */
    static BigDecimal evaluate(String expression) {
        // Tokenizing leaves numbers with exactly one more entry than operators, because a trailing
        // operator throws; both passes rely on numbers.get(k + 1) existing. The text must not be
        // empty, which onEquals ensures.
        List<BigDecimal> numbers = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        int i = 0;
        while (i < expression.length()) {
            int start = i;
            // A minus where a number starts is taken as its sign, so in 5−−3 the first − is the
            // operator and the second belongs to 3, giving 5 − (−3) = 8. The ASCII hyphen is
            // accepted as a sign too.
            if (expression.startsWith(SUBTRACT, i) || expression.startsWith("-", i)) {
                i++;
            }
            while (i < expression.length() && (Character.isDigit(expression.charAt(i)) || expression.charAt(i) == '.')) {
                i++;
            }
            String number = expression.substring(start, i).replace(SUBTRACT, "-");
            // new BigDecimal rejects "", "-" and ".", with NumberFormatException (an
            // IllegalArgumentException).
            numbers.add(new BigDecimal(number));
            if (i < expression.length()) {
                // Each operator symbol is a single char, so one character is read here.
                String operator = expression.substring(i, i + 1);
                if (!isOperator(operator)) {
                    throw new IllegalArgumentException("Unknown operator " + operator);
                }
                operators.add(operator);
                i++;
                if (i == expression.length()) {
                    throw new IllegalArgumentException("Expression ends with an operator");
                }
            }
        }

        // First pass: × and ÷ fold into the number on their left.
        List<BigDecimal> terms = new ArrayList<>();
        List<String> signs = new ArrayList<>();
        // Trace for 12×3−4÷2: numbers are 12, 3, 4, 2 and operators are ×, −, ÷. × folds 3 into
        // 36, − starts a new term 4, and ÷ folds that to 2. That leaves terms 36, 2 and the sign
        // −, giving 34.
        terms.add(numbers.get(0));
        for (int k = 0; k < operators.size(); k++) {
            String operator = operators.get(k);
            BigDecimal right = numbers.get(k + 1);
            int last = terms.size() - 1;
            if (operator.equals(MULTIPLY)) {
                // DECIMAL64 rounds each step to 16 significant digits, so divide returns a rounded
                // quotient such as 0.3333333333333333 for 1÷3 instead of throwing on a
                // non-terminating decimal.
                terms.set(last, terms.get(last).multiply(right, MathContext.DECIMAL64));
            } else if (operator.equals(DIVIDE)) {
                if (right.signum() == 0) {
                    throw new ArithmeticException("Division by zero");
                }
                terms.set(last, terms.get(last).divide(right, MathContext.DECIMAL64));
            } else {
                // + and − keep the right number as its own term, so a later × or ÷ folds into that
                // term alone and not into the sum so far.
                terms.add(right);
                signs.add(operator);
            }
        }

        // Second pass: + and − from left to right.
        BigDecimal result = terms.get(0);
        // signs.get(k) joins terms k and k+1. With no + or −, the result is the single folded
        // term.
        for (int k = 0; k < signs.size(); k++) {
            if (signs.get(k).equals(ADD)) {
                result = result.add(terms.get(k + 1), MathContext.DECIMAL64);
            } else {
                result = result.subtract(terms.get(k + 1), MathContext.DECIMAL64);
            }
        }
        return result;
    }

    /**
     * Plain digits without trailing zeros, a negative result with the − the keypad uses.
     */
    static String format(BigDecimal value) {
        // Zero is returned directly, so any zero, such as 1.5−1.50, shows as 0 whatever its scale.
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 1000 stripped becomes 1E+3 but prints as 1000, and
        // 2.50 prints as 2.5. The keypad minus lets a negative result be extended with operators
        // and parsed again.
        return value.stripTrailingZeros().toPlainString().replace("-", SUBTRACT);
    }

    /**
     * Shows dialog_for_setcode as pinDialog: with the confirm field for a new PIN, otherwise with
     * the forgot link. Cancel closes it.
     */
    private void showPinDialog(int titleRes, boolean newPin) {
        // Each call builds a new Dialog and replaces pinDialog, so callers must call this before
        // looking up its views. setCancelable(false) leaves the buttons as the only way to close
        // it.
        pinDialog = new Dialog(ActivityCalculator.this, R.style.AppCompatAlertDialogStyle_Titled);
        pinDialog.setContentView(R.layout.dialog_for_setcode);
        pinDialog.setTitle(getString(titleRes));
        pinDialog.setCancelable(false);

        TextInputLayout confirmPasswordLayout = pinDialog.findViewById(R.id.confirm_etPasswordLayout);
        // A new PIN shows the confirm field and hides the forgot link; entering a PIN does the
        // reverse.
        confirmPasswordLayout.setVisibility(newPin ? View.VISIBLE : View.GONE);
        pinDialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass).setVisibility(newPin ? View.GONE : View.VISIBLE);
        pinDialog.show();

        pinDialog.findViewById(R.id.dialog_for_setcode_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDialog.dismiss();
            }
        });
    }

    /**
     * First run: a new PIN, typed twice. Saving it goes on to the recovery e-mail.
     */
    private void showNewPinDialog() {
        showPinDialog(R.string.new_pin_title, true);
        TextView saveButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_save);
        final EditText pinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code);
        final EditText confirmPinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code_confirm);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so surrounding spaces never become part of the PIN. The
                // checks run in order and only the first failing one shows an error.
                String pin = pinEditText.getText().toString().trim();
                String confirmPin = confirmPinEditText.getText().toString().trim();
                if (pin.isEmpty()) {
                    pinEditText.setError(getString(R.string.enter_pin_error));
                } else if (confirmPin.isEmpty()) {
                    confirmPinEditText.setError(getString(R.string.confirm_pin_error));
                } else if (!pin.equals(confirmPin)) {
                    confirmPinEditText.setError(getString(R.string.pin_mismatch_error));
                } else {
                    // The PIN is stored through encryptName and read back with decryptName in
                    // unlockWith and sendPinByMail. The e-mail step opens only after a successful
                    // save.
                    prefs.setPin(fileActions.encryptName(pin));
                    pinDialog.dismiss();
                    Toast.makeText(ActivityCalculator.this, getString(R.string.pin_set), Toast.LENGTH_LONG).show();
                    showEmailDialog();
                }
            }
        });
    }

    /**
     * First run, after the PIN: the recovery e-mail. Closing it either way ends the first run.
     */
    private void showEmailDialog() {
        // Built like the PIN dialog, and its layout's buttons and field use the same ids as
        // dialog_for_setcode.
        emailDialog = new Dialog(ActivityCalculator.this, R.style.AppCompatAlertDialogStyle_Titled);
        emailDialog.setContentView(R.layout.dialog_for_email);
        emailDialog.setTitle(getString(R.string.email_title));
        emailDialog.setCancelable(false);

        TextView saveButton = (TextView) emailDialog.findViewById(R.id.dialog_for_setcode_button_save);
        TextView cancelButton = (TextView) emailDialog.findViewById(R.id.dialog_for_setcode_button_cancel);
        final EditText emailEditText = (EditText) emailDialog.findViewById(R.id.dialog_for_setcode_editText_code);
        emailDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
                // Skipping the e-mail still ends the first run, and no address is stored.
                prefs.setCalculatorFt(false);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString().trim();
                if (email.isEmpty()) {
                    emailEditText.setError(getString(R.string.enter_email_error));
                } else if (!isValidEmail(email)) {
                    emailEditText.setError(getString(R.string.valid_email_error));
                } else {
                    prefs.setEmail(email);
                    emailDialog.dismiss();
                    Toast.makeText(ActivityCalculator.this, getString(R.string.email_set), Toast.LENGTH_LONG).show();
                    // The flag is cleared only after a valid address is stored. Empty or invalid
                    // input keeps the dialog open with an error.
                    prefs.setCalculatorFt(false);
                }
            }
        });
    }

    /**
     * Long press on =: type the PIN, or have it mailed to the recovery e-mail.
     */
    private void showEnterPinDialog() {
        // A correct PIN here unlocks just like typing it and pressing =, and the fake PIN opens
        // the fake vault.
        showPinDialog(R.string.enter_pin_title, false);
        TextView saveButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_save);
        final EditText pinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code);
        TextView forgotPassView = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = pinEditText.getText().toString().trim();
                if (pin.isEmpty()) {
                    pinEditText.setError(getString(R.string.enter_pin_error));
                } else if (unlockWith(pin)) {
                    // unlockWith has already started ActivityMainMenu, so the dialog only needs
                    // closing. A wrong PIN keeps it open with an error.
                    pinDialog.dismiss();
                } else {
                    pinEditText.setError(getString(R.string.wrong_pin));
                }
            }
        });

        forgotPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPinByMail();
            }
        });
    }

    /**
     * Mails the PIN to the recovery e-mail on a worker thread and tells whether it was sent.
     */
    private void sendPinByMail() {
        // These checks run before the loading dialog appears. With no stored address or no
        // network, a toast explains why and nothing is sent.
        final String email = prefs.getEmail();
        if (email == null || email.trim().isEmpty()) {
            showToast(getString(R.string.no_email));
            return;
        }
        if (!fileActions.isNetworkAvailable()) {
            showToast(getString(R.string.no_network));
            return;
        }
        final String account = getString(R.string.sender_email_id);
        final String password = getString(R.string.smtp_password);
        final String subject = getString(R.string.mail_subject);
        // Everything the worker needs, including the decrypted PIN placed into mail_body, is read
        // here on the UI thread and captured as finals. The account is used both to build
        // GmailSender and as an argument to sendMail.
        final String body = getString(R.string.mail_body, fileActions.decryptName(prefs.getPin()));

        // Shown here and hidden in onPostExecute, so it stays up for the whole mail attempt.
        loadingDialog.show();
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return new GmailSender(account, password).sendMail(subject, body, account, email.trim());
            }

            @Override
            public void onPostExecute(Boolean sent) {
                loadingDialog.hide();
                // true shows pin_sent; false shows something_went_wrong.
                showToast(getString(sent ? R.string.pin_sent : R.string.something_went_wrong));
            }
        }.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
    }
}
