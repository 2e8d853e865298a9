package com.app.secur_hide_data.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.helper.PrefStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for the app's screens. It wraps each layout in the shared drawer layout, holds ad and
 * preference state, and handles the all-files-access permission flow.
 */
public class BaseActivity extends AppCompatActivity {


    TextView userNameView;
    ImageView backButton;
    PrefStore prefs;
    /**
     * The ad fields are static, so one request and one loaded interstitial are shared by every
     * activity. Each onCreate replaces adRequest.
     */
    public static AdRequest adRequest;
    public static ApplicationClass appInstance;
    public boolean isKitKatOrAbove = false, isMarshmallowOrAbove = false;
    public static int videoCaptureRequestCode = 99, imageCaptureRequestCode = 100;

    public static InterstitialAd adInterstitial;

    public static boolean adLoaded = false;
    public LinearLayout adContainer;



    private void initViews() {
        DrawerLayout parentView = findViewById(R.id.activity_container);
        userNameView = findViewById(R.id.user_name);
        backButton = findViewById(R.id.tool_bar_back_img);
        // Layouts without a toolbar back image leave backButton null.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * If an interstitial is already held, it is shown instead of loading another. Loading needs
     * prefs, which onCreate sets, and ads that are not removed.
     */
    public void loadInterstitial(String unitID, String adId) {
        if (adInterstitial != null) {
            showInterstitial();
        } else {
            if (prefs != null && !prefs.isRemoveAds()) {
                // Only load while fewer than 15 interstitials have been requested
                if (prefs.getAdsCount() < 15) {
                    adLoaded = false;

                    InterstitialAd.load(this, adId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(final LoadAdError loadAdError) {
                                    // A failed load leaves no ad, so the next call tries to load
                                    // again.
                                    adInterstitial = null;

                                }

                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    adLoaded = true;
                                    adInterstitial = interstitialAd;

                                    // Every callback below clears adInterstitial, so the next
                                    // loadInterstitial call loads a fresh ad instead of reusing
                                    // this one.
                                    adInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            adInterstitial = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            adInterstitial = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            adInterstitial = null;

                                        }
                                    });
                                }
                            });
                }
                // The count grows on every call that reaches here. This includes calls past the
                // limit of 15, when nothing is loaded.
                prefs.setAdsCount(prefs.getAdsCount() + 1);
            }
        }

    }

    /**
     * Below Android 11 there is no all-files permission, so access counts as granted.
     */
    public boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return true;
        }
    }

    /**
     * An ad is shown only when one is held, it is marked loaded, and ads are not removed. The
     * reference is cleared right after, so each ad is shown at most once.
     */
    public void showInterstitial() {
        if (adInterstitial != null) {
            if (adLoaded) {
                if (!prefs.isRemoveAds()) {
                    adInterstitial.show(BaseActivity.this);
                    adInterstitial = null;
                    adLoaded = false;
                }
            }
        }
    }

    public boolean isValidEmail(String target) {
        try {
            Pattern EMAIL_ADDRESS_PATTERN = Pattern
                    .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(target);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void openDeveloperPage() {
        // If no app can open the URL, startActivity throws.
        String url = "https://play.google.com/store/apps/developer?id=" + getString(R.string.comp_name);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void ignoreMessage(String message) {
    }

    /**
     * Does nothing below Android 11. Request code 2296 must match the check in onActivityResult.
     */
    public void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        }

    }


    public void showToast(final String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If access is still missing after the settings screen, prompt again. "Ok" reopens
        // settings, so the cycle repeats until access is granted or the user cancels.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this, R.style.AppCompatAlertDialogStyle);
                    dialog.setCancelable(false);
                    dialog.setMessage("Allow permission for storage access!");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (!hasAllFilesAccess()) {
                                requestAllFilesAccess();
                            }
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // Rebuilt on every activity creation and stored statically for loadInterstitial.
        adRequest = new AdRequest.Builder().build();
        appInstance = (ApplicationClass) getApplication();
        // Must be set before onResume and showInterstitial, which read prefs without a null check.
        prefs = new PrefStore(BaseActivity.this);

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            isKitKatOrAbove = true;
        } else {
            isKitKatOrAbove = false;
        }
        if (sdkVersion >= Build.VERSION_CODES.M) {
            isMarshmallowOrAbove = true;
        } else {
            isMarshmallowOrAbove = false;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!prefs.isRemoveAds()) {
            // adContainer is only set by setContentView(int), so screens that set their content
            // another way get no banner.
            if (adContainer != null) {
                appInstance.addBannerAd(adContainer);
            }
        }
    }

    /**
     * Inflates the given layout resource into the content frame of the
     * base layout, which also holds the drawer and the ad container.
     *
     * @param layoutResID Resource ID to be inflated.
     */
    @Override
    public void setContentView(int layoutResID) {
        DrawerLayout fullView = (DrawerLayout) this.getLayoutInflater().inflate(R.layout.base_activity, null);
        adContainer = (LinearLayout) fullView.findViewById(R.id.base_activity_adview_ll);
        FrameLayout activityContainer = (FrameLayout) fullView.findViewById(R.id.activity_content);
        this.getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(fullView);
        // Must run after super.setContentView, since it looks views up through the activity
        // window.
        initViews();
    }
}
