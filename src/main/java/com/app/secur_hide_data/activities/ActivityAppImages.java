/*
 * Shows the image files of one folder, named by the launching intent, as a grid of cached
 * thumbnails, and lets the user add, unhide, move and delete them. onCreate wires the views, and
 * after a 300 ms delay setupList scans the folder into imageList, which the ImageAdapter, the
 * bottom selection bar and the background tasks all read and change. A tap opens the full image
 * or, in selection mode, toggles a mark that selectedCount and the adapter's selectedPositions
 * track together; a long press opens a dialog of per-file actions. Imports, moves, unhides and
 * deletes run in AsyncTasks whose onPostExecute either patches imageList or reloads it from disk,
 * then redraws the grid with the entry animation turned off.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.FolderPickerFragment;
import com.app.secur_hide_data.PathSelectedListener;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.databaseapi.FileVo;
import com.app.secur_hide_data.helper.ChangeNotifier;
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.app.secur_hide_data.helper.GridLayoutManagerAutoFit;
import com.app.secur_hide_data.helper.ImageContentProvider;
import com.app.secur_hide_data.helper.PrefStore;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.tangxiaolv.telegramgallery.PhotoGalleryActivity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseActivity, from which it uses userNameView as the header title,
 * imageCaptureRequestCode, the isKitKatOrAbove and isMarshmallowOrAbove flags, loadInterstitial
 * and ignoreMessage.
 */
public class ActivityAppImages extends BaseActivity {

    //Declare variable
    private LinearLayout bottomLayout, selectAllLayout, hideLayout, moveLayout, encryptionLayout, deleteLayout;
    private TextView selectAllText, emptyText;
    private ImageView selectAllImage;
    /**
     * selectedCount must equal the number of true marks in the adapter's selectedPositions; the
     * tap toggle, selectAll and clearSelection update both together. processedCount counts files
     * handled by ImportPhotosTask and MoveImagesTask, and only MoveImagesTask resets it.
     */
    private int selectedCount = 0, processedCount;
    /**
     * imageDirectory is the folder shown, read from the intent extras. moveTargetPath holds the
     * long-pressed file's path for a single move, or is empty for a move of the selection, so that
     * onAdded can reopen the same move dialog after a new folder is created.
     */
    private String imageDirectory = "", folderTitle = "", moveTargetPath = "";
    /**
     * openCamera overwrites this with "IMG_", the current time in milliseconds and ".jpg" before
     * each capture.
     */
    public String defaultImageName = "Image.jpg";// name of the last captured image.
    /**
     * selectionMode is toggled by the edit menu item and left by back or by a finished import or
     * capture; allSelected records whether the select-all button is currently showing its
     * unselect-all form.
     */
    private boolean selectionMode = false, allSelected = false;
    /**
     * Distinguishes gallery-picker results from camera results in onActivityResult.
     */
    private int galleryRequestCode = 12;
    /**
     * When false, onBindViewHolder skips the entry animation; code that refreshes the grid by
     * itself sets it false first, and the next touch on the grid sets it true again.
     */
    boolean animateItems = true;
    /**
     * Index into imageList captured on long press; the dialog actions and the single-file branch
     * of MoveImagesTask read it, so it is meaningful only while imageList has not been rebuilt.
     */
    private int longPressedPosition = 0;
    private ImageAdapter imageAdapter;
    private File cameraFile;
    /**
     * Each element's fileName holds the full path, filePath the bare file name and fileSize the
     * element's index; loadImages replaces the whole list.
     */
    private ArrayList<FileVo> imageList;
    /**
     * Scratch reference reused by loadImages and moveTo for the row being built.
     */
    private FileVo currentFile;
    String logTag = "----- ActivityAppImages";
    LoadingDialog progressDialog;
    FileActions fileActions;
    FolderPickerFragment folderPicker;
    Toolbar toolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the ad counter and the first-time tutorial flag read in onCreate.
     */
    PrefStore adsHelper;

    //Start fade-in animation on view object.
    private void fadeIn(final View view) {
        // Opacity goes from 0 to 1 over 400 ms.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        view.startAnimation(aa);
    }

    //Start zoom image animation view object.
    private void zoomIn(final View view) {
        // Scales from nothing to full size over 400 ms, pivoting on the view's centre (0.5 of its
        // own width and height).
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(400);

        view.startAnimation(sa);
    }

    //long click dailog objects.
    private void showLongPressDialog() {
        // Each action dismisses the dialog first and then works on imageList at
        // longPressedPosition, passing that entry's full path to FileActions or to moveTo.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityAppImages.this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.long_pressed_detail_dailog, null);
        alertDialogBuilder.setView(alertLayout);
        final AlertDialog dialog = alertDialogBuilder.show();

        TextView txtRename = (TextView) alertLayout.findViewById(R.id.long_pressed_detail_txt_rename);
        TextView txtUnhide = (TextView) alertLayout.findViewById(R.id.long_pressed_detail_txt_unhide);
        TextView txtDelete = (TextView) alertLayout.findViewById(R.id.long_pressed_detail_txt_delete);
        TextView txtDetail = (TextView) alertLayout.findViewById(R.id.long_pressed_detail_txt_detail);
        TextView txtMove = (TextView) alertLayout.findViewById(R.id.long_pressed_detail_txt_move);

        txtRename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                fileActions.showRenameDialog(imageList.get(longPressedPosition).getFileName());
            }
        });

        txtUnhide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The from_long_tab tag differs from from_edit, so the path listener set in
                // onResume makes MoveImagesTask unhide only the long-pressed file.
                folderPicker.show(getSupportFragmentManager(), getString(R.string.from_long_tab));
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                fileActions.confirmDelete(imageList.get(longPressedPosition).getFileName());
            }
        });

        txtDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                fileActions.showFileDetails(imageList.get(longPressedPosition).getFileName(), true);

            }
        });

        txtMove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Remembered so that, if the user creates a folder from the move dialog, onAdded
                // reopens the dialog for this same file.
                moveTargetPath = imageList.get(longPressedPosition).getFileName();
                moveTo(imageList.get(longPressedPosition).getFileName());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_menu_app_camera_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item still falls through to the superclass call after its case runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_bar_menu_item_gallery:
                openGallery();
                break;
            case R.id.action_bar_menu_item_camera:
                openCamera();
                break;
            case R.id.action_bar_menu_item_image_edit:
                // Any selection is cleared before the mode flips, so entering or leaving selection
                // mode always starts with zero marks and a zero selectedCount.
                animateItems = false;
                if (imageAdapter != null) {
                    imageAdapter.clearSelection();
                    imageAdapter.notifyDataSetChanged();
                }

                // Selection mode can only be entered with at least one image; on an empty folder
                // the toast is shown and the mode is unchanged.
                if (imageList != null && imageList.size() > 0) {
                    if (selectionMode == false) {
                        selectionMode = true;
                        userNameView.setText(getString(R.string.select_image));
                        toggleBottomBar(true);
                    } else {
                        selectionMode = false;
                        userNameView.setText(folderTitle);
                        toggleBottomBar(false);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.add_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    //Update empty text view of image list.
    public void updateEmptyView() {
        // The empty-folder hint, which opens the gallery when tapped, shows only when imageList
        // has no entries.
        int visible = imageList.size() > 0 ? View.GONE : View.VISIBLE;
        emptyText.setVisibility(visible);
    }

    //Show one time tutorial of app image screen for new user.
    public void showTutorial() {
        adsHelper.setAppImagesFt(false);
        // Two toolbar targets are shown in order, first the add item and then the edit item;
        // neither can be dismissed by tapping outside, and the listener callbacks do nothing.
        TapTargetSequence sequence = new TapTargetSequence(this);
        sequence.targets(
                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_add, "Add Image", "Hide your secret images from gallery or capture using camera.")
                        .outerCircleColor(R.color.LightSeaGreen).outerCircleAlpha(0.96f).targetCircleColor(R.color.green_btn2).titleTextSize(22).titleTextColor(R.color.White).descriptionTextSize(15).descriptionTextColor(R.color.White)
                        .textColor(R.color.White).textTypeface(Typeface.SANS_SERIF).dimColor(R.color.themeColor).drawShadow(true).cancelable(false).tintTarget(true).transparentTarget(true).targetRadius(40),
                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_edit, "Edit", "You can unhide,delete or move bunch of images by edit.")
                        .outerCircleColor(R.color.green_btn2).outerCircleAlpha(0.96f).targetCircleColor(R.color.LightSeaGreen).titleTextSize(22).titleTextColor(R.color.White).descriptionTextSize(15).descriptionTextColor(R.color.White)
                        .textColor(R.color.White).textTypeface(Typeface.SANS_SERIF).dimColor(R.color.themeColor).drawShadow(true).cancelable(false).tintTarget(true).transparentTarget(true).targetRadius(40));
        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceFinish() {
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {

            }
        });
        sequence.start();
    }

    //Update the selected counter.
    public void updateSelectionUi() {
        //header part
        userNameView.setText(selectedCount > 0 ? selectedCount + " " + "photo(s) selected" : selectionMode ? getString(R.string.select_image)
                : folderTitle);

        //if all item are selected than show unslect all button else show select all button.
        if (selectedCount > 0 && selectedCount == imageList.size()) {
            // With 5 images and selectedCount 5 the button switches to unselect all; with 4 of 5
            // it shows select all. The selectedCount > 0 test keeps an empty list showing select
            // all, since 0 equals its size of 0.
            allSelected = true;
            selectAllText.setText(getString(R.string.un_select_all));
            selectAllImage.setImageResource(R.drawable.ic_action_select_none_dark);
        } else {
            allSelected = false;
            selectAllText.setText(getString(R.string.select_all));
            selectAllImage.setImageResource(R.drawable.ic_action_select_all_dark);
        }
    }

    //bottm-menu-option: move selected images from one folder to another.
    public void moveTo(final String currentPath) {
        // An empty currentPath means move the adapter's selection, otherwise only the file at that
        // path; an empty path with nothing selected stops here with a toast.
        if (imageAdapter != null) {
            if (currentPath.equalsIgnoreCase("") && imageAdapter.getSelectedItems().size() <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            //If the folder list can't be read there is nothing to show.
            final File[] rootEntries = new File((ApplicationClass.getDataPath() + ApplicationClass.typeImages + ApplicationClass.noMediaFile))
                    .listFiles();
            if (rootEntries == null) {
                return;
            }

            final ArrayList<FileVo> folders = new ArrayList<>();

            for (int i = 0; i < rootEntries.length; i++) {
                // Only subfolders of the image root other than the one being shown are offered,
                // compared ignoring case. fileSize stores the index in rootEntries, not in
                // folders.
                if (!rootEntries[i].isFile() && !rootEntries[i].getPath().equalsIgnoreCase(imageDirectory)) {
                    currentFile = new FileVo();
                    currentFile.setFileSize(i);
                    currentFile.setFileName(rootEntries[i].getPath());
                    currentFile.setFilePath(rootEntries[i].getName());
                    folders.add(currentFile);
                }
            }

            // items runs parallel to folders, so a checked row position indexes folders directly.
            String[] items = new String[folders.size()];
            for (int i = 0; i < folders.size(); i++) {
                items[i] = folders.get(i).getFilePath();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Move to...");
            builder.setCancelable(true);
            View alertLayout = getLayoutInflater().inflate(R.layout.move_to_files, null);
            ListView listView = alertLayout.findViewById(R.id.listview);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
            // Row 0 is checked in advance so getCheckedItemPosition has a value even if the user
            // taps nothing; with no folders the Move button shows a toast instead of reading it.
            listView.setItemChecked(0, true);

            // Set the custom layout as alert dialog view
            builder.setView(alertLayout);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setNeutralButton(getString(R.string.create_folder), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After the folder is created, FileActions calls onAdded, which calls
                    // moveTo(moveTargetPath) again so the dialog reopens with the new folder
                    // listed.
                    fileActions.showAddFolderDialog(ApplicationClass.getDataPath() + ApplicationClass.typeImages+ApplicationClass.noMediaFile+"/");
                }
            });

            builder.setPositiveButton(getString(R.string.move), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (folders.size() > 0) {
                        dialog.dismiss();
                        // The chosen folder's full path is passed on with currentPath, and the
                        // task uses currentPath to choose between the selection and the single
                        // file.
                        String targetFolderDirectory = folders.get(listView.getCheckedItemPosition()).getFileName();
                        new MoveSelectedImagesTask(targetFolderDirectory, currentPath).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "First you should create new folder.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.show();
        } else {
            // imageAdapter is null until setupList runs, which is 300 ms after onCreate, or never
            // if storage was not mounted then.
            Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG).show();
        }
    }

    //This method will open gallery for import userselect images.
    public void openGallery() {
        if (FileActions.isExternalStorageMounted()) {
            // Allows picking many photos at once (limit 100000) with an empty MIME filter; the
            // chosen paths come back in onActivityResult as the "PHOTOS" extra under
            // galleryRequestCode.
            GalleryConfig config = new GalleryConfig.Build()
                    .limitPickPhoto(100000)
                    .singlePhoto(false)
                    .hintOfPick("this is pick hint").filterMimeTypes(new String[]{})
                    .pickPhoto(true)
                    .build();
            PhotoGalleryActivity.openActivity(this, galleryRequestCode, config);
        } else {
            Toast.makeText(this, getString(R.string.alert_sdcard), Toast.LENGTH_LONG).show();
        }
    }

    //This method will open camera and capture photo from it.
    private void openCamera() {
        defaultImageName = "IMG_" + new Date().getTime() + ".jpg";
        // The capture is written straight into imageDirectory under the encoded name, and any file
        // already at that path is deleted so the camera writes a fresh one.
        String imageFile = imageDirectory + "/" + FileNameCodec.encodeName(defaultImageName);
        cameraFile = new File(imageFile);
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A file Uri is used while external storage is mounted, otherwise the
            // ImageContentProvider URI; "output" is the key the capture intent reads as its
            // destination.
            Uri imageUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(cameraFile)
                    : ImageContentProvider.CONTENT_URI;
            intent.putExtra("output", imageUri);
            intent.putExtra("return-data", true);
            // onActivityResult treats imageCaptureRequestCode as a camera result. If no camera app
            // exists, the exception is swallowed and nothing happens.
            startActivityForResult(intent, imageCaptureRequestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    //This method will return thumnail bitmap pathname of uri.
    private Bitmap getThumbnail(String pathName) {
        // Thumbnails are cached in a hidden .thumbs folder beside each image, under the same file
        // name. A miss decodes the full image, crops it to 100 by 100 with extractThumbnail and
        // saves it as JPEG at quality 100; a hit just decodes the cached file. A missing source
        // returns null. The move and delete tasks remove the cached copy.
        File file = new File(pathName);
        Bitmap thumbnail = null;
        if (file.exists()) {
            File thumbDir = new File(file.getParent() + "/.thumbs");
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            File thumbFile = new File(thumbDir.getPath() + "/" + file.getName());
            if (thumbFile.exists()) {
                thumbnail = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            } else {
                Bitmap bitmapOrg = BitmapFactory.decodeFile(pathName);
                thumbnail = ThumbnailUtils.extractThumbnail(bitmapOrg, 100, 100);
                // An image that cannot be decoded gets no thumbnail file.
                if (thumbnail == null) {
                    return null;
                }
                try {
                    // If writing the cache fails, the exception is printed and the thumbnail made
                    // in memory is still returned.
                    FileOutputStream out = new FileOutputStream(thumbFile);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbnail;
    }

    //This method will update ui of bottom layout.
    public void toggleBottomBar(boolean show) {
        // The bar slides 120 px down to hide and back to 0 to show. The visibility checks make a
        // repeated call with the same value do nothing, and the bar becomes VISIBLE when the show
        // animation starts but GONE only when the hide animation ends.
        if (show == true) {
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.animate()
                        .translationYBy(120)
                        .translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                super.onAnimationStart(animator);
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                        });

            }
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.animate()
                        .translationYBy(0)
                        .translationY(120)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                bottomLayout.setVisibility(View.GONE);
                            }
                        });

            }
        }
        // Callers that change imageList and then hide the bar get the empty-folder hint updated as
        // well.
        updateEmptyView();
    }

    //This method will call after the result of import photo from gallery or camera capture.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            logDebug("selected photos " + (List<String>) data.getSerializableExtra("PHOTOS"));
            // The picker returns absolute paths of the chosen photos; ImportPhotosTask moves them
            // into this folder off the UI thread.
            ArrayList<String> photoPaths = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
            new ImportPhotosTask(photoPaths).execute();
        } else if (requestCode == imageCaptureRequestCode && resultCode == RESULT_OK) {
            // The captured file from openCamera is appended without rescanning the folder, its
            // fileSize set to the new index; for a list of 3 that is 3.
            FileVo file = new FileVo();
            file.setFileSize(imageList.size());
            file.setFilePath(cameraFile.getName());
            file.setFileName(cameraFile.getPath());
            imageList.add(file);
            selectionMode = false;
            toggleBottomBar(false);
            animateItems = false;
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    //This will call after user press back button.
    @Override
    public void onBackPressed() {
        // With selection mode on, back only leaves it, clears the marks and restores the folder
        // title; a second back closes the screen.
        if (selectionMode) {
            selectionMode = false;
            toggleBottomBar(false);
            animateItems = false;
            if (imageAdapter != null) {
                imageAdapter.clearSelection();
                imageAdapter.notifyDataSetChanged();
            }
            userNameView.setText(folderTitle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_item);
        adsHelper = new PrefStore(this);
        // The counter rises on every opening. An interstitial loads only while it is even and
        // below 13, that is on counts 0, 2, 4, 6, 8, 10 and 12: a count of 4 loads one and becomes
        // 5, a count of 5 loads none and becomes 6.
        if (adsHelper.getImageAdCount() < 13) {
            if (adsHelper.getImageAdCount() % 2 == 0) {
                loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_video_screen));
            }
            adsHelper.setImageAdCount(adsHelper.getImageAdCount() + 1);
        } else {
            adsHelper.setImageAdCount(adsHelper.getImageAdCount() + 1);
        }
        // Flipping the shared static flag on each creation makes consecutive openings alternate
        // between the zoom and the fade entry animation.
        if (ContactColumns.useZoomAnimation) {
            ContactColumns.useZoomAnimation = false;
        } else {
            ContactColumns.useZoomAnimation = true;
        }
        progressDialog = new LoadingDialog(this);
        folderPicker = new FolderPickerFragment();
        fileActions = new FileActions(this);
        // The launching intent must carry both the folder path and the folder name extras.
        imageDirectory = getIntent().getExtras().getString(ApplicationClass.keyFilePath);
        folderTitle = getIntent().getExtras().getString(ApplicationClass.keyFileName);
        toolbar = findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_app_images_list);
        userNameView.setText(folderTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        bottomLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_bottom);
        selectAllImage = (ImageView) findViewById(R.id.fragment_list_item_img_select_all);
        selectAllText = (TextView) findViewById(R.id.fragment_list_item_button_select_all);
        selectAllLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_select_all);
        hideLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_hide);
        moveLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_move);
        encryptionLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_encryption);
        deleteLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_delete);
        recyclerView = findViewById(R.id.fragment_list_item_listview);
        emptyText = (TextView) findViewById(R.id.fragment_list_item_textView_empty);

        //Set onclick event on empty view of image list and if user click on empty text than open gallary for select images.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        swipeRefresh = findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh rebuilds imageList and a new adapter through setupList, then
                // stops the spinner at once because the work is synchronous.
                setupList();
                swipeRefresh.setRefreshing(false);
            }
        });

        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // selectAll and clearSelection already update selectedCount and the header through
                // updateSelectionUi; the button label and icon are set here to match.
                if (imageList.size() > 0) {
                    animateItems = false;
                    if (allSelected) {
                        allSelected = false;
                        if (imageAdapter != null) {
                            imageAdapter.clearSelection();
                            imageAdapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.select_all));
                        selectAllImage.setImageResource(R.drawable.ic_action_select_all_dark);
                    } else {
                        allSelected = true;
                        if (imageAdapter != null) {
                            imageAdapter.selectAll();
                            imageAdapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.un_select_all));
                        selectAllImage.setImageResource(R.drawable.ic_action_select_none_dark);
                    }
                } else {
                    Toast.makeText(ActivityAppImages.this, getString(R.string.add_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        //Unhide multiple(selected) files to a chosen folder.
        hideLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (imageAdapter != null && imageAdapter.getSelectedItems().size() > 0) {
                    // The from_edit tag makes MoveImagesTask unhide every selected file to the
                    // folder the picker returns.
                    folderPicker.show(getSupportFragmentManager(), getString(R.string.from_edit));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        //Move multiple(selected) files from one folder to another folder.
        moveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the remembered path makes moveTo work on the selection, and makes
                // onAdded reopen the dialog for the selection too.
                moveTargetPath = "";
                moveTo("");
            }
        });

        //Delete multiple(selected) files from app folder.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (imageAdapter != null) {
                    // The selection is captured now, so the task deletes exactly these files even
                    // if the marks change while the dialog is open.
                    final ArrayList<FileVo> selectedFiles = imageAdapter.getSelectedItems();
                    if (selectedFiles.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppImages.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Delete");
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(com.app.secur_hide_data.R.string.delete_for_all, getString(R.string.image)));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // doInBackground ignores its string argument.
                                new DeleteImagesTask(selectedFiles).execute("executeFirstParameter");
                            }
                        });

                        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG)
                                .show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        //Encryption option has no action.
        encryptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // onAdded follows a folder created from the move dialog; onRefresh reloads the folder from
        // disk when FileActions reports a change.
        fileActions.setListener(new FileActions.FileOpListener() {
            @Override
            public void onAdded(boolean added) {
                if (added) {
                    moveTo(moveTargetPath);
                }
            }

            @Override
            public void onRefresh(boolean refresh) {
                if (refresh) {
                    animateItems = false;
                    if (imageAdapter != null) {
                        // With an adapter the folder is rescanned and the existing adapter
                        // redrawn; without one, setupList builds the list and the adapter.
                        loadImages();
                        imageAdapter.clearSelection();
                        imageAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    } else {
                        setupList();
                    }
                }
            }
        });

        // Until this runs, imageAdapter and imageList are both null, which is why several handlers
        // test imageAdapter before using it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setupList();
            }
        }, 300L);


        // The shared ChangeNotifier holds this activity's listener, replacing any set earlier.
        ChangeNotifier.getInstance().setListener(new ChangeNotifier.ChangeListener() {
            public void onChanged() {
                // On an outside change the files are reloaded, the selection is dropped, and they
                // are redrawn without the entry animation.
                loadImages();
                animateItems = false;
                if (imageAdapter != null) {
                    imageAdapter.clearSelection();
                    imageAdapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
        });
        if (adsHelper.isAppImagesFt()) {
            //Show one time tutorial of app image screen for new user.
            showTutorial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is installed on every resume; it forwards the chosen folder and the tag
        // given to show, and the tag decides whether MoveImagesTask unhides the selection or the
        // long-pressed file.
        folderPicker.setPathListener(new PathSelectedListener() {
            @Override
            public void onPathSelected(String path, String from) {
                // Only a non-empty path starts the unhide.
                if (!path.equalsIgnoreCase("") && path != null) {
                    new MoveImagesTask(path, from).execute("executeFirstParameter");
                }
            }
        });

    }

    public void loadImages() {
        // Load image from directory.
        File[] folderPics = (new File(imageDirectory)).listFiles();
        // The new list is assigned before the null check, so after a failed listing imageList is
        // empty rather than left from an earlier scan.
        imageList = new ArrayList<FileVo>();
        if (folderPics == null) {
            return;
        }
        for (int i = 0; i < folderPics.length; i++) {
            logDebug("directory paths " + folderPics[i].getPath());
            if (!folderPics[i].isDirectory()) {
                currentFile = new FileVo();
                currentFile.setFileSize(imageList.size());
                currentFile.setFileName(folderPics[i].getPath());
                currentFile.setFilePath(folderPics[i].getName());
                imageList.add(currentFile);
            }
        }
    }

    public void logDebug(String msg) {
        // Prefixes logTag and hands the text to ignoreMessage.
        ignoreMessage(logTag + msg);
    }

    //Load image files from app image folder and set image adapter in list.
    public void setupList() {
        // A missing folder is created (with a toast) before scanning, so a new folder shows as
        // empty. Each call makes a new adapter, which starts with no marks.
        if (FileActions.isExternalStorageMounted()) {
            File file = new File(imageDirectory);
            if (!file.exists()) {
                file.mkdirs();
                Toast.makeText(this, "File Does Not Exists", Toast.LENGTH_LONG).show();
            }
            loadImages();
            // GridLayoutManagerAutoFit gets a 90sdp cell width from which to fit the columns.
            recyclerView.setLayoutManager(new GridLayoutManagerAutoFit(this, getResources().getDimensionPixelSize(R.dimen._90sdp)));
            imageAdapter = new ImageAdapter();
            // Resets selectedCount and the header so they agree with the new adapter's empty
            // marks.
            imageAdapter.clearSelection();
            recyclerView.setAdapter(imageAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Any touch turns the entry animation back on, so items bound while the user
                    // scrolls animate; returning false lets the touch reach the items.
                    animateItems = true;
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
            // A fresh list always starts with the selection bar hidden.
            toggleBottomBar(false);

        } else {
            DialogUtils.showAlert(ActivityAppImages.this, getString(R.string.alert_sdcard));
        }
    }

    //Adapter class for showing images in list.
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        /**
         * Maps an adapter position to its mark; a missing key reads as false. It must stay in step
         * with selectedCount.
         */
        SparseBooleanArray selectedPositions = new SparseBooleanArray();

        public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbImage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.row_custom_gridview_thumbImage);
            }

            @Override
            public void onClick(View view) {
                logDebug(logTag + "item click 1");
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Create a new view.
            View customImageView = inflater
                    .inflate(R.layout.row_custom_gridview_comman, parent, false);

            ImageViewHolder ivh = new ImageViewHolder(customImageView);
            return ivh;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // The bound position is kept as an Integer tag so the click handlers know which item
            // they belong to; every change to imageList is followed by notifyDataSetChanged, which
            // rebinds and refreshes these tags.
            holder.thumbImage.setTag(position);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectionMode) {
                        // An Integer's hashCode is its value, so this reads the same key the put
                        // calls write.
                        if (selectedPositions.get((view.getTag()).hashCode())) {
                            selectedPositions.put((Integer) view.getTag(), false);
                            ((ImageView) view).setColorFilter(0);
                            // The check keeps selectedCount from going below zero.
                            if (selectedCount > 0) {
                                selectedCount--;
                            }
                        } else {
                            selectedPositions.put((Integer) view.getTag(), true);
                            ((ImageView) view).setColorFilter(ContextCompat.getColor(ActivityAppImages.this, R.color.color_semi_transparent_blue));
                            selectedCount++;
                        }
                        updateSelectionUi();
                    } else {
                        // Outside selection mode the full-screen viewer gets the tapped index and
                        // the whole list; on Marshmallow and above the thumbnail is shared into it
                        // under the img_shared transition name.
                        Intent intent = new Intent(ActivityAppImages.this, ActivityFullImageView.class);
                        intent.putExtra("position", (Integer) view.getTag());
                        intent.putParcelableArrayListExtra("filedata", imageList);
                        if (isMarshmallowOrAbove) {
                            Pair[] pairs = new Pair[1];
                            pairs[0] = new Pair<View, String>(view, getString(R.string.img_shared));
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ActivityAppImages.this, pairs);
                            startActivity(intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // In selection mode a long press does nothing, but returning true still
                    // consumes it.
                    if (selectionMode == false) {
                        longPressedPosition = (Integer) view.getTag();
                        showLongPressDialog();
                    }
                    return true;
                }
            });
            // The thumbnail is read or built on the UI thread at each bind; a null result shows an
            // empty image.
            holder.thumbImage.setImageBitmap(getThumbnail(imageList.get(position).getFileName()));
            // The tint is set again from selectedPositions because a recycled view keeps the
            // filter of the item it last showed.
            holder.thumbImage.setColorFilter(selectedPositions.get(position) ? ContextCompat.getColor(ActivityAppImages.this, R.color.color_semi_transparent_blue) : 0);

            // The entry animation runs unless a programmatic refresh suppressed it. Its style
            // alternates with useZoomAnimation.
            if (animateItems) {
                if (ContactColumns.useZoomAnimation) {
                    zoomIn(holder.itemView);
                } else {
                    fadeIn(holder.itemView);
                }
            }
        }

        @Override
        public void onViewRecycled(ImageViewHolder holder) {
            super.onViewRecycled(holder);
            // Stops any entry animation still running on a view that is being recycled.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // The count is read straight from imageList, so every change to the list must be
            // followed by notifyDataSetChanged.
            return imageList.size();
        }

        public void selectAll() {
            // For 3 images this marks keys 0, 1 and 2, sets selectedCount to 3, and
            // updateSelectionUi shows "3 photo(s) selected" with the unselect-all button.
            for (int j = 0; j < imageList.size(); j++) {
                selectedPositions.put(j, true);
            }
            selectedCount = imageList.size();
            updateSelectionUi();
        }

        public void clearSelection() {
            // Marks past the end of a shorter new list are dropped too.
            selectedPositions.clear();
            selectedCount = 0;
            updateSelectionUi();
        }

        public ArrayList<FileVo> getSelectedItems() {
            ArrayList<FileVo> selectedItems = new ArrayList<FileVo>();
            // Returns the very FileVo objects in imageList, in list order, which MoveImagesTask
            // later relies on to remove them.
            for (int i = 0; i < imageList.size(); i++) {
                if (selectedPositions.get(i)) {
                    selectedItems.add(imageList.get(i));
                }
            }
            return selectedItems;
        }
    }

    //AsyncTask will start while import photo from gallary.
    public class ImportPhotosTask extends AsyncTask<String, Void, String> {

        /**
         * Absolute paths returned by the gallery picker.
         */
        ArrayList<String> photoPaths;
        // Rows for the imported photos, added to imageList on the UI thread in onPostExecute.
        ArrayList<FileVo> added = new ArrayList<>();

        public ImportPhotosTask(ArrayList<String> photoPaths) {
            this.photoPaths = photoPaths;
        }

        @Override
        protected String doInBackground(String... params) {
            // Each photo is moved into this folder under its encoded name, made unique by
            // uniqueFile. File.renameTo is tried first, and moveFile is the fallback when the
            // rename fails, as it does across storage volumes.
            String targetDirectory = imageDirectory + "/";
            for (int i = 0; i < photoPaths.size(); i++) {
                processedCount++;
                boolean success = false;
                File file = new File(photoPaths.get(i));
                // Imported files are stored under FileNameCodec.encodeName of their original name.
                String targetPath = targetDirectory + FileNameCodec.encodeName(file.getName());
                File targetFile = fileActions.uniqueFile(new File(targetPath));
                success = file.renameTo(targetFile);
                if (!success) {
                    try {
                        fileActions.moveFile(file, targetFile);
                        success = true;
                    } catch (IOException e) {
                        success = false;
                    }
                }
                if (success) {
                    FileVo imgFile = new FileVo();
                    // Indices continue after the current list: with 4 images, two imports get 4
                    // and 5.
                    imgFile.setFileSize(imageList.size() + added.size());
                    imgFile.setFilePath(targetFile.getName());
                    imgFile.setFileName(targetFile.getPath());
                    added.add(imgFile);
                }
                // On KitKat and above the MediaStore row for the old path is deleted after a
                // successful move; below KitKat one MEDIA_MOUNTED broadcast after the loop is used
                // instead.
                if (isKitKatOrAbove && success) {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    getContentResolver().delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{photoPaths.get(i)});
                }
            }
            if (!isKitKatOrAbove) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            // The same LoadingDialog is shown and hidden by every task.
            progressDialog.show();
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            // The new rows are added on the UI thread, after all moves, so the adapter never sees
            // imageList change while the background loop runs.
            imageList.addAll(added);
            toggleBottomBar(false);
            animateItems = false;
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    //AsyncTask will run while user select the folder for move selected images from one folder to another.
    public class MoveSelectedImagesTask extends AsyncTask<String, Void, String> {

        /**
         * targetPath is the destination folder; an empty sourcePath means move the selection,
         * anything else is the path of one file.
         */
        String targetPath, sourcePath;
        int count;

        public MoveSelectedImagesTask(String targetPath, String sourcePath) {
            this.targetPath = targetPath;
            this.sourcePath = sourcePath;
        }

        @Override
        protected String doInBackground(String... params) {
            boolean success = false;
            if (sourcePath.equalsIgnoreCase("")) {
                //selected Files to Files.
                ArrayList<FileVo> selectedFiles = imageAdapter.getSelectedItems();
                // count is the number of files moved, and the toast shows that number.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    File file = new File(selectedFiles.get(i).getFileName());
                    // Names are kept as stored, since the destination is another folder of this
                    // app. uniqueFile is asked again for the fallback move.
                    success = file.renameTo(fileActions.uniqueFile(new File(targetPath, file.getName())));
                    if (!success) {
                        try {
                            fileActions.moveFile(file, fileActions.uniqueFile(new File(targetPath, file.getName())));
                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }
                    }
                    if (success) {
                        count++;
                    }
                    // The cached thumbnail is removed from the old folder only after a successful
                    // move; the destination builds its own on first display.
                    File thumb = new File(file.getParent() + "/.thumbs", file.getName());
                    if (thumb.exists() && success) {
                        thumb.delete();
                    }
                }
            } else {
                //Single long-pressed file.
                File file = new File(sourcePath);
                success = file.renameTo(fileActions.uniqueFile(new File(targetPath, file.getName())));
                if (!success) {
                    try {
                        fileActions.moveFile(file, fileActions.uniqueFile(new File(targetPath, file.getName())));
                        success = true;
                    } catch (IOException e) {
                        success = false;
                    }
                }
                // count is 1 for a single file that moved.
                if (success) {
                    count++;
                }
                File thumb = new File(file.getParent() + "/.thumbs", file.getName());
                if (thumb.exists() && success) {
                    thumb.delete();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            // The folder is rescanned rather than patched, since moved files have left it.
            loadImages();
            animateItems = false;
            imageAdapter.clearSelection();
            imageAdapter.notifyDataSetChanged();
            updateEmptyView();
            // count reports only moves that succeeded, e.g. "2 Photo(s) move successfull." when 2
            // of 3 moved.
            Toast.makeText(getApplicationContext(), count + " Photo(s) move successfull.", Toast.LENGTH_LONG).show();
        }
    }

    //AsyncTask will run while delete processing of images.
    public class DeleteImagesTask extends AsyncTask<String, Void, String> {

        /**
         * Files captured from the selection when the delete was confirmed.
         */
        ArrayList<FileVo> files;

        public DeleteImagesTask(ArrayList<FileVo> files) {
            this.files = files;
        }

        @Override
        protected String doInBackground(String... params) {

            // Each cached thumbnail goes first, then the image; the delete results are not
            // checked.
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i).getFileName());
                File thumb = new File(file.getParent() + "/.thumbs", file.getName());
                if (thumb.exists()) {
                    thumb.delete();
                }
                file.delete();
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            loadImages();
            animateItems = false;
            imageAdapter.clearSelection();
            imageAdapter.notifyDataSetChanged();
            updateEmptyView();
            // The toast counts the files requested, not the ones actually deleted.
            Toast.makeText(getApplicationContext(), files.size() + " Image(s) deleted successfull.", Toast.LENGTH_LONG).show();
        }
    }

    //AsyncTask will run while move processing of images.
    public class MoveImagesTask extends AsyncTask<String, Void, String> {

        /**
         * targetPath is the folder chosen in the picker; action is the picker tag that chooses the
         * branch.
         */
        final String targetPath;
        final String action;
        // Rows of the unhidden files, removed from imageList on the UI thread in onPostExecute.
        ArrayList<FileVo> removed = new ArrayList<>();

        public MoveImagesTask(String targetPath, String from) {
            this.targetPath = targetPath;
            this.action = from;
        }

        @Override
        protected String doInBackground(String... params) {
            // The from_edit tag unhides every selected file; any other tag unhides only the
            // long-pressed file.
            if (action.equalsIgnoreCase(getString(R.string.from_edit))) {
                processedCount = 0;
                //selected Files.
                ArrayList<FileVo> selectedFiles = imageAdapter.getSelectedItems();
                for (int i = 0; i < selectedFiles.size(); i++) {
                    processedCount++;
                    boolean success = false;
                    File file = new File(selectedFiles.get(i).getFileName());
                    // The destination file is named with FileNameCodec.restoreName of the stored
                    // name, whereas imports store files under encodeName.
                    File targetFile = fileActions.uniqueFile(new File(targetPath, FileNameCodec.restoreName(file.getName())));
                    success = file.renameTo(targetFile);
                    if (!success) {
                        try {
                            fileActions.moveFile(file, targetFile);
                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }
                    }
                    if (success) {
                        removed.add(selectedFiles.get(i));
                    }
                    File thumb = new File(file.getParent()+"/.thumbs", file.getName());
                    if (thumb.exists() && success) {
                        thumb.delete();
                    }
                    // On KitKat and above each new path is scanned so it appears in the gallery;
                    // older versions get a broadcast in onPostExecute.
                    if (isKitKatOrAbove) {
                        MediaScannerConnection.scanFile(ActivityAppImages.this,
                                new String[]{targetFile.toString()}, null, null);
                    }
                }
            } else {
                // Setting 1 makes onPostExecute take the success branch for the long-pressed file.
                processedCount = 1;
                boolean success = false;
                //Single long-pressed file.
                File file = new File(imageList.get(longPressedPosition).getFileName());
                File targetFile = fileActions.uniqueFile(new File(targetPath, FileNameCodec.restoreName(file.getName())));
                success = file.renameTo(targetFile);
                if (!success) {
                    try {
                        fileActions.moveFile(file, targetFile);
                        success = true;
                    } catch (IOException e) {
                        success = false;
                    }
                }
                if (success) {
                    removed.add(imageList.get(longPressedPosition));
                }
                File thumb = new File(file.getParent() + "/.thumbs", file.getName());
                if (thumb.exists() && success) {
                    thumb.delete();
                }
                if (isKitKatOrAbove) {
                    MediaScannerConnection.scanFile(ActivityAppImages.this,
                            new String[]{targetFile.toString()}, null, null);
                }
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            // processedCount is 0 only when the selection branch found nothing selected, which
            // leads to the toast below.
            if (processedCount > 0) {
                // removed holds the same objects taken from imageList, so removeAll drops exactly
                // the unhidden rows without rescanning the folder.
                imageList.removeAll(removed);
                animateItems = false;
                imageAdapter.clearSelection();
                imageAdapter.notifyDataSetChanged();
                updateEmptyView();
                if (!isKitKatOrAbove) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                Toast.makeText(getApplicationContext(), "images are moved to " + targetPath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.image)), Toast.LENGTH_LONG).show();

            }
        }
    }
}
