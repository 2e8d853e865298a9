/*
 * Clears any FirebaseApp and runs FirebaseInitProvider, so Firebase starts as in a new process. It
 * then builds MasterActivity from the launch intent the package manager gives for this package.
 * The intent that MasterActivity starts during setup names the first real screen. That activity is
 * built from the same intent, the main looper is drained, and its decor view is walked for texts
 * and drawn into a bitmap.
 */
package com.app.secur_hide_data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.secur_hide_data.activities.MasterActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start command (README), not a test: does the host's part of an app start (the Application, the manifest's
 * FirebaseInitProvider), starts MasterActivity as the launcher does, follows the activity it starts, prints the
 * texts on that screen and saves target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class, launch).setup().get();
        Intent next = shadowOf(master).getNextStartedActivity();
        System.out.println("START " + master.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs posted main-thread work, so the screen has laid out and filled its views before
        // they are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Sized from the laid-out decor view; the NATIVE graphics mode makes drawing through a
        // Canvas produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/start.png");
        // The path is relative, so the folder is created under the working directory of the test
        // run.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("START screenshot " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // isShown skips views hidden directly or through an ancestor; texts print depth-first in
        // view-tree order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("START text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
