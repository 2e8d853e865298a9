/*
 * Main menu screen that opens each hidden-data feature from a grid. onCreate does several things
 * in turn. It resets the per-day ad counters once a day has passed and may load an interstitial.
 * If ads are not yet removed, it connects billing, which queries past purchases and sets the
 * remove-ads flag. It then fills the grid and creates the app's storage folders when external
 * storage is mounted. A grid tap maps its position to a feature type and starts the matching
 * activity with that type as an extra. Each onResume re-checks the five permissions: it requests
 * them again on early resumes and later offers the system settings screen.
 */
package com.app.secur_hide_data.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.helper.PrefStore;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityMainMenu extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled in onCreate from a string array resource; the adapter indexes it by grid position, so
     * it must hold at least as many entries as menuIcons.
     */
    private String[] menuItemTitles;
    /**
     * Grid order is fixed by this array: position 0 images, 1 video, 2 audio, 3 notes, 4 file
     * manager, 5 contacts, 6 settings. onItemClick relies on the same order, and its length is the
     * grid's cell count.
     */
    private int[] menuIcons = new int[]{R.drawable.ic_image_latest, R.drawable.ic_video, R.drawable.ic_audio, R.drawable.ic_dairy,
            R.drawable.ic_file_manager, R.drawable.ic_contact_manager, R.drawable.ic_setting};
    private GridView mainMenuGrid;
    /**
     * Holds the feature type of the last tap; the empty string means nothing has been chosen, and
     * onItemClick then does nothing.
     */
    private String selectedFeature = "";
    /**
     * The is...Granted helpers read this array by index (0 write storage, 1 read storage, 2
     * camera, 3 contacts, 4 call phone), so reordering it changes which permission each helper
     * checks.
     */
    public final String[] requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.CALL_PHONE"};
    /**
     * Counts resumes that found any permission missing; from the sixth such resume on, the
     * activity stops re-requesting and may show the settings dialog instead.
     */
    int permissionDenyCount = 0;
    Toolbar toolbar;
    PrefStore prefStore;

    BillingClient billingClient;
    /**
     * Cleared the first time onResume asks for all-files access, so that request is made at most
     * once per instance of this activity.
     */
    boolean startupChecked = true;

    /**
     * Receives results of purchase flows. A response code of 0 with at least one purchase marks
     * ads removed; code 0 with a null or empty list changes nothing. Code 1 shows the cancel toast
     * and any other code a generic error toast.
     */
    PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            System.out.println("----- billing response code: " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                if (purchases.size() > 0) {
                    prefStore.setRemoveAds(true);
                }
            } else if (billingResult.getResponseCode() == 1) {
                showToast(getString(R.string.something_went_wrong) + " User Canceled");
            } else {
                showToast(getString(R.string.something_went_wrong));
            }
        }
    };

    // 0 = granted, 1 = denied but rationale may be shown, 2 = denied without rationale
    public static int getPermissionStatus(Activity activity, String permission) {
        // Status 2 is reported when the permission is missing and the platform says no rationale
        // should be shown. onResume treats that as a refusal that only the settings screen can
        // undo.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return 2;
            }
            return 1;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Plain yes/no check used by the per-permission helpers below; unlike getPermissionStatus, it
     * does not tell the two kinds of denial apart.
     */
    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called only after billing setup succeeds. Every in-app purchase the query returns counts as
     * a remove-ads purchase, and the loop writes the same flag once per purchase. A failed query
     * leaves the stored flag as it was.
     */
    private void checkRemoveAdsPurchase() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == 0) {
                    if (!purchases.isEmpty()) {
                        for (int i = 0; i < purchases.size(); i++) {
                            prefStore.setRemoveAds(true);

                        }
                    }


                }
            }
        });
    }

    /**
     * Only reached from onCreate after billingClient was built, which happens only while ads are
     * not removed; otherwise billingClient stays null. A disconnect is ignored, so no new
     * connection is attempted.
     */
    private void startBillingSetup() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    System.out.println("----- Setup Billing Done");
                    checkRemoveAdsPurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public boolean isCallPhoneGranted() {
        return isPermissionGranted(requiredPermissions[4]);
    }

    public boolean isCameraGranted() {
        return isPermissionGranted(requiredPermissions[2]);
    }

    public boolean isReadStorageGranted() {
        return isPermissionGranted(requiredPermissions[1]);
    }

    public boolean isReadContactsGranted() {
        return isPermissionGranted(requiredPermissions[3]);
    }

    public boolean isWriteStorageGranted() {
        return isPermissionGranted(requiredPermissions[0]);
    }

    /**
     * The chosen type goes in the keyFileType extra, so one folder screen serves images, video and
     * audio. On newer systems the tapped cell's title view is paired with the shared transition
     * name for an animated start.
     */
    public void gotoActivityFolder(View sharedElement) {
        Intent myIntent = new Intent(this, ActivityAppFolders.class);
        myIntent.putExtra(ApplicationClass.keyFileType, selectedFeature);
        if (isMarshmallowOrAbove) {
            Bundle options = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(sharedElement, getString(R.string.toolbar_title_shared))).toBundle();
            startActivity(myIntent, options);
            return;
        }
        startActivity(myIntent);
    }

    /**
     * Returns true when every permission is already held or the SDK is below 23, where runtime
     * requests do not apply. Otherwise it fires one request for the whole array and returns false
     * at once, before the user answers.
     */
    public boolean requestAllPermissions() {
        boolean isAllGranted = true;
        if (VERSION.SDK_INT >= 23) {
            if (!(isWriteStorageGranted() && isReadStorageGranted() && isCameraGranted() && isReadContactsGranted() && isCallPhoneGranted())) {
                isAllGranted = false;
                requestPermissions(requiredPermissions, 135);
            }
        }
        return isAllGranted;
    }

    /**
     * Opens this app's system details page in a new task that stays out of recents and history, so
     * the user can grant the permissions there.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        prefStore = new PrefStore(this);

        // Ad counters reset on a rolling 24-hour window. The stored value is the start of the
        // current window in milliseconds, and 0 means it was never set.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        if (prefStore.getDaysSecCount() == 0) {
            prefStore.setDaysSecCount(currentTime);
        }

        long timeDiff = currentTime - prefStore.getDaysSecCount();

        // toDays truncates, so 23 hours gives 0 and keeps the counters. 30 hours gives 1, which
        // resets every counter and starts a new window at the current time.
        long daysDiff = TimeUnit.MILLISECONDS.toDays(timeDiff);

        // reset the daily ad counters once a day has passed
        if (daysDiff > 0) {
            prefStore.setDaysSecCount(currentTime);

            prefStore.setHomeScreenCount(0);
            prefStore.setSettingsCount(0);
            prefStore.setImageAdCount(0);
            prefStore.setFileAdCount(0);
            prefStore.setFullImageCount(0);
            prefStore.setAdsCount(0);

        }


        // Limits interstitial loads from this screen to eight per window. The count rises on every
        // onCreate whether or not an ad loads: at 7 an ad loads and the count becomes 8, after
        // which creates in the same window skip loading.
        if (prefStore.getHomeScreenCount() < 8) {
            loadInterstitial(ActivityMainMenu.class.getName(), getString(R.string.interstitial_ads_home_screen));

        }
        prefStore.setHomeScreenCount(prefStore.getHomeScreenCount() + 1);
        this.toolbar = findViewById(R.id.tool_bar_id);
        this.toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Billing is set up only while ads are not removed. Once a purchase is recorded, later
        // launches skip the connection entirely.
        if (!prefStore.isRemoveAds()) {
            BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
            billingBuilder.setListener(purchaseListener);
            billingBuilder.enablePendingPurchases();
            billingClient = billingBuilder.build();
            startBillingSetup();
        }


        this.menuItemTitles = getResources().getStringArray(R.array.main_menu_item);
        this.mainMenuGrid = (GridView) findViewById(R.id.fragment_main_menu_gridview);
        this.mainMenuGrid.setAdapter(new MainMenuGridAdapter(this));
        this.mainMenuGrid.setOnItemClickListener(this);
        // Storage folders are created only when external storage is mounted. Each path is checked
        // and created on its own, and mkdirs also creates any missing parent folders.
        if (FileActions.isExternalStorageMounted()) {
            File file = new File(ApplicationClass.getProgramFilePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(ApplicationClass.getSystemFilePath());
            if (!file1.exists()) {
                file1.mkdirs();
            }
            file = new File(ApplicationClass.getAndroidDataPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(ApplicationClass.getAppDataPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(ApplicationClass.getApplicationDataPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(ApplicationClass.getNoMediaPath());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Positions follow the menuIcons order. A position with no case leaves selectedFeature at
        // its previous value.
        switch (position) {
            case 0:
                this.selectedFeature = ApplicationClass.typeImages;
                break;
            case 1:
                this.selectedFeature = ApplicationClass.typeVideo;
                break;
            case 2:
                this.selectedFeature = ApplicationClass.typeAudio;
                break;
            case 3:
                this.selectedFeature = ApplicationClass.typeNote;
                break;
            case 4:
                this.selectedFeature = ApplicationClass.typeFileManager;
                break;
            case 5:
                this.selectedFeature = ApplicationClass.typeContact;
                break;
            case 6:
                this.selectedFeature = ApplicationClass.typeSetting;
                break;
            case 7:
                this.selectedFeature = ApplicationClass.typeHelp;
                break;
            case 8:
                this.selectedFeature = ApplicationClass.typeEncryption;
                break;
            default:
                break;
        }
        // Without mounted external storage no screen opens; an alert is shown instead, whatever
        // the tap.
        if (FileActions.isExternalStorageMounted()) {
            if (!this.selectedFeature.equalsIgnoreCase("")) {
                Intent intent;
                Bundle bundle;
                // Images, videos and audios all open the same folder screen; the chosen type
                // travels in the keyFileType extra.
                if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeImages) || this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeVideo) || this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeAudio)) {
                    gotoActivityFolder(v.findViewById(R.id.textView1));
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeNote)) {
                    intent = new Intent(this, ActivityAppNotes.class);
                    intent.putExtra(ApplicationClass.keyFileType, this.selectedFeature);
                    // Same launch pattern as the folder screen: an animated start with the tapped
                    // title as the shared element on newer systems, and a plain start otherwise.
                    if (isMarshmallowOrAbove) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(v.findViewById(R.id.textView1), getString(R.string.toolbar_title_shared))).toBundle();
                        startActivity(intent, bundle);
                        return;
                    }
                    startActivity(intent);
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeContact)) {
                    intent = new Intent(this, ActivityContactsManager.class);
                    intent.putExtra(ApplicationClass.keyFileType, this.selectedFeature);
                    if (isMarshmallowOrAbove) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(v.findViewById(R.id.textView1), getString(R.string.toolbar_title_shared))).toBundle();
                        startActivity(intent, bundle);
                        return;
                    }
                    startActivity(intent);
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeFileManager)) {

                    intent = new Intent(this, ActivityFileManager.class);
                    intent.putExtra(ApplicationClass.keyFileType, this.selectedFeature);
                    if (isMarshmallowOrAbove) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(v.findViewById(R.id.textView1), getString(R.string.toolbar_title_shared))).toBundle();
                        startActivity(intent, bundle);
                        return;
                    }
                    startActivity(intent);
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeEncryption)) {
                    // The encryption type opens nothing.
                    return;
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeSetting)) {
                    intent = new Intent(this, ActivitySetting.class);
                    // Settings and help put their constant type in the extra instead of
                    // selectedFeature; both hold the same value at this point.
                    intent.putExtra(ApplicationClass.keyFileType, ApplicationClass.typeSetting);
                    if (isMarshmallowOrAbove) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(v.findViewById(R.id.textView1), getString(R.string.toolbar_title_shared))).toBundle();
                        startActivity(intent, bundle);
                        return;
                    }
                    startActivity(intent);
                } else if (this.selectedFeature.equalsIgnoreCase(ApplicationClass.typeHelp)) {
                    intent = new Intent(this, ActivitytHelp.class);
                    intent.putExtra(ApplicationClass.keyFileType, ApplicationClass.typeHelp);
                    if (isMarshmallowOrAbove) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation(this, new Pair(v.findViewById(R.id.textView1), getString(R.string.toolbar_title_shared))).toBundle();
                        startActivity(intent, bundle);
                        return;
                    }
                    startActivity(intent);
                }
            }
        } else {
            DialogUtils.showAlert(this, getString(R.string.alert_sdcard));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the one matching item id goes back; any other id shows a toast. Both paths still
        // return the superclass result.
        if (item.getItemId() != 16908332) {
            Toast.makeText(this, "No action found", Toast.LENGTH_SHORT).show();
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission handling runs only on SDK 23 and above, where getPermissionStatus can report
        // denials.
        if (VERSION.SDK_INT >= 23) {
            boolean allGranted = true;
            for (int i = 0; i < this.requiredPermissions.length; i++) {
                int status = getPermissionStatus(this, this.requiredPermissions[i]);
                // Both kinds of denial (status 1 and status 2) count as missing here.
                if (status != 0) {
                    switch (status) {
                        case 1:
                        case 2:
                            allGranted = false;
                            break;
                        default:
                            break;
                    }
                }
            }
            if (!allGranted) {
                this.permissionDenyCount++;
                // The first five resumes with a missing permission re-request. If the first call
                // reports missing permissions, the second call checks again and, if still missing,
                // requests again.
                if (this.permissionDenyCount < 6) {
                    if (!requestAllPermissions()) {
                        requestAllPermissions();
                    }
                } else {
                    // Set to 1 when any permission reports status 2. Permissions that still allow
                    // a rationale (status 1) do not trigger the settings dialog.
                    int rejectCount = 0;
                    for (int j = 0; j < this.requiredPermissions.length; j++) {
                        int status = getPermissionStatus(this, this.requiredPermissions[j]);
                        if (status != 0) {
                            switch (status) {
                                case 1:
                                    break;
                                case 2:
                                    rejectCount = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (rejectCount != 0) {
                        String text = "You can turn on by going to <b> rlSettings > Apps or Application Manager > " + getString(R.string.app_name) + " > Permissions </b> \n Or you can direct go through by pressing <b> OK </b> button.";
                        Spanned sp;
                        // On API 24 and above the flags overload of Html.fromHtml is used; older
                        // systems only have the single-argument form.
                        if (VERSION.SDK_INT >= 24) {
                            sp = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            sp = Html.fromHtml(text);
                        }
                        AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
                        // The dialog cannot be dismissed by tapping outside it. OK opens the app
                        // settings page, and Cancel just closes the dialog.
                        alterDialog.setCancelable(false);
                        alterDialog.setMessage(sp);
                        alterDialog.setTitle("Permission denied.");

                        alterDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        });

                        alterDialog.setNegativeButton("Cancel", null);
                        alterDialog.create().show();
                    }
                }
            }
        }

        // Runs on every SDK level after the permission checks. If access is still missing on later
        // resumes, no new request is made because startupChecked is already false.
        if (!hasAllFilesAccess() && startupChecked) {
            startupChecked = false;
            requestAllFilesAccess();
        }
    }

    /**
     * Caches the icon and title views of one grid cell so a recycled cell skips the findViewById
     * lookups.
     */
    public class GridViewHolder {
        ImageView icon;
        TextView title;
    }

    public class MainMenuGridAdapter extends BaseAdapter {
        Context context;


        public MainMenuGridAdapter(Activity ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // The icon array decides how many cells the grid shows; titles are read at the same
            // positions.
            return ActivityMainMenu.this.menuIcons.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are identified by position alone; onItemClick never reads getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            // A new cell view is inflated only when the grid has no recycled view to pass in. The
            // holder stored in the tag is reused afterwards, and both views are rebound for the
            // new position.
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.row_fragment_gridview_main, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(ActivityMainMenu.this.menuIcons[position]);
            holder.title.setText(ActivityMainMenu.this.menuItemTitles[position]);



            return convertView;
        }
    }

}
