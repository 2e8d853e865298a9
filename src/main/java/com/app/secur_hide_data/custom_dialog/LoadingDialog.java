package com.app.secur_hide_data.custom_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialog {

    Context context;
    ProgressHud dialog;

    public LoadingDialog(Activity context) {
        this.context = context;
    }

    /**
     * The reference is kept after dismissing, and the next show creates a new HUD.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Dismisses any HUD this instance shows, then shows a new one, so one instance never keeps two
     * on screen. Failures are printed, not thrown.
     */
    public void show() {

        try {
            if (!(dialog == null || !dialog.isShowing())) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (dialog == null || !dialog.isShowing()) {
                dialog = ProgressHud.showProgress(context, true, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
            }
        } catch (Exception e) {
            System.out.println("error "+e.toString());
        }
    }
}
