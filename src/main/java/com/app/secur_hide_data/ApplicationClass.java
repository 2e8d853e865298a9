/*
 * Builds the storage paths where the app keeps hidden data, and sets up shared services once per
 * process. onCreate starts the ads SDK, installs a Picasso instance whose memory cache is kept in
 * a static field so other code can clear it, and loads one banner ad view that addBannerAd later
 * moves between layouts. The path getters only join strings: getDataPath picks a Real or Fake
 * folder from ContactColumns.isRealMode, and the other getters put a different middle folder in
 * front of the same hiddenDataPath chain.
 */
package com.app.secur_hide_data;

import android.os.Environment;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.secur_hide_data.helper.ContactColumns;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class ApplicationClass extends androidx.multidex.MultiDexApplication {

    public static String appTag = "SecurHideData";
    public static String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    public static String rootFolderName = "Android Data";
    public static String dataPath = "";
    public static String sharedImagePath = "";
    public static String noMediaFile = "/.nomedia";
    public static String typeImages = "images";
    public static String typeVideo = "video";
    public static String typeAudio = "audio";
    public static String typeContact = "contact";
    public static String typeEncryption = "encryption";
    public static String typeNote = "note";
    public static String typeFileManager = "filemanager";
    public static String typeSetting = "setting";
    public static String typeHelp = "help";


    public static String keyFileType = "filetype";
    public static String keyFilePath = "filepath";
    public static String keyFileName = "filename";

    //Audio Extension
    public static List<String> audioExtensions = Arrays.asList(".mp3", ".wav", ".aif", ".mid", ".ogg", ".ram", ".wma", ".aac", ".dct",
            ".gsm", ".flac", ".vox", ".raw", ".aac", ".dss", ".dvf", ".omg", ".ape", ".act", ".amr", ".awb", ".dss",
            ".dvf", ".gsm", ".m4a", ".m4p", ".mmf", ".mpc", ".msv", ".ra", ".au");
    //Video Extension
    public static List<String> videoExtensions = Arrays.asList(".mpg", ".mov", ".wmv", ".rm", ".flv", ".avi", ".mov", ".mp4", ".3gp",
            ".asf", ".swf", ".m2t", ".wtv", ".m4v", ".3g2", ".k3g", ".mpe", ".mpg", ".m1v", ".mp2", ".mpv2", ".mod",
            ".vob", ".m2t", ".mpeg", ".dvr-ms", ".m2ts", ".rm", ".wm", ".qt");
    //Document Extension
    public static List<String> documentExtensions = Arrays.asList(".txt", ".doc");
    //File Extension
    public static List<String> fileExtensions = Arrays.asList(".pdf", ".rar", ".jar", ".zip", ".apk", ".psd");

    // Nested folder chain under which the hidden data is kept
    public static String hiddenDataPath = rootFolderName + "/System Data/Application Data/Android Data/MyApp Data/System Files/Andr Files/Android Data/";

    // Picks the "Real" or "Fake" data folder and remembers it in dataPath
    public static String getDataPath() {
        // The result is recomputed on each call, so a change to isRealMode shows up on the next
        // call; dataPath only holds the last result. For example, with storage at /sdcard and real
        // mode on, this gives /sdcard/Android Data/System Data/…/Android Data/Real/.
        ApplicationClass.dataPath = externalStoragePath + "/" + hiddenDataPath + (ContactColumns.isRealMode ? "Real/" : "Fake/");
        return ApplicationClass.dataPath;
    }

    public static String getApplicationDataPath() {
        // hiddenDataPath already starts with rootFolderName, so the result names it twice, as in
        // /sdcard/Android Data/Application Data/Android Data/…; the five getters below differ only
        // in that middle segment and, unlike getDataPath, store nothing.
        return externalStoragePath + "/" + rootFolderName + "/Application Data/" + hiddenDataPath;
    }

    public static String getAppDataPath() {
        return externalStoragePath + "/" + rootFolderName + "/App Data/" + hiddenDataPath;
    }

    public static String getAndroidDataPath() {
        return externalStoragePath + "/" + rootFolderName + "/Android Data/" + hiddenDataPath;
    }

    public static String getProgramFilePath() {
        return externalStoragePath + "/" + rootFolderName + "/Program File/" + hiddenDataPath;
    }

    public static String getSystemFilePath() {
        return externalStoragePath + "/" + rootFolderName + "/System File/" + hiddenDataPath;
    }

    public static String getNoMediaPath() {
        return externalStoragePath + "/" + rootFolderName + "/.nomedia/" + hiddenDataPath;
    }

    public static String getSharedImagePath() {
        // This path does not depend on isRealMode, so real and fake mode share one SharedImage
        // folder; the result is also kept in sharedImagePath.
        sharedImagePath = externalStoragePath + "/" + hiddenDataPath + "/SharedImage";
        return sharedImagePath;
    }

    /**
     * Set in onCreate and shared with Picasso, so clearing it drops Picasso's cached bitmaps; it
     * is null until onCreate runs.
     */
    static LruCache imageCache;

    public static void clearImageCache() {
        if (ApplicationClass.imageCache != null) {
            ApplicationClass.imageCache.clear();
        }
    }

    AdView bannerAdView;

    public void addBannerAd(LinearLayout linearLayout) {
        // A view can have only one parent, and addView throws if it already has one, so the single
        // shared ad is first detached from whatever layout holds it. This relies on onCreate
        // having created bannerAdView.
        if (bannerAdView.getParent() != null) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }
        linearLayout.addView(bannerAdView);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this);
        Picasso.Builder imageLoaderBuilder = new Picasso.Builder(this);
        // The cache is assigned to the static field inside the builder call, so the same instance
        // Picasso uses can later be cleared through clearImageCache.
        imageLoaderBuilder.memoryCache(imageCache = new LruCache(this));
        // Picasso allows the singleton to be set only once, and only before any default instance
        // is created; it must be installed here, before any screen loads an image.
        Picasso.setSingletonInstance(imageLoaderBuilder.build());
        ApplicationClass.imageCache.clear();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detections enabled replaces any VM policy set before, so no VM-level
        // StrictMode checks stay active.
        StrictMode.setVmPolicy(builder.build());


        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(getString(R.string.banner_ads_file_manager));
        // MobileAds.initialize runs first so the SDK is started before this request is loaded; the
        // ad begins loading at app start, before any layout shows it.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }
}
