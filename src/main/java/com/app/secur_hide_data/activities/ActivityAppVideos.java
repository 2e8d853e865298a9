/*
 * Shows the files of one folder as a vertical list of video players and lets the user import,
 * record, play, rename, move, unhide and delete them. onCreate reads the folder path and title
 * from the intent, wires the toolbar, the bottom action bar and the FileActions callbacks, then
 * builds the list 300 ms later through refreshVideoList, loadVideoFiles and VideoAdapter. The
 * shared videoList is the single source for rows; the adapter's selectedPositions, the
 * selectedCount field and updateSelectionUi must stay in step, so every reload is followed by
 * deselectAll and notifyDataSetChanged. File work runs in four AsyncTasks (import, move between
 * folders, move out to a picked path, delete), each showing loadingDialog before work and hiding
 * it before touching the list on the main thread. Thumbnails are cached in a ".thumbs" folder
 * beside the videos, and each task that removes or relocates a video also deletes its cached
 * thumbnail.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.app.secur_hide_data.helper.ImageContentProvider;
import com.app.secur_hide_data.helper.PrefStore;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.tangxiaolv.telegramgallery.PhotoGalleryActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityAppVideos extends BaseActivity {
    /**
     * Delegate for rename, delete confirmation, details, folder creation, uniqueFile and moveFile;
     * its FileOpListener is set in onCreate and calls back into this screen.
     */
    FileActions fileStorage;
    /**
     * Folder picker shown with a tag of from_long_tab or from_edit; the path listener set in
     * onResume passes that tag to MoveVideosTask, which uses it to choose between the long-pressed
     * video and the checked ones.
     */
    FolderPickerFragment videoActionHandler;
    String logTag = "----- ActivityAppVideo";
    LoadingDialog loadingDialog;
    /**
     * Number of checked rows, changed by the row click handler, selectAll and deselectAll;
     * updateSelectionUi reads it for the title and the select-all state.
     */
    private int selectedCount = 0;
    /**
     * Shared counter: ImportVideosTask increments it, while MoveVideosTask resets it to zero and
     * then counts successful moves, which its onPostExecute reads to decide between the success
     * and the error toast.
     */
    private int processedCount;
    /**
     * Target file of the latest recording, set by startVideoCapture and read by onActivityResult
     * to add the recorded video to the list.
     */
    private File capturedFile;
    /**
     * Replaced by startVideoCapture with a timestamped name before it is encoded into the on-disk
     * name.
     */
    public String captureFileName = "Video.mp4";
    /**
     * Rows shown by the adapter, indexed by position. loadVideoFiles replaces the whole list,
     * import and capture append to it, and MoveVideosTask removes from it.
     */
    private ArrayList<FileVo> videoList;
    /**
     * Scratch entry reused by the loops that build FileVo objects; it holds no lasting state.
     */
    private FileVo currentVideo;
    Toolbar toolbar;
    LinearLayout bottomBar;
    ImageView selectAllIcon;
    TextView selectAllText;
    LinearLayout selectAllLayout;
    LinearLayout hideLayout;
    LinearLayout moveLayout;
    LinearLayout encryptionLayout;
    LinearLayout deleteLayout;
    RecyclerView videoRecycler;
    TextView emptyLabel;
    private VideoAdapter videoAdapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * Folder whose files are listed; it comes from the keyFilePath intent extra and is also the
     * destination of imports and recordings.
     */
    private String folderPath = "";
    private String screenTitle = "";
    /**
     * Full path of the single video chosen for "move" from the long-press menu, or empty for a
     * bulk move; onAdded reuses it to reopen the move dialog after a folder is created.
     */
    private String pendingMovePath = "";

    /**
     * True while rows show the selection overlay; taps then toggle selection instead of playing,
     * and long presses are ignored.
     */
    private boolean selectionMode = false;
    /**
     * Toggle state of the select-all button: true means the next tap deselects everything.
     */
    private boolean allSelected = false;
    private int pickRequestCode = 12;
    PrefStore sessionPrefs;
    /**
     * When true, rows play an entry animation as they are bound. Actions set it false before
     * refreshing so rows don't animate again, and a touch on the list sets it true.
     */
    boolean animateItems = true;
    /**
     * Adapter position of the last long-pressed row, read by the options dialog and by the
     * single-item branch of MoveVideosTask.
     */
    private int longPressedPosition = 0;

    /**
     * Fades the view from fully transparent to opaque over 400 ms; used as a row entry animation.
     */
    private void fadeIn(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(400L);
        view.startAnimation(fadeIn);
    }

    /**
     * Grows the view from zero to full size over 400 ms, pivoting on its own center (0.5, 0.5).
     */
    private void scaleIn(View view) {
        ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setDuration(400L);
        view.startAnimation(scale);
    }

    /**
     * Options menu for the long-pressed row. Every action first dismisses the dialog, then acts on
     * videoList at longPressedPosition, whose getFileName holds the full path on disk.
     */
    private void showItemOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater
                .inflate(R.layout.long_pressed_detail_dailog, null);
        builder.setView(dialogView);
        // builder.show returns the created dialog, which the click listeners below need in order
        // to dismiss it.
        final AlertDialog dialog = builder.show();
        TextView txtRename = dialogView.findViewById(R.id.long_pressed_detail_txt_rename);
        TextView txtUnhide = dialogView.findViewById(R.id.long_pressed_detail_txt_unhide);
        TextView txtDelete = dialogView.findViewById(R.id.long_pressed_detail_txt_delete);
        TextView txtDetail = dialogView.findViewById(R.id.long_pressed_detail_txt_detail);
        TextView txtMove = dialogView.findViewById(R.id.long_pressed_detail_txt_move);
        txtRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fileStorage.showRenameDialog(videoList.get(longPressedPosition).getFileName());
            }
        });
        txtUnhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The from_long_tab tag makes MoveVideosTask move only the long-pressed video once
                // a path is picked.
                videoActionHandler.show(getSupportFragmentManager(), getString(R.string.from_long_tab));
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fileStorage.confirmDelete(videoList.get(longPressedPosition).getFileName());
            }
        });
        txtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fileStorage.showFileDetails(videoList.get(longPressedPosition).getFileName(), false);
            }
        });
        txtMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saved before opening the dialog so that, if the user creates a folder instead of
                // picking one, onAdded can reopen the dialog for the same video.
                pendingMovePath = videoList.get(longPressedPosition).getFileName();
                showMoveDialog(videoList.get(longPressedPosition).getFileName());
            }
        });
    }

    /**
     * Starts the system camera app to record into the current folder under an encoded timestamp
     * name, e.g. a time of 123456 ms gives "VID_123456.mp4" before encoding.
     */
    private void startVideoCapture() {
        captureFileName = "VID_" + new Date().getTime() + ".mp4";
        File outputFile = new File(folderPath + "/" + FileNameCodec.encodeName(captureFileName));
        // Kept in a field because onActivityResult builds the list entry from this file, not from
        // the returned intent.
        capturedFile = outputFile;
        if (outputFile.exists()) {
            outputFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // With external storage mounted the camera gets a file Uri for the target; otherwise it
        // gets the app's content provider Uri.
        Uri outputUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Uri.fromFile(outputFile) : ImageContentProvider.CONTENT_URI;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // EXTRA_VIDEO_QUALITY of 1 requests high quality recording (0 would be low).
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        this.startActivityForResult(intent, BaseActivity.videoCaptureRequestCode);
    }

    /**
     * Returns a thumbnail bitmap for the video path, or null when the file is missing or no frame
     * can be extracted. It runs on the main thread for every row bind, so a cache miss costs a
     * frame extraction and a JPEG write.
     */
    private Bitmap loadThumbnail(String path) {
        Bitmap thumbBitmap = null;
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            return null;
        }
        // The cache folder is created on demand; the result of mkdirs is not checked.
        File thumbDir = new File(videoFile.getParent() + "/.thumbs");
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        // The thumbnail cache lives in a ".thumbs" folder beside the video. Each cached file is
        // named after the name stored on disk, where the delete, unhide and move tasks look for it.
        File thumbFile = new File(thumbDir.getPath() + "/" + videoFile.getName());
        if (thumbFile.exists()) {
            String thumbPath = thumbFile.getAbsolutePath();
            return BitmapFactory.decodeFile(thumbPath);
        }
        // With no cached file, a MINI_KIND frame is extracted and written as a JPEG at quality
        // 100. If the write fails, the error is only logged and the bitmap in memory is still
        // returned. A video with no frame to extract gets no cached file.
        thumbBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbBitmap == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(thumbFile);
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbBitmap;
    }

    /**
     * Slides the bottom bar in or out only when its visibility actually changes. Showing makes it
     * visible as the animation starts and moves it to translation 0; hiding moves it to 120 pixels
     * down and sets GONE when the animation ends. The empty label is refreshed either way.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.animate()
                        .translationYBy(120)
                        .translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        });
            }
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.animate()
                    .translationYBy(0)
                    .translationY(120)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomBar.setVisibility(View.GONE);
                        }
                    });
        }
        updateEmptyView();
    }

    /**
     * Shows the empty label only when videoList has no entries; videoList must already be built.
     */
    public void updateEmptyView() {
        if (this.videoList.size() > 0) {
            this.emptyLabel.setVisibility(View.GONE);
        } else {
            this.emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First-run tutorial pointing at the add and edit toolbar items. The flag is cleared before
     * showing, so it appears once even if the screen closes mid-sequence. Targets are not
     * cancelable, and the sequence listener does nothing on any step.
     */
    public void showTutorial() {
        sessionPrefs.setAppVideosFt(false);
        TapTargetSequence sequence = new TapTargetSequence(this);
        TapTarget[] targets = new TapTarget[2];
        targets[0] = TapTarget.forToolbarMenuItem(this.toolbar, R.id.action_bar_menu_item_image_add, "Add Video",
                "Hide your secret videos from gallery or record by camera.")
                .outerCircleColor(R.color.OrangeRed)
                .outerCircleAlpha(0.96F)
                .targetCircleColor(R.color.Tan)
                .titleTextSize(22)
                .titleTextColor(R.color.White)
                .descriptionTextSize(15)
                .descriptionTextColor(R.color.White)
                .textColor(R.color.White)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.themeColor)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(40);
        targets[1] = TapTarget.forToolbarMenuItem(this.toolbar, R.id.action_bar_menu_item_image_edit, "Edit",
                "You can unhide,delete or move multiple videos by edit.")
                .outerCircleColor(R.color.Tan)
                .outerCircleAlpha(0.96F)
                .targetCircleColor(R.color.OrangeRed)
                .titleTextSize(22)
                .titleTextColor(R.color.White)
                .descriptionTextSize(15)
                .descriptionTextColor(R.color.White)
                .textColor(R.color.White)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.themeColor)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(40);
        sequence.targets(targets);
        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
            }

            @Override
            public void onSequenceStep(TapTarget t, boolean clicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget t) {
            }
        });
        sequence.start();
    }

    /**
     * Title rule: a positive count wins ("3 video(s) selected" for three checked rows), then
     * selection mode shows the select_video prompt, otherwise the folder title. The select-all
     * button switches to "unselect all" only when the count is positive and equals the list size,
     * e.g. 4 of 4.
     */
    public void updateSelectionUi() {
        String title = null;
        if (this.selectedCount > 0) {
            title = selectedCount + " " + "video(s) selected";
        } else if (this.selectionMode) {
            title = getString(R.string.select_video);
        } else {
            title = this.screenTitle;
        }
        // userNameView is inherited from BaseActivity and acts as the toolbar title.
        this.userNameView.setText(title);
        if (this.selectedCount > 0 && this.selectedCount == this.videoList.size()) {
            this.allSelected = true;
            this.selectAllText.setText(getString(R.string.un_select_all));
            this.selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
        } else {
            this.allSelected = false;
            this.selectAllText.setText(getString(R.string.select_all));
            this.selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
        }
    }

    /**
     * Offers every other subfolder of the video root as a move target. An empty path means a bulk
     * move of the checked rows, so at least one must be checked; a non-empty path moves that one
     * file. The chosen folder and the path go to MoveToFolderTask.
     */
    public void showMoveDialog(final String path) {
        if (this.videoAdapter != null) {
            if (path.equalsIgnoreCase("") && this.videoAdapter.getCheckedVideos().size() <= 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                return;
            }
            // If the root cannot be listed, listFiles returns null and the dialog is silently
            // skipped.
            File[] allFiles = new File(ApplicationClass.getDataPath() + ApplicationClass.typeVideo + ApplicationClass.noMediaFile).listFiles();
            if (allFiles == null) {
                return;
            }
            //load only directory from list
            final ArrayList<FileVo> folderList = new ArrayList<>();
            for (int i = 0; i < allFiles.length; i++) {
                // Only directories are offered, and the folder being viewed is left out by a
                // case-insensitive path comparison.
                if (!allFiles[i].isFile() && !allFiles[i].getPath().equalsIgnoreCase(folderPath)) {
                    currentVideo = new FileVo();
                    // As in loadVideoFiles, fileSize holds the index, fileName the full path and
                    // filePath the short name shown in the list.
                    currentVideo.setFileSize(i);
                    currentVideo.setFileName(allFiles[i].getPath());
                    currentVideo.setFilePath(allFiles[i].getName());
                    folderList.add(currentVideo);
                }
            }
            String[] moveTo = new String[folderList.size()];
            for (int i = 0; i < folderList.size(); i++) {
                moveTo[i] = folderList.get(i).getFilePath();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Move to...");
            builder.setCancelable(true);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater
                    .inflate(R.layout.move_to_files, null);
            final ListView listView = (ListView) dialogView.findViewById(R.id.listview);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, moveTo);
            listView.setAdapter(adapter);
            // Row 0 starts checked, so getCheckedItemPosition gives the first folder if the user
            // picks nothing.
            listView.setItemChecked(0, true);
            builder.setView(dialogView);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(getString(R.string.create_folder), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Folder creation goes through FileActions; on success its onAdded callback
                    // reopens this dialog with pendingMovePath.
                    fileStorage.showAddFolderDialog(ApplicationClass.getDataPath() + ApplicationClass.typeVideo + ApplicationClass.noMediaFile + "/");
                }
            });
            builder.setPositiveButton(getString(R.string.move), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // With no target folder there is nothing to index, so the move is refused with
                    // a toast.
                    if (folderList.size() > 0) {
                        dialog.dismiss();
                        String destination = folderList.get(listView.getCheckedItemPosition()).getFileName();
                        new MoveToFolderTask(destination, path).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "First you should create new folder.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // This copy of the list is only logged; the import uses the second read below.
            List<String> paths = (List<String>) data.getSerializableExtra("PHOTOS");
            logMessage("selected videos " + paths);
            ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
            new ImportVideosTask(photos).execute();
        } else {
            if (requestCode == BaseActivity.videoCaptureRequestCode && resultCode == RESULT_OK) {
                // The new entry is appended at index videoList.size() without rereading the
                // folder, and selection mode is closed so the new row is not half-selected.
                FileVo newVideo = new FileVo();
                newVideo.setFileSize(videoList.size());
                newVideo.setFilePath(capturedFile.getName());
                newVideo.setFileName(capturedFile.getPath());
                videoList.add(newVideo);
                selectionMode = false;
                setBottomBarVisible(false);
                animateItems = false;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Binds videoList rows to video player rows. Selection is stored per adapter position in
     * selectedPositions, not per file, so any change to videoList must be followed by deselectAll
     * to keep positions meaningful.
     */
    public class VideoAdapter extends RecyclerView.Adapter<ActivityAppVideos.VideoAdapter.ViewHolder> {
        SparseBooleanArray selectedPositions = new SparseBooleanArray();
        private final PorterDuffColorFilter selectedFilter;
        private final PorterDuffColorFilter normalFilter;

        public VideoAdapter() {
            this.normalFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.MULTIPLY);
            this.selectedFilter = new PorterDuffColorFilter(
                    ContextCompat.getColor(ActivityAppVideos.this,
                            R.color.color_semi_transparent_blue),
                    PorterDuff.Mode.MULTIPLY);
        }

        public int getItemCount() {
            return videoList.size();
        }

        /**
         * Returns the checked entries in list order, checking only positions 0 to size-1; stale
         * keys beyond the list end are ignored.
         */
        public ArrayList<FileVo> getCheckedVideos() {
            ArrayList<FileVo> checked = new ArrayList<>();
            for (int i = 0; i < videoList.size(); i++) {
                if (this.selectedPositions.get(i)) {
                    checked.add(videoList.get(i));
                }
            }
            return checked;
        }

        /**
         * Each clickable view is tagged with its position, and the listeners read the tag when
         * clicked. The selection overlay toggles selection and the count; the player's thumbnail
         * opens an external player or, when long pressed, the options dialog. The row then gets
         * its thumbnail, selection color, overlay visibility, optional entry animation and player
         * setup.
         */
        public void onBindViewHolder(final ActivityAppVideos.VideoAdapter.ViewHolder holder, final int position) {
            holder.thumbnail.setTag(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectionMode) {
                        if (VideoAdapter.this.selectedPositions.get(((Integer) view.getTag()).intValue())) {
                            VideoAdapter.this.selectedPositions.put(((Integer) view.getTag()), false);
                            ((ImageView) view).setBackgroundColor(Color.TRANSPARENT);
                            // Guards the count against going below zero if a row was unchecked
                            // without having been counted.
                            if (selectedCount > 0) {
                                selectedCount--;
                            }
                        } else {
                            VideoAdapter.this.selectedPositions.put(((Integer) view.getTag()), true);
                            ((ImageView) view).setBackgroundColor(ContextCompat.getColor(ActivityAppVideos.this, R.color.color_semi_transparent_blue));
                            selectedCount++;
                        }
                        updateSelectionUi();
                    }
                }
            });
            holder.videoPlayer.thumbImageView.setTag(position);
            holder.videoPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!selectionMode) {
                        // The data set from Uri.parse is replaced by setDataAndType with a file
                        // Uri and the "video/mp4" type.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoList.get(((Integer) view.getTag()).intValue()).getFileName()));
                        intent.setDataAndType(Uri.fromFile(new File(videoList.get(((Integer) view.getTag())).getFileName())), "video/mp4");
                        // resolveActivity returns null when no installed app handles the intent,
                        // in which case a toast is shown instead of starting an activity.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "You don`t have any video player app in your mobile app", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            holder.videoPlayer.thumbImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!selectionMode) {
                        longPressedPosition = ((Integer) view.getTag()).intValue();
                        showItemOptionsDialog();
                    }
                    // Returns true even in selection mode, so a long press never falls through to
                    // the click listener.
                    return true;
                }
            });
            holder.videoPlayer.thumbImageView.setImageBitmap(loadThumbnail(videoList.get(position).getFileName()));
            if (this.selectedPositions.get(position)) {
                holder.thumbnail.setBackgroundColor(ContextCompat.getColor(ActivityAppVideos.this, R.color.color_semi_transparent_blue));
            } else {
                holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
            }
            if (ActivityAppVideos.this.selectionMode) {
                holder.thumbnail.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
            // ContactColumns.useZoomAnimation is a static flag flipped on each onCreate, so
            // successive openings alternate between scale and fade.
            if (ActivityAppVideos.this.animateItems) {
                if (ContactColumns.useZoomAnimation) {
                    scaleIn(holder.itemView);
                } else {
                    fadeIn(holder.itemView);
                }
            }
            // The player gets the on-disk path as its source and the decoded name as its title.
            holder.videoPlayer.setUp(videoList.get(position).getFileName(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, FileNameCodec.restoreName(videoList.get(position).getFilePath()));
        }

        public ActivityAppVideos.VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_custom_gridview_video, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Stops any running entry animation when a row scrolls off, so a recycled view doesn't
         * carry it over.
         */
        public void onViewDetachedFromWindow(ActivityAppVideos.VideoAdapter.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Marks every current position and sets the count to the list size; callers must still
         * call notifyDataSetChanged to repaint rows.
         */
        public void selectAll() {
            for (int i = 0; i < videoList.size(); i++) {
                this.selectedPositions.put(i, true);
            }
            selectedCount = videoList.size();
            updateSelectionUi();
        }

        /**
         * Clears all marks and the count; refreshVideoList also calls it on a fresh adapter to
         * reset the shared counter.
         */
        public void deselectAll() {
            this.selectedPositions.clear();
            selectedCount = 0;
            updateSelectionUi();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            JCVideoPlayerStandard videoPlayer;
            ImageView thumbnail;
            TextView textView;

            public ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.row_custom_gridview_video_txt_title);
                thumbnail = (ImageView) view.findViewById(R.id.row_custom_gridview_thumbImage);
                videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.row_custom_gridview_video_player);
                RelativeLayout rlvideo = (RelativeLayout) view.findViewById(R.id.row_custom_gridview_video_rl_main);
            }

            public void onClick(View view) {
                logMessage(logTag + "item click 1");
            }
        }
    }

    /**
     * Moves videos between folders under the video root, keeping their on-disk names. A non-empty
     * sourcePath moves just that file, otherwise every checked row is moved. Each file is first
     * renamed into the target through uniqueFile and, if rename fails, copied with moveFile; only
     * a successful move deletes the source's cached thumbnail.
     */
    public class MoveToFolderTask extends AsyncTask<String, Void, String> {
        String destination;
        String sourcePath;
        int movedCount;

        public MoveToFolderTask(String destination, String sourcePath) {
            this.destination = destination;
            this.sourcePath = sourcePath;
        }

        protected void onPreExecute() {
            loadingDialog.show();
        }

        protected String doInBackground(String... params) {
            if (!sourcePath.equalsIgnoreCase("")) {
                File sourceFile = new File(sourcePath);
                // renameTo returns false instead of throwing, so the moveFile fallback is tried;
                // an IOException from the fallback leaves the file counted as not moved.
                boolean moved = sourceFile.renameTo(fileStorage.uniqueFile(new File(destination, sourceFile.getName())));
                if (!moved) {
                    try {
                        fileStorage.moveFile(sourceFile, fileStorage.uniqueFile(new File(destination, sourceFile.getName())));
                        moved = true;
                    } catch (IOException e) {
                        // moved stays false
                    }
                }
                if (moved) {
                    movedCount = 1;
                }
                // The thumbnail cache is keyed by folder and name, so after a move the old entry
                // would be orphaned; the target folder builds its own on the next bind.
                File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                if (thumbFile.exists() && moved) {
                    thumbFile.delete();
                }
            } else {
                // Reads the checked rows from the background thread; the selection is still intact
                // because it is cleared only in onPostExecute.
                ArrayList<FileVo> checked = videoAdapter.getCheckedVideos();
                for (int i = 0; i < checked.size(); i++) {
                    File sourceFile = new File(checked.get(i).getFileName());
                    boolean moved = sourceFile.renameTo(fileStorage.uniqueFile(new File(destination, sourceFile.getName())));
                    if (!moved) {
                        try {
                            fileStorage.moveFile(sourceFile, fileStorage.uniqueFile(new File(destination, sourceFile.getName())));
                            moved = true;
                        } catch (IOException e) {
                            // moved stays false
                        }
                    }
                    if (moved) {
                        movedCount++;
                    }
                    File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                    if (thumbFile.exists() && moved) {
                        thumbFile.delete();
                    }
                }
            }

            return "Executed";
        }

        /**
         * Reloads the folder from disk rather than editing videoList, then clears selection. The
         * toast reports successes: with 3 checked and one failure it reads "2 Video(s) move
         * successfull.".
         */
        protected void onPostExecute(String result) {
            loadingDialog.hide();
            loadVideoFiles();
            animateItems = false;
            videoAdapter.deselectAll();
            videoAdapter.notifyDataSetChanged();
            updateEmptyView();
            Toast.makeText(getApplicationContext(), movedCount + " Video(s) move successfull.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds videoList from the non-directory entries of folderPath in listFiles order, so the
     * ".thumbs" cache folder is never listed. If the folder cannot be listed, the list is left
     * empty. Callers must call notifyDataSetChanged and deselectAll themselves.
     */
    public void loadVideoFiles() {
        File sourceFolder = new File(folderPath);

        File[] files = sourceFolder.listFiles();

        videoList = new ArrayList<>();

        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                currentVideo = new FileVo();
                // fileSize holds the row index here, not a byte count; fileName holds the full
                // path and filePath the on-disk name.
                currentVideo.setFileSize(videoList.size());
                currentVideo.setFileName(files[i].getPath());
                currentVideo.setFilePath(files[i].getName());
                videoList.add(currentVideo);
            }
        }
    }

    /**
     * Deletes each given video and its cached thumbnail from disk, then reloads the folder.
     */
    public class DeleteVideosTask extends AsyncTask<String, Void, String> {
        ArrayList<FileVo> videos;

        public DeleteVideosTask(ArrayList<FileVo> videos) {
            this.videos = videos;
        }

        protected void onPreExecute() {
            loadingDialog.show();
        }

        protected String doInBackground(String... params) {
            for (int i = 0; i < videos.size(); i++) {
                File sourceFile = new File(videos.get(i).getFileName());
                File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
                // The result of delete is not checked, so a failed delete still counts in the
                // toast.
                sourceFile.delete();
            }
            return "Executed";
        }

        /**
         * The toast reports how many videos were requested, not how many deletions succeeded; the
         * reload shows what is actually left.
         */
        protected void onPostExecute(String result) {
            loadingDialog.hide();
            loadVideoFiles();
            animateItems = false;
            videoAdapter.deselectAll();
            videoAdapter.notifyDataSetChanged();
            // videos is the list captured when the delete was confirmed, so its size stays fixed
            // even after the reload.
            Toast.makeText(getApplicationContext(), videos.size() + " Video(s) deleted successfull.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves each picked file into folderPath under an encoded, uniquified name, using rename first
     * and moveFile as a fallback. Successful entries are collected in importedVideos and appended
     * to videoList on the main thread in onPostExecute, never from the background.
     */
    public class ImportVideosTask extends AsyncTask<String, Void, String> {
        ArrayList<String> filePaths;
        ArrayList<FileVo> importedVideos = new ArrayList<>();

        public ImportVideosTask(ArrayList<String> filePaths) {
            this.filePaths = filePaths;
        }

        protected void onPreExecute() {
            loadingDialog.show();
        }

        protected String doInBackground(String... params) {
            String destination = folderPath + "/";

            for (int i = 0; i < filePaths.size(); i++) {
                processedCount++;
                File sourceFile = new File(filePaths.get(i));

                String destinationPath = destination + FileNameCodec.encodeName(sourceFile.getName());
                File destinationFile = fileStorage.uniqueFile(new File(destinationPath));

                boolean moved = sourceFile.renameTo(destinationFile);

                // If renaming failed, fall back to moving the file
                if (!moved) {
                    try {
                        fileStorage.moveFile(sourceFile, destinationFile);
                        moved = true;
                    } catch (IOException e1) {
                        // moved stays false
                    }
                }

                if (moved){
                    FileVo newVideo = new FileVo();
                    // Indices continue after the current list and earlier imports: with 5 rows and
                    // 2 successful imports they become 5 and 6.
                    newVideo.setFileSize(videoList.size() + importedVideos.size());
                    newVideo.setFilePath(destinationFile.getName());
                    newVideo.setFileName(destinationFile.getPath());
                    importedVideos.add(newVideo);
                }

                // On KitKat and above, the MediaStore row for the old path is deleted so the
                // gallery stops listing the moved file; older versions instead get one
                // ACTION_MEDIA_MOUNTED broadcast after the loop to trigger a rescan.
                if (isKitKatOrAbove) {
                    if (moved) {
                        Uri uri = MediaStore.Files.getContentUri("external");
                        getContentResolver().delete(uri,MediaStore.Images.Media.DATA + "=?",new String[]{filePaths.get(i)});
                    }
                }
            }

            if (!isKitKatOrAbove) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return "Executed";
        }

        protected void onPostExecute(String result) {
            loadingDialog.hide();
            // Appends to the current list instead of rereading the folder, and closes the bottom
            // bar.
            videoList.addAll(importedVideos);
            setBottomBarVisible(false);
            animateItems = false;
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Back first leaves selection mode, clearing checks and restoring the title; only outside
     * selection mode does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            setBottomBarVisible(false);
            animateItems = false;
            if (videoAdapter != null) {
                videoAdapter.deselectAll();
                videoAdapter.notifyDataSetChanged();
            }
            userNameView.setText(screenTitle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.setContentView(R.layout.fragment_list_item);
        sessionPrefs = new PrefStore(this);
        // Below 13 opens an interstitial loads on even counts only: counts 0, 2, 4 up to 12 load,
        // which makes 7 loads, and from 13 on none load. The counter increments on every open.
        if (sessionPrefs.getImageAdCount() < 13) {
            if (sessionPrefs.getImageAdCount() % 2 == 0) {
                this.loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_video_screen));
            }
        }
        sessionPrefs.setImageAdCount(sessionPrefs.getImageAdCount() + 1);
        // Flipping the static flag makes each new opening of this screen alternate the row entry
        // animation.
        if (ContactColumns.useZoomAnimation) {
            ContactColumns.useZoomAnimation = false;
        } else {
            ContactColumns.useZoomAnimation = true;
        }
        loadingDialog = new LoadingDialog(this);
        videoActionHandler = new FolderPickerFragment();
        fileStorage = new FileActions(this);
        folderPath = getIntent().getExtras().getString(ApplicationClass.keyFilePath);
        screenTitle = getIntent().getExtras().getString(ApplicationClass.keyFileName);
        toolbar = (Toolbar) findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_app_images_list);
        userNameView.setText(screenTitle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        bottomBar = (LinearLayout) findViewById(R.id.fragment_list_item_ll_bottom);
        selectAllIcon = (ImageView) findViewById(R.id.fragment_list_item_img_select_all);
        selectAllText = (TextView) findViewById(R.id.fragment_list_item_button_select_all);
        selectAllLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_select_all);
        hideLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_hide);
        moveLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_move);
        encryptionLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_encryption);
        deleteLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_delete);
        videoRecycler = (RecyclerView) findViewById(R.id.fragment_list_item_listview);
        emptyLabel = (TextView) findViewById(R.id.fragment_list_item_textView_empty);

        // Tapping the empty-folder label opens the gallery picker, the same as the toolbar gallery
        // item.
        emptyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rebuilds the list with a fresh adapter, then stops the spinner at once since the
                // reload is synchronous.
                refreshVideoList();
                refreshLayout.setRefreshing(false);
            }
        });
        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Toggles between selecting and deselecting all rows based on allSelected. selectAll and
        // deselectAll also call updateSelectionUi, which updates the title and recomputes the same
        // button state.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoList.size() > 0) {
                    animateItems = false;
                    if (allSelected) {
                        allSelected = false;
                        if (videoAdapter != null) {
                            videoAdapter.deselectAll();
                            videoAdapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
                    } else {
                        allSelected = true;
                        if (videoAdapter != null) {
                            videoAdapter.selectAll();
                            videoAdapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.un_select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
                    }
                } else {
                    Toast.makeText(ActivityAppVideos.this, getString(R.string.add_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                }
            }
        });

        hideLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The hide action opens the folder picker with the from_edit tag; the picked path
                // makes MoveVideosTask move every checked video there under its decoded name.
                if (videoAdapter != null && videoAdapter.getCheckedVideos().size() > 0) {
                    videoActionHandler.show(getSupportFragmentManager(), getString(R.string.from_edit));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                }
            }
        });

        moveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing pendingMovePath marks this as a bulk move, both now and if onAdded
                // reopens the dialog after a folder is created.
                pendingMovePath = "";
                showMoveDialog("");
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoAdapter != null) {
                    // The checked list is captured when the bar is tapped, so the delete acts on
                    // that selection even though the confirmation dialog is not cancelable.
                    final ArrayList<FileVo> videos = videoAdapter.getCheckedVideos();
                    if (videos.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppVideos.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Delete");
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.video)));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new DeleteVideosTask(videos).execute("executeFirstParameter");
                            }
                        });
                        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                }
            }
        });

        encryptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        // onAdded reopens the move dialog after a new folder is created; onRefresh reloads after
        // FileActions renames or deletes. Without an adapter yet it runs the full first-time build
        // instead.
        fileStorage.setListener(new FileActions.FileOpListener() {
            public void onAdded(boolean added) {
                if (added) {
                    showMoveDialog(pendingMovePath);
                }
            }

            public void onRefresh(boolean refresh) {
                if (refresh) {
                    animateItems = false;
                    if (videoAdapter != null) {
                        loadVideoFiles();
                        videoAdapter.deselectAll();
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        refreshVideoList();

                    }
                }
            }
        });

        // The first list build runs on the main thread 300 ms after onCreate. Until then videoList
        // and videoAdapter are null, which is why handlers check videoAdapter before using it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshVideoList();
            }
        }, 300);

        // The singleton notifier holds one listener; other code triggers onChanged to make this
        // screen reload and clear selection. onDestroy clears it again.
        ChangeNotifier.getInstance().setListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void onChanged() {
                loadVideoFiles();
                animateItems = false;
                if (videoAdapter != null) {
                    videoAdapter.deselectAll();
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });

        if (sessionPrefs.isAppVideosFt()) {
            showTutorial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.action_menu_app_camera_option, menu);
        return true;
    }


    /**
     * The edit item always clears selection first, then toggles selection mode if there is at
     * least one video; with no videos it only shows a toast.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bar_menu_item_gallery:
                openGallery();
                break;
            case R.id.action_bar_menu_item_camera:
                startVideoCapture();
                break;
            case R.id.action_bar_menu_item_image_edit:
                animateItems = false;
                if (videoAdapter != null) {
                    videoAdapter.deselectAll();
                    videoAdapter.notifyDataSetChanged();
                }
                if (videoList != null && videoList.size() > 0) {
                    if (selectionMode) {
                        selectionMode = false;
                        userNameView.setText(screenTitle);
                        setBottomBarVisible(false);
                    } else {
                        selectionMode = true;
                        userNameView.setText(getString(R.string.select_video));
                        setBottomBarVisible(true);
                    }
                } else {
                    Toast.makeText(ActivityAppVideos.this, getString(R.string.add_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
                }
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any inline player that is still playing when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's listener from the singleton so the notifier no longer refers to a
        // destroyed activity.
        ChangeNotifier.getInstance().setListener(null);
    }


    protected void onResume() {
        super.onResume();
        // The picker's listener is set again on every resume; a null or empty path means nothing
        // was picked.
        videoActionHandler.setPathListener(new PathSelectedListener() {
            public void onPathSelected(String path, String from) {
                if (path != null && !path.equalsIgnoreCase("")) {
                    new MoveVideosTask(path, from).execute("executeFirstParameter");
                }
            }
        });
    }

    /**
     * Moves videos out of the folder to a picked path, restoring their decoded names. The
     * from_edit origin moves every checked row; any other origin moves only the long-pressed row.
     * Cached thumbnails of moved files are deleted, and the destination is media-scanned on KitKat
     * and above.
     */
    public class MoveVideosTask extends AsyncTask<String, Void, String> {
        final String destination;
        final String origin;
        ArrayList<FileVo> movedVideos = new ArrayList<>();

        public MoveVideosTask(String destination, String origin) {
            this.destination = destination;
            this.origin = origin;
        }

        protected void onPreExecute() {
            loadingDialog.show();
        }

        protected String doInBackground(String... params) {
            if (origin.equalsIgnoreCase(getString(R.string.from_edit))) {
                // The counter is shared with ImportVideosTask, so it is reset before counting this
                // run's moves.
                processedCount = 0;
                ArrayList<FileVo> checked = videoAdapter.getCheckedVideos();
                for (int i = 0; i < checked.size(); i++) {
                    File sourceFile = new File(checked.get(i).getFileName());

                    // The file leaves with its decoded name, made unique in the destination by
                    // uniqueFile, and the same File object is used for rename, fallback and scan.
                    File destinationFile = fileStorage.uniqueFile(new File(destination, FileNameCodec.restoreName(sourceFile.getName())));

                    boolean moved = sourceFile.renameTo(destinationFile);
                    // If renaming failed, fall back to moving the file
                    if (!moved) {
                        try {
                            fileStorage.moveFile(sourceFile, destinationFile);
                            moved = true;
                        } catch (IOException e) {
                            // moved stays false
                        }
                    }
                    if (moved) {
                        // Only videos that actually moved are counted and removed from the list
                        // (in onPostExecute), so failed ones stay visible.
                        processedCount++;
                        movedVideos.add(checked.get(i));
                    }
                    File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                    if (thumbFile.exists() && moved) {
                        thumbFile.delete();
                    }
                    if (isKitKatOrAbove) {
                        // Each destination path is handed to the media scanner so galleries can
                        // list it; older versions get one broadcast in onPostExecute instead.
                        MediaScannerConnection.scanFile(ActivityAppVideos.this, new String[]{destinationFile.toString()}, null, null);
                    }
                }
            } else {
                processedCount = 0;
                // The long-pressed position is read again here, in the background, when the task
                // runs.
                File sourceFile = new File(videoList.get(longPressedPosition).getFileName());
                File destinationFile = fileStorage.uniqueFile(new File(destination, FileNameCodec.restoreName(sourceFile.getName())));
                boolean moved = sourceFile.renameTo(destinationFile);
                // If renaming failed, fall back to moving the file
                if (!moved) {
                    try {
                        fileStorage.moveFile(sourceFile, destinationFile);
                        moved = true;
                    } catch (IOException e) {
                        // moved stays false
                    }
                }
                if (moved) {
                    processedCount = 1;
                    movedVideos.add(videoList.get(longPressedPosition));
                }
                File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                if (thumbFile.exists() && moved) {
                    thumbFile.delete();
                }
                if (isKitKatOrAbove) {
                    MediaScannerConnection.scanFile(ActivityAppVideos.this, new String[]{destinationFile.toString()}, null, null);
                }
            }

            return "Executed";
        }

        protected void onPostExecute(String result) {
            loadingDialog.hide();
            // Zero processed videos means nothing was moved (or nothing was checked when the edit
            // action ran).
            if (processedCount > 0) {
                // The entries in movedVideos are the same objects taken from videoList, so
                // removeAll matches them without rereading the folder.
                videoList.removeAll(movedVideos);
                animateItems = false;
                videoAdapter.deselectAll();
                videoAdapter.notifyDataSetChanged();
                if (!isKitKatOrAbove) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                Toast.makeText(getApplicationContext(), "videos are moved to " + destination, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.video)), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the gallery picker for many items at once with no mime filter; the picked paths come
     * back to onActivityResult under pickRequestCode. Without mounted external storage only a
     * toast is shown.
     */
    public void openGallery() {
        if (FileActions.isExternalStorageMounted()) {
            GalleryConfig.Build builder = new GalleryConfig.Build();
            GalleryConfig config = builder.limitPickPhoto(100 * 1000)
                    .singlePhoto(false)
                    .hintOfPick("this is pick hint")
                    .filterMimeTypes(new String[0])
                    .pickPhoto(false)
                    .build();
            PhotoGalleryActivity.openActivity(this, pickRequestCode, config);
        } else {
            Toast.makeText(ActivityAppVideos.this, getString(R.string.alert_sdcard), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefixes logTag and hands the text to BaseActivity.ignoreMessage.
     */
    public void logMessage(String msg) {
        this.ignoreMessage(logTag + msg);
    }

    /**
     * Full rebuild: makes sure the folder exists, reloads videoList, and installs a new layout
     * manager and a new adapter, so any previous selection is discarded. With external storage
     * unmounted it only shows an alert.
     */
    public void refreshVideoList() {
        if (FileActions.isExternalStorageMounted()) {
            File file = new File(folderPath);
            if (!file.exists()) {
                // A missing folder is created before listing, and the toast reports that it was
                // missing.
                file.mkdirs();
                Toast.makeText(ActivityAppVideos.this, "File Does Not Exists", Toast.LENGTH_LONG).show();
            }
            loadVideoFiles();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            videoRecycler.setLayoutManager(mLayoutManager);
            videoAdapter = new VideoAdapter();
            // A new adapter starts with no checked rows, so the selected count is reset with it.
            videoAdapter.deselectAll();
            videoRecycler.setAdapter(videoAdapter);
            // Any touch on the list turns row animations back on for rows bound while scrolling;
            // returning false leaves the touch to the list.
            videoRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    animateItems = true;
                    return false;
                }
            });
            // The bottom bar is hidden because the new adapter starts with nothing selected.
            setBottomBarVisible(false);
        } else {
            DialogUtils.showAlert(ActivityAppVideos.this, getString(R.string.alert_sdcard));
        }
    }
}
