/*
 * Runs the settings screen: it wires buttons for buying ad removal, changing the secure and fake
 * PINs, setting a recovery email, and contacting, rating or sharing the app. The ad-removal
 * purchase follows a fixed order: onCreate builds the billing client, startBillingSetup connects,
 * queryPurchases checks owned items, and queryProductDetails loads the product so the buy button
 * can launch the flow. The result of that flow arrives in purchaseListener and handlePurchase.
 * State is kept in PrefStore, with PINs stored encrypted by FileActions and decrypted to prefill
 * the dialogs, and updatePurchaseStatus redraws the button and label from the stored flag.
 */
package com.app.secur_hide_data.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.helper.PrefStore;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySetting extends BaseActivity {

    private TextView removeAdsView;
    private TextView purchaseStatusView;
    private TextView changePinButton;
    private TextView fakePinButton;
    private TextView changeEmailButton;
    private TextView contactUsButton;
    private TextView rateUsButton;
    private TextView shareButton;
    private TextView otherAppButton;

    private PrefStore prefStore;
    private Timer shareTimer;
    /**
     * Ticks left before the share and rate buttons are enabled again; it is reset to 4 when it
     * reaches zero.
     */
    private int shareCountdown = 4;
    /**
     * Both PIN dialogs share pinDialog: each tap creates a new Dialog and overwrites the
     * reference, and the cancel and save handlers dismiss whatever it holds at that moment.
     */
    private Dialog pinDialog, emailDialog;
    private FileActions fileActions;
    /**
     * Taps on the status label; only the exact value 11 triggers anything, so taps past it do
     * nothing more.
     */
    private int tapCount = 0;
    /**
     * Set asynchronously by queryProductDetails and null until that query succeeds; the buy button
     * checks it before launching the flow.
     */
    private SkuDetails removeAdsSkuDetails;
    Toolbar toolbar;
    /**
     * Built only while ads are not removed, so it stays null for users who already own the item,
     * and the buy handler checks for that.
     */
    BillingClient billingClient;
    /**
     * Receives the outcome of launchBillingFlow: a zero code with a list hands every purchase to
     * handlePurchase, code 1 shows the canceled toast, and any other code shows a generic error.
     */
    PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            System.out.println("----- billing response code: " + billingResult.getResponseCode());
            // If successful update user is purchased
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    handlePurchase(purchases.get(i));
                }
            } else if (billingResult.getResponseCode() == 1) {
                showToast(getString(R.string.something_went_wrong) + " User Canceled");
            } else {
                showToast(getString(R.string.something_went_wrong));
            }
        }
    };

    /**
     * Acts only on purchases whose state is 1: it stores the flag and redraws the screen first,
     * then acknowledges the purchase if it is not yet acknowledged; the acknowledgment result is
     * only printed.
     */
    private void handlePurchase(Purchase purchase) {
        System.out.println("----- handlePurchase : " + purchase);
        if (purchase.getPurchaseState() == 1) {
            //Purchased  package
            logDebug("purchased item detail " + purchase.getOriginalJson());
            prefStore.setRemoveAds(true);
            updatePurchaseStatus();

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParamsParams = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParamsParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        System.out.println("----- response code: " + responseCode);
                        System.out.println("----- debugMessage : " + debugMessage);
                    }
                });
            }
        }
    }

    /**
     * Asks Play for the single remove-ads product ID as an in-app item; the callback runs later,
     * so removeAdsSkuDetails is not ready when this method returns.
     */
    private void queryProductDetails() {

        List<String> itemList = new ArrayList<String>();
        itemList.add(getString(R.string.product_id_remove_ads));
        SkuDetailsParams.Builder object = SkuDetailsParams.newBuilder();
        object.setSkusList(itemList);
        object.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams getDetailParams = object.build();

        billingClient.querySkuDetailsAsync(
                getDetailParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0 && !productDetailsList.isEmpty()) {
                            // The loop keeps the last entry; with one ID requested, that entry is
                            // the remove-ads product.
                            for (int i = 0; i < productDetailsList.size(); i++) {
                                removeAdsSkuDetails = productDetailsList.get(i);
                            }
                        }
                    }
                });
    }

    /**
     * Checks owned in-app items: any non-empty result sets the remove-ads flag, while an error or
     * an empty list falls through to loading product details so the item can be bought.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                if (billingResult.getResponseCode() == 0
                        && !purchasesList.isEmpty()) {
                    // Each pass writes the same true value, so neither the number of entries nor
                    // their states changes the outcome.
                    for (int i = 0; i < purchasesList.size(); i++) {
                        prefStore.setRemoveAds(true);
                    }
                } else {
                    queryProductDetails();
                }
            }
        });
    }

    /**
     * Connects the client and moves on to queryPurchases only on a zero setup code; a disconnect
     * is ignored, so nothing reconnects until the buy button rebuilds the client.
     */
    private void startBillingSetup() {
        // Establish connection to billing client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    System.out.println("----- Setup Billing Done");
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        fileActions = new FileActions(ActivitySetting.this);
        prefStore = new PrefStore(ActivitySetting.this);

        // Interstitial on every other visit, only during the first visits
        if (prefStore.getSettingsCount() < 13) {
            if (prefStore.getSettingsCount() % 2 == 0) {
                loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_setting_screen));
            }
        }
        prefStore.setSettingsCount(prefStore.getSettingsCount() + 1);

        toolbar = findViewById(R.id.tool_bar_id);
        // userNameView is inherited from BaseActivity and is given the screen title, while the
        // action bar's own title is switched off below.
        userNameView.setText(getString(R.string.settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        removeAdsView = findViewById(R.id.fragment_setting_remove_ads);
        purchaseStatusView = findViewById(R.id.productIdTextView);
        changePinButton = findViewById(R.id.fragment_setting_change_pin);
        fakePinButton = findViewById(R.id.fragment_setting_fake_pin);
        changeEmailButton = findViewById(R.id.fragment_setting_change_email);
        contactUsButton = findViewById(R.id.fragment_setting_contact_us);
        rateUsButton = findViewById(R.id.fragment_setting_rate_us);
        shareButton = findViewById(R.id.fragment_setting_share);
        otherAppButton = findViewById(R.id.fragment_setting_other_app);

        // Drawn before billing starts, so the label reflects the stored flag even if Play never
        // answers.
        updatePurchaseStatus();
        if (!prefStore.isRemoveAds()) {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.setListener(purchaseListener);
            // The billing library requires this call before build().
            builder.enablePendingPurchases();
            billingClient = builder.build();

            startBillingSetup();
        }

        removeAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already owned: only redraws, which hides this button.
                if (prefStore.isRemoveAds()) {
                    updatePurchaseStatus();
                    return;
                }
                // Both the client and the loaded product are needed. The purchase result arrives
                // in purchaseListener rather than from this call, so the returned code is dropped.
                if (removeAdsSkuDetails != null && billingClient != null) {
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder().setSkuDetails(removeAdsSkuDetails).build();
                    billingClient.launchBillingFlow(ActivitySetting.this, billingFlowParams).getResponseCode();
                } else {
                    showToast("Billing not initialized.");
                    // Rebuilds the client and reruns setup so the product details can load for a
                    // later tap; this tap itself never starts a purchase.
                    if (!prefStore.isRemoveAds()) {
                        BillingClient.Builder builder = BillingClient.newBuilder(ActivitySetting.this);
                        builder.setListener(purchaseListener);
                        builder.enablePendingPurchases();
                        billingClient = builder.build();

                        startBillingSetup();
                    }
                }
            }
        });

        // Tapping the status label 11 times marks ads as removed
        purchaseStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // The flag is saved, but updatePurchaseStatus is not called here, so the label and
                // button change only on the next redraw.
                if (tapCount == 11) {
                    prefStore.setRemoveAds(true);
                }
            }
        });

        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same set-code layout as the fake PIN dialog with the confirm field and
                // forgot-password link hidden, so only one entry is checked.
                pinDialog = new Dialog(ActivitySetting.this, R.style.AppCompatAlertDialogStyle_Titled);
                pinDialog.setContentView(R.layout.dialog_for_setcode);
                pinDialog.setTitle("Change pin code");
                pinDialog.setCancelable(false);

                final TextView saveButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_save);
                TextView cancelButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_cancel);
                final EditText pinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code);
                final EditText confirmPinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code_confirm);
                final TextView forgotPassView = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass);
                TextInputLayout passwordLayout = pinDialog.findViewById(R.id.etPasswordLayout);
                TextInputLayout confirmPasswordLayout = pinDialog.findViewById(R.id.confirm_etPasswordLayout);

                pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Prefilled with the decrypted current PIN and fully selected, so typing replaces
                // it.
                pinEditText.setText("" + fileActions.decryptName(prefStore.getPin()));

                pinEditText.setSelection(0, (pinEditText.getText().toString().length()));
                pinEditText.requestFocus();
                // Asks the window to show the keyboard at once, since the field already has focus.
                pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                pinDialog.show();

                confirmPasswordLayout.setVisibility(View.GONE);
                forgotPassView.setVisibility(View.GONE);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinDialog.dismiss();
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View view) {
                        String pin = pinEditText.getText().toString().trim();
                        // Input that is empty after trimming sets an error and keeps the dialog
                        // open.
                        if (!pin.trim().equalsIgnoreCase("")) {
                            String fakePin = fileActions.decryptName(prefStore.getFakePin());
                            // Refuses a PIN equal to the stored fake PIN, and the check is skipped
                            // when no fake PIN is set. For example, secure 1234 with an empty fake
                            // PIN is saved, but 1234 with a fake PIN of 1234 shows an alert and
                            // keeps the dialog open.
                            if (fakePin != null && !fakePin.equalsIgnoreCase("") && pin.equals(fakePin)) {
                                DialogUtils.showAlert(ActivitySetting.this, "You can not save secure pin same as your fake pin. \n please enter different secure pin.");
                            } else {
                                // Stored encrypted; the dialog closes only on this path.
                                prefStore.setPin(fileActions.encryptName(pin));
                                pinDialog.dismiss();
                                Toast.makeText(ActivitySetting.this, getString(R.string.pin_set), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pinEditText.setError("please enter pin...!!!");
                        }
                    }
                });

            }
        });

        fakePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the secure PIN dialog with the two roles swapped: it edits the fake PIN
                // and refuses a value equal to the secure PIN.
                pinDialog = new Dialog(ActivitySetting.this, R.style.AppCompatAlertDialogStyle_Titled);
                pinDialog.setContentView(R.layout.dialog_for_setcode);
                pinDialog.setTitle("Fake pin code");
                pinDialog.setCancelable(false);

                final TextView saveButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_save);
                TextView cancelButton = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_button_cancel);
                final EditText pinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code);
                final EditText confirmPinEditText = (EditText) pinDialog.findViewById(R.id.dialog_for_setcode_editText_code_confirm);
                final TextView forgotPassView = (TextView) pinDialog.findViewById(R.id.dialog_for_setcode_txt_forgot_pass);
                TextInputLayout passwordLayout = pinDialog.findViewById(R.id.etPasswordLayout);
                TextInputLayout confirmPasswordLayout = pinDialog.findViewById(R.id.confirm_etPasswordLayout);

                pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                pinEditText.setText("" + fileActions.decryptName(prefStore.getFakePin()));

                pinEditText.setSelection(0, (pinEditText.getText().toString().length()));
                pinEditText.requestFocus();
                pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                pinDialog.show();

                confirmPasswordLayout.setVisibility(View.GONE);
                forgotPassView.setVisibility(View.GONE);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinDialog.dismiss();
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View view) {
                        String pin = pinEditText.getText().toString().trim();
                        if (!pin.trim().equalsIgnoreCase("")) {
                            String securePin = fileActions.decryptName(prefStore.getPin());
                            if (securePin != null && !securePin.equalsIgnoreCase("") && pin.equals(securePin)) {
                                DialogUtils.showAlert(ActivitySetting.this, "You can not save fake pin same as your secure pin. \n please enter different fake pin.");
                            } else {
                                // Written through the same encryptName as the secure PIN, so each
                                // dialog can decrypt the other PIN and compare plain text.
                                prefStore.setFakePin(fileActions.encryptName(pin));
                                pinDialog.dismiss();
                                Toast.makeText(ActivitySetting.this, getString(R.string.fake_pin_set), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pinEditText.setError("please enter pin...!!!");
                        }
                    }
                });

            }
        });

        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-cancelable, so only the cancel button or a valid save closes it.
                emailDialog = new Dialog(ActivitySetting.this, R.style.AppCompatAlertDialogStyle_Titled);
                emailDialog.setContentView(R.layout.dialog_for_email);
                emailDialog.setTitle("For recover your password enter your email address \n you can change it later from settings menu");
                emailDialog.setCancelable(false);

                final TextView saveButton = (TextView) emailDialog.findViewById(R.id.dialog_for_setcode_button_save);
                TextView cancelButton = (TextView) emailDialog.findViewById(R.id.dialog_for_setcode_button_cancel);
                final EditText emailEditText = (EditText) emailDialog.findViewById(R.id.dialog_for_setcode_editText_code);

                cancelButton.setText(getString(R.string.cancel));
                emailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // Prefilled with the stored email and fully selected.
                emailEditText.setText("" + prefStore.getEmail());

                emailEditText.setSelection(0, (emailEditText.getText().toString().length()));
                emailDialog.show();

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emailDialog.dismiss();
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View view) {
                        String email = emailEditText.getText().toString().trim();
                        // Two checks in order: empty input gives one error, then a value rejected
                        // by isValidEmail gives another, and either keeps the dialog open.
                        if (!email.trim().equalsIgnoreCase("")) {
                            if (!fileActions.isValidEmail(email)) {
                                emailEditText.setError("please enter valid email address...!!!");
                                return;
                            }
                            // Saved as trimmed plain text, not encrypted like the PINs.
                            prefStore.setEmail(email);
                            emailDialog.dismiss();
                            Toast.makeText(ActivitySetting.this, getString(R.string.email_set), Toast.LENGTH_LONG).show();
                        } else {
                            emailEditText.setError("please enter email address...!!!");
                        }
                    }
                });

            }
        });

        // Contact us button click
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address comes from a string resource, and the subject and body are left
                // blank.
                String[] emails = {getString(R.string.sender_email_id)};
                Intent send = new Intent(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_EMAIL, emails);
                send.putExtra(Intent.EXTRA_SUBJECT, "");
                send.putExtra(Intent.EXTRA_TEXT, "");
                // The mailto selector limits which apps can resolve the send to email handlers
                // while keeping the ACTION_SEND extras.
                send.setSelector(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")));

                Intent i = new Intent();
                i = Intent.createChooser(send, "Send email...");
                // Shows a toast instead when no activity can handle the chooser.
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "You don`t have any text sharing app in your mobile app", Toast.LENGTH_LONG).show();
                }
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's own store page, built from its package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share and rate both stay disabled until the countdown below finishes.
                rateUsButton.setEnabled(false);
                shareButton.setEnabled(false);
                // Cancels any earlier timer so only one countdown runs.
                if (shareTimer != null) shareTimer.cancel();
                shareTimer = new Timer();
                // Ticks at 0, 1000, 2000 and 3000 ms, taking the counter 4→3→2→1→0, so the buttons
                // return about three seconds after the tap. Each tick runs on the UI thread, so
                // the counter and views are touched only there.
                shareTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareCountdown--;
                                if (shareCountdown == 0) {
                                    shareTimer.cancel();
                                    shareCountdown = 4;
                                    rateUsButton.setEnabled(true);
                                    shareButton.setEnabled(true);
                                }
                            }
                        });
                    }
                }, 0, 1000);

                shareApp();
            }
        });

        otherAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeveloperPage();
            }
        });


    }

    /**
     * Toggles the buy button and label text from the stored flag; it is called on create, after a
     * purchase, and when the buy button is tapped while the item is already owned.
     */
    public void updatePurchaseStatus() {
        if (prefStore.isRemoveAds()) {
            removeAdsView.setVisibility(View.GONE);
            purchaseStatusView.setText(getString(R.string.product_id_remove_ads) + " is purchased");
        } else {
            removeAdsView.setVisibility(View.VISIBLE);
            purchaseStatusView.setText(getString(R.string.product_id_remove_ads) + " is not purchased");
        }
    }

    /**
     * Passes the message, prefixed with the class tag, to ignoreMessage from the base class.
     */
    public void logDebug(String message) {
        ignoreMessage("----- ActivitySetting " + message);
    }

    /**
     * Sends a plain-text message with this package's store link through a chooser titled with the
     * app name.
     */
    public void shareApp() {

        String link = "Let me recommend you this application \n https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, link);
        intent.setType("text/plain");

        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
}
