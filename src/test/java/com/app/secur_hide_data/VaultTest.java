package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.activities.ActivityCalculator;
import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.activities.MasterActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the host's part of a process start, and the app's own path into the vault. */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTest {
    public static final String PIN = "1234";

    @Before
    public void newProcess() {
        // A process reads the storage root when ApplicationClass loads; each test has its own storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        ApplicationClass.externalStoragePath = Environment.getExternalStorageDirectory().toString();
        // The host knows the app's uid, and the user has granted all-files access.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    public static void setAllFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @After
    public void endProcess() throws Exception {
        // Picasso's singleton and Firebase's app list are statics that outlive the test's Application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        FirebaseApp.clearInstancesForTest();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's worker threads run until {@code done} holds (at most ~5 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** A file or folder under the external storage root. */
    public static File sd(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The first view of {@code type} in the tree under {@code root}. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The latest dialog's text field. */
    public static EditText input() {
        return find(dialog().getWindow().getDecorView(), EditText.class);
    }

    /** The view bound at {@code position}, after laying the list out tall enough for every row. */
    public static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The host's media store: it lists the files the test names and forgets the ones the app deletes. */
    public static class MediaStoreHost extends ContentProvider {
        final List<String> listed = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public int delete(Uri u, String where, String[] args) {
            return u.equals(MediaStore.Files.getContentUri("external")) && where.equals("_data=?") && listed.remove(args[0]) ? 1 : 0;
        }
    }

    public static MediaStoreHost mediaStore(File... files) {
        MediaStoreHost host = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        for (File f : files) host.listed.add(f.getPath());
        return host;
    }

    /** Starts the app as the launcher does and returns the screen MasterActivity hands on to (the calculator). */
    public static ActivityCalculator startApp() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        return next(master, ActivityCalculator.class);
    }

    /** Builds the activity that {@code from} started last, asserting its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** Fills the dialog's code field and presses Save. */
    public static void save(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.dialog_for_setcode_editText_code)).setText(code);
        dialog.findViewById(R.id.dialog_for_setcode_button_save).performClick();
        idle();
    }

    /** Fills the latest dialog's PIN (and confirm) fields and presses Save. */
    public static void enterPin(String pin, String confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (confirm != null) {
            ((EditText) dialog.findViewById(R.id.dialog_for_setcode_editText_code_confirm)).setText(confirm);
        }
        save(dialog, pin);
    }

    /** Types on the calculator's keypad: digits, '.', '+', '-', '*', '/', '='. */
    public static void type(ActivityCalculator calculator, String keys) {
        for (char c : keys.toCharArray()) {
            int id = c == '.' ? R.id.calculator_btn_point : c == '+' ? R.id.calculator_btn_add
                    : c == '-' ? R.id.calculator_btn_subtract : c == '*' ? R.id.calculator_btn_multiply
                    : c == '/' ? R.id.calculator_btn_divide : c == '=' ? R.id.calculator_btn_equals
                    : RuntimeEnvironment.getApplication().getResources().getIdentifier(
                            "calculator_btn_" + c, "id", RuntimeEnvironment.getApplication().getPackageName());
            calculator.findViewById(id).performClick();
        }
        idle();
    }

    /** First run: sets the PIN and the recovery e-mail, then unlocks the real vault. */
    public static ActivityMainMenu openVault() {
        ActivityCalculator calculator = startApp();
        enterPin(PIN, PIN);
        save(ShadowDialog.getLatestDialog(), "owner@example.com");
        type(calculator, PIN + "=");
        return next(calculator, ActivityMainMenu.class);
    }

    /** Taps a tile of the main menu and builds the screen it starts. */
    public static <T extends Activity> T openTile(ActivityMainMenu menu, int position, Class<T> expected) {
        GridView grid = menu.findViewById(R.id.fragment_main_menu_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        return next(menu, expected);
    }
}
