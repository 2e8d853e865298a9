package com.app.secur_hide_data.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.secur_hide_data.R;

public class ProgressHud extends Dialog {

    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds, shows and returns a centered HUD whose cancel behavior comes from isCancelable. The
     * window behind it is dimmed to 20%.
     */
    public static ProgressHud showProgress(Context context, boolean cancelable, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHud progress = new ProgressHud(context, R.style.ProgressHUD);
        progress.setTitle("");
        progress.setContentView(R.layout.progress_hud);
        progress.setCancelable(isCancelable);
        progress.setOnCancelListener(cancelListener);
        progress.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = progress.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        // Gravity was set on the live attributes; setAttributes pushes both changes to the window.
        progress.getWindow().setAttributes(lp);
        progress.show();
        return progress;
    }

    /**
     * The spinner background must be an AnimationDrawable. It is started on focus change, once the
     * window is attached, not while the dialog is built.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }
}
