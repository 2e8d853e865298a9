package com.app.secur_hide_data;

import java.io.File;

/**
 * Runs off the UI thread. It clears the share folder, then posts the copy and the share intent to
 * the UI thread.
 */
class ShareFileTask implements Runnable {
    final File file;
    final String[] sharedPath;
    final FileActions fileActions;

    ShareFileTask(FileActions fileActions, String[] sharedPath, File file) {
        this.fileActions = fileActions;
        this.sharedPath = sharedPath;
        this.file = file;
    }

    @Override
    public void run() {
        // Remove old attachments from cache
        // Deleted before the copy is posted, so the new copy is never deleted.
        fileActions.deleteRecursive(new File(ApplicationClass.getSharedImagePath()));

        fileActions.activity.runOnUiThread(new ShareIntentRunnable(this));
    }
}
