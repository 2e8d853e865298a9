/*
 * Stand-in for the audio picker of the TelegramGallery library
 * (com.library.tangxiaolv:telegramgallery), which no registry here serves. Works as
 * PhotoGalleryActivity, listing the audio files (MIME type audio/...) of the external storage;
 * results come back under "PHOTOS" with RESULT_OK.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;

public class AudioGalleryActivity extends PhotoGalleryActivity {

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, AudioGalleryActivity.class);
        intent.putExtra(CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String mimeType(GalleryConfig config) {
        return "audio/";
    }
}
