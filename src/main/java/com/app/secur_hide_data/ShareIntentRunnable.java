package com.app.secur_hide_data;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

class ShareIntentRunnable implements Runnable {
    final ShareFileTask shareFileTask;

    ShareIntentRunnable(ShareFileTask shareFileTask) {
        this.shareFileTask = shareFileTask;
    }

    @Override
    public void run() {
        try{
            shareFileTask.sharedPath[0]=shareFileTask.fileActions.copyFileToCache(shareFileTask.file);
        }catch (Exception ex){
        }


        if(!shareFileTask.sharedPath[0].equalsIgnoreCase("")) {

            File file= new File(shareFileTask.sharedPath[0]);
            Uri uri;
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app.
            uri = FileProvider.getUriForFile(shareFileTask.fileActions.activity, shareFileTask.fileActions.activity.getPackageName() + ".provider", file);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareFileTask.fileActions.activity.startActivity(sendIntent);

        }
        else{
            Toast.makeText(shareFileTask.fileActions.activity,shareFileTask.fileActions.activity.getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
        }


    }
}
