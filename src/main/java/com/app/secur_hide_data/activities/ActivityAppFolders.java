/*
 * Shows the subfolders of one media category's hidden data directory as a grid and lets the user
 * create, open, rename, delete, unhide and detail them. The intent's folderType picks both the
 * directory (data path + folderType + noMediaFile) and the activity a tap opens. loadFolders
 * rebuilds the shared folders list, which FolderAdapter reads by position and whose selection it
 * keys by position in selectedItems, while updateSelectionUi keeps selectedCount, allSelected and
 * the title in step. Deletes and moves run in AsyncTasks whose onPostExecute reloads or trims the
 * list and clears the selection on the UI thread. The FileActions onRefresh callback and the
 * FolderPickerFragment path listener, attached in refreshFolderList and onResume, feed later
 * changes back into the grid.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.FolderPickerFragment;
import com.app.secur_hide_data.PathSelectedListener;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.databaseapi.FileVo;
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.GridLayoutManagerAutoFit;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * userNameView, prefs, isKitKatOrAbove, isMarshmallowOrAbove, ignoreMessage, loadInterstitial and
 * the all-files-access methods are not declared here and come from BaseActivity.
 */
public class ActivityAppFolders extends BaseActivity {
    RecyclerView folderList;

    /**
     * The tag passed to show() (from_edit or from_long_tab) comes back as the from argument of
     * onPathSelected and chooses the batch or single-folder branch of MoveFoldersTask.
     */
    FolderPickerFragment actionHandler;
    FileActions fileManager;
    LoadingDialog progressDialog;


    private FolderAdapter adapter;
    /**
     * Replaced by a new list on every loadFolders call, so a list handed to DeleteFoldersTask
     * earlier is not changed by a later reload.
     */
    private ArrayList<FileVo> folders;
    /**
     * Scratch holder reused by loadFolders while building each entry.
     */
    private FileVo folderItem;
    Toolbar toolbar;
    private LinearLayout bottomBar;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    private LinearLayout selectAllLayout;
    private LinearLayout deleteLayout;
    private LinearLayout hideLayout;
    private TextView emptyText;

    /**
     * folderType doubles as the default toolbar title and as the path segment of the category
     * directory.
     */
    String logTag = "----- ActivityAppFolders", folderType = "";
    /**
     * selectionMode makes thumbnail taps toggle selection instead of opening the folder, and
     * allSelected records whether every folder is currently selected.
     */
    private boolean allSelected = false, selectionMode = false;
    boolean firstResume = true;
    /**
     * processedCount is written by MoveFoldersTask in the background and read in its
     * onPostExecute. longPressedPosition is the adapter position captured on long-press and used
     * by the menu actions and the single-folder move.
     */
    private int processedCount, selectedCount = 0, longPressedPosition = 0;
    /**
     * Set to false before programmatic notifyDataSetChanged calls so rebinding does not replay the
     * entrance animation. The touch listener sets it back to true so rows scrolled in by the user
     * animate.
     */
    boolean animateItems = true;
    /**
     * Kept so refreshFolderList can remove the previous listener before attaching a new one.
     */
    private RecyclerView.OnItemTouchListener touchListener;


    /**
     * Every action works on folders.get(longPressedPosition). The move option is hidden. Unhide
     * opens the picker tagged from_long_tab, which sends the result to the single-folder branch of
     * MoveFoldersTask.
     */
    private void showLongPressMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.long_pressed_detail_dailog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();
        TextView txtRename = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_rename);
        TextView txtUnhide = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_unhide);
        TextView txtDelete = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_delete);
        TextView txtDetail = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_detail);
        TextView txtMove = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_move);
        txtMove.setVisibility(View.GONE);

        txtRename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // getFileName holds the full folder path here, because loadFolders stores the path
                // in fileName and the display name in filePath.
                fileManager.showRenameDialog(folders.get(longPressedPosition).getFileName());
            }
        });

        txtUnhide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                actionHandler.show(getSupportFragmentManager(), getString(R.string.from_long_tab));
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                fileManager.confirmDelete(folders.get(longPressedPosition).getFileName());
            }
        });

        txtDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                fileManager.showFolderDetails(folders.get(longPressedPosition).getFileName(), false);
            }
        });
    }

    /**
     * Fades the view from fully transparent to opaque over 400 ms.
     */
    private void fadeIn(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    /**
     * Grows the view from zero to full size over 400 ms, pivoting on its own centre.
     */
    private void zoomIn(View view) {
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    /**
     * The title is the selection count when anything is selected, otherwise the select prompt in
     * selection mode, otherwise folderType. With 3 of 3 selected it reads "3 folder(s) selected"
     * and the select-all button switches to unselect.
     */
    public void updateSelectionUi() {
        if (selectedCount > 0) {
            userNameView.setText(selectedCount + " folder(s) selected");
        } else {
            if (selectionMode) {
                userNameView.setText(getString(R.string.select_folder));
            } else {
                userNameView.setText(folderType);
            }
        }

        // The selectedCount > 0 test keeps an empty list from being treated as all selected, since
        // 0 == 0 would otherwise pass.
        if (selectedCount > 0 && selectedCount == folders.size()) {
            allSelected = true;
            selectAllText.setText(getString(R.string.un_select_all));
            selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
        } else {
            allSelected = false;
            selectAllText.setText(getString(R.string.select_all));
            selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
        }
    }

    /**
     * In selection mode, the first back press only leaves selection mode and clears the selection.
     * Only a press outside selection mode closes the activity.
     */
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            userNameView.setText(folderType);
            toggleBottomBar(selectionMode);
            animateItems = false;
            if (adapter != null) {
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_folder);
        log("onCreate");
        // Alternates the item entrance animation between launches
        if (ContactColumns.useZoomAnimation) {
            // Flipping the static flag on each create makes launches alternate between zoom and
            // fade for row entrance.
            ContactColumns.useZoomAnimation = false;
        } else {
            ContactColumns.useZoomAnimation = true;
        }
        // Launching without extras throws here, because getExtras returns null when the intent has
        // none. keyFileType also selects the directory and the activity opened on tap.
        folderType = getIntent().getExtras().getString(ApplicationClass.keyFileType);

        actionHandler = new FolderPickerFragment();
        fileManager = new FileActions(this);
        progressDialog = new LoadingDialog(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_app_images_list);
        userNameView.setText(folderType);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // With the counter starting at 0, an interstitial is requested on counts 0, 3, 6, 9, 12
        // and 15, six launches in all. From 16 on none is requested, though the counter keeps
        // growing.
        if (prefs.getFileAdCount() < 16) {
            if (prefs.getFileAdCount() % 3 == 0) {
                loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_home_screen));
            }
        }

        prefs.setFileAdCount(prefs.getFileAdCount() + 1);

        folderList = (RecyclerView) findViewById(R.id.activity_app_folder_listview);

        bottomBar = (LinearLayout) findViewById(R.id.activity_app_folder_ll_bottom);
        selectAllIcon = (ImageView) findViewById(R.id.fragment_list_item_img_select_all);
        selectAllText = (TextView) findViewById(R.id.fragment_list_item_button_select_all);
        selectAllLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_select_all);
        deleteLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_delete);
        hideLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_hide);
        emptyText = (TextView) findViewById(R.id.activity_app_folder_textView_empty);

        // The empty-state text doubles as a shortcut to the create-folder dialog.
        emptyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddFolderDialog();
            }
        });

        // Toggles between selecting every folder and clearing the selection. adapter.selectAll and
        // clearSelection also update selectedCount and the title through updateSelectionUi. With
        // no folders it only shows a toast.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (folders.size() > 0) {
                    animateItems = false;
                    if (allSelected) {
                        allSelected = false;
                        if (adapter != null) {
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
                    } else {
                        allSelected = true;
                        if (adapter != null) {
                            adapter.selectAll();
                            adapter.notifyDataSetChanged();
                        }
                        selectAllText.setText(getString(R.string.un_select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
                    }
                } else {
                    Toast.makeText(ActivityAppFolders.this, getString(R.string.add_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the folder picker tagged from_edit, so the picked path moves every selected folder
        // through the batch branch of MoveFoldersTask.
        hideLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (adapter != null && adapter.getSelectedFiles().size() > 0) {
                    actionHandler.show(getSupportFragmentManager(), getString(R.string.from_edit));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG).show();
                }

            }
        });

        // The selected list is captured before the dialog opens, and that snapshot is what
        // DeleteFoldersTask deletes if the user confirms.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter != null) {
                    final ArrayList<FileVo> selected;
                    selected = adapter.getSelectedFiles();
                    if (selected.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppFolders.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Delete");
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.folder)));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                DeleteFoldersTask task = new DeleteFoldersTask(selected);
                                // The string argument is not read by doInBackground.
                                task.execute("executeFirstParameter");
                            }
                        });
                        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG).show();
                }
            }
        });

        // onResume runs right after onCreate and calls refreshFolderList again, so the list is
        // loaded twice on launch.
        refreshFolderList();

        // showTutorial clears this flag itself, so the tutorial is shown only once.
        if (prefs.isAppFoldersFt()) {
            showTutorial();
        }
    }

    /**
     * Inflates the same menu resource the toolbar was given in onCreate, which supplies the add
     * and edit items that the tutorial targets.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_menu_app_images_list, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Toast toast;
        switch (item.getItemId()) {
            case R.id.action_bar_menu_item_image_add:
                showAddFolderDialog();
                break;
            // Clears any selection first, so each entry into or exit from selection mode starts
            // with nothing selected.
            case R.id.action_bar_menu_item_image_edit:
                animateItems = false;
                if (adapter != null) {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }

                // Selection mode is only allowed when at least one folder exists. Otherwise a
                // toast asks the user to add one.
                if (folders != null && folders.size() > 0) {
                    if (selectionMode) {
                        selectionMode = false;
                        userNameView.setText(folderType);
                        toggleBottomBar(selectionMode);
                    } else {
                        selectionMode = true;
                        userNameView.setText(getString(R.string.select_folder));
                        toggleBottomBar(selectionMode);
                    }
                } else {
                    toast = Toast.makeText(this, getString(R.string.add_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            default:
                // Any other menu id, including system ones, shows this toast before being passed
                // to super.
                toast = Toast.makeText(this, "No action found", Toast.LENGTH_SHORT);
                toast.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests all-files access at most once per activity instance (firstResume), then reloads the
     * list and reattaches the picker listener, which turns a picked path plus the picker tag into
     * a MoveFoldersTask.
     */
    protected void onResume() {
        super.onResume();
        if (!hasAllFilesAccess()) {
            if (firstResume) {
                firstResume = false;
                requestAllFilesAccess();
            }
        }

        refreshFolderList();

        actionHandler.setPathListener(new PathSelectedListener() {
            public void onPathSelected(String path, String from) {
                // A null or empty path, such as from a picker closed without a choice, starts no
                // move.
                if (path != null && !path.equalsIgnoreCase("")) {
                    MoveFoldersTask task = new MoveFoldersTask(path, from);
                    task.execute("executeFirstParameter");
                }
            }
        });

    }

    /**
     * Deletes depth-first, children before the directory itself, because File.delete fails on a
     * non-empty directory. It reports nothing, so callers check exists() afterwards.
     */
    public void deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            for (File f : children) {
                deleteRecursively(f);
            }
        }
        path.delete();
    }

    /**
     * Rebuilds folders from the category directory and keeps only non-file entries. If listFiles
     * returns null (missing or unreadable directory), it returns early and leaves the new empty
     * list.
     */
    public void loadFolders() {
        folders = new ArrayList<FileVo>();
        String parent = ApplicationClass.getDataPath() + folderType + ApplicationClass.noMediaFile;
        File path = new File(parent);
        File[] entries = path.listFiles();
        if (entries == null) {
            return;
        }

        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].isFile()) {
                // The FileVo fields are reused: fileSize holds the index among all entries,
                // fileName the full path, filePath the display name and fileExtension the file
                // count as text. For entries [a.txt, Trip], where Trip holds two files and one
                // subfolder, Trip gets fileSize 1 and extension "2".
                folderItem = new FileVo();
                folderItem.setFileSize(i);
                folderItem.setFileName(entries[i].getPath());
                log("directory paths " + entries[i].getPath());
                folderItem.setFilePath(entries[i].getName());
                // Only direct non-directory children are counted, and nested subfolders add
                // nothing.
                int count = 0;
                if (entries[i].listFiles() != null) {
                    for (File file : entries[i].listFiles()) {
                        if (!file.isDirectory()) {
                            count = count + 1;
                        }
                    }
                }
                folderItem.setFileExtension("" + count);
                folders.add(folderItem);
            }
        }
    }

    /**
     * Hands FileActions the category directory with a trailing slash as the parent for the new
     * folder, but only when external storage is mounted.
     */
    public void showAddFolderDialog() {
        if (FileActions.isExternalStorageMounted()) {
            fileManager.showAddFolderDialog(ApplicationClass.getDataPath() + folderType + ApplicationClass.noMediaFile + "/");
        } else {
            Toast.makeText(this, getString(R.string.alert_sdcard), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefixes the tag and passes the message to the inherited ignoreMessage.
     */
    public void log(String message) {
        ignoreMessage(logTag + message);
    }

    /**
     * Creates the category directory if it is missing, reloads folders, and installs a fresh grid
     * layout manager with about 90sdp-wide cells and a default item animator on each call. It then
     * creates or notifies the adapter and registers the FileActions listener, which is set even
     * when storage is not mounted.
     */
    public void refreshFolderList() {
        if (FileActions.isExternalStorageMounted()) {
            log("directory path main" + ApplicationClass.getDataPath());
            String directoryPath = ApplicationClass.getDataPath() + folderType + ApplicationClass.noMediaFile;
            File file = new File(directoryPath);
            if (!file.exists()) {
                // The toast is shown after mkdirs, so it reports that the directory was missing,
                // not that it is still missing.
                file.mkdirs();
                Toast.makeText(this, "File Does Not Exists", Toast.LENGTH_LONG).show();
            }
            loadFolders();
            folderList.setLayoutManager(new GridLayoutManagerAutoFit(this, getResources().getDimensionPixelSize(R.dimen._90sdp)));
            folderList.setItemAnimator(new DefaultItemAnimator());
            // The adapter is only created once at least one folder exists. Until then it stays
            // null, and onRefresh falls back to a full refreshFolderList. An existing adapter is
            // notified even when the list is now empty.
            if (folders.size() > 0) {
                if (adapter == null) {
                    adapter = new FolderAdapter();
                    folderList.setAdapter(adapter);
                } else {
                    animateItems = false;
                    adapter.notifyDataSetChanged();
                }
            } else if (adapter != null) {
                animateItems = false;
                adapter.notifyDataSetChanged();
            }

            // The listener of the previous refresh is removed, so only one is ever attached.
            folderList.removeOnItemTouchListener(touchListener);
            // Returns false so touches still reach the rows. Its only effect is to re-enable
            // entrance animations once the user touches the list.
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    animateItems = true;
                    return false;
                }
            };
            folderList.addOnItemTouchListener(touchListener);
            // Hides the bottom bar and, through toggleBottomBar, refreshes the empty-state text.
            toggleBottomBar(false);
        } else {
            DialogUtils.showAlert(this, getString(R.string.alert_sdcard));
        }

        // onAdded does nothing, and all list updates after FileActions operations go through
        // onRefresh.
        fileManager.setListener(new FileActions.FileOpListener() {
            public void onAdded(boolean result) {
            }

            // With an adapter, reloads in place and clears the selection, since positions may have
            // shifted. Without one, it runs a full refreshFolderList. For example, the first
            // folder created on an empty screen takes the second path, which then creates the
            // adapter because folders.size() is 1.
            public void onRefresh(boolean result) {
                animateItems = false;
                if (adapter != null) {
                    loadFolders();
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                } else {
                    refreshFolderList();
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Slides the bar 120 px vertically. It becomes visible when the slide-in starts and gone when
     * the slide-out ends. The visibility checks keep repeated calls from restarting the slide.
     */
    public void toggleBottomBar(boolean opened) {
        if (opened) {
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.animate().translationYBy(120).translationY(0).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.animate().translationYBy(0).translationY(120).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        updateEmptyView();
    }


    /**
     * A null folders list, as before the first load, counts as empty and shows the hint.
     */
    public void updateEmptyView() {
        if (folders != null && folders.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the first-time flag before starting, so an interrupted sequence is not shown again.
     * It highlights the add item, then the edit item, and neither target can be dismissed by
     * tapping outside.
     */
    public void showTutorial() {
        prefs.setAppFoldersFt(false);

        TapTargetSequence sequence = new TapTargetSequence(this);
        sequence.targets(
                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_add, "Add Folder", "Create folder for storing your categorised media stuffs.")
                        .outerCircleColor(R.color.green_btn1)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.SaddleBrown)
                        .titleTextSize(22)
                        .titleTextColor(R.color.White)
                        .descriptionTextSize(15)
                        .descriptionTextColor(R.color.White)
                        .textColor(R.color.White)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.themeColor)
                        .drawShadow(true) // Whether to draw a drop shadow or not
                        .cancelable(false) // True to cancel this target when outside part of the TapTarget is touched.
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(40),

                TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_edit, "Edit", "You have more option to take action with multiple folders.")
                        .outerCircleColor(R.color.SaddleBrown)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.green_btn1)
                        .titleTextSize(22)
                        .titleTextColor(R.color.White)
                        .descriptionTextSize(15)
                        .descriptionTextColor(R.color.White)
                        .textColor(R.color.White)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.themeColor)
                        .drawShadow(true) // Whether to draw a drop shadow or not
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(40)
        );

        // All three callbacks are empty, so finishing or cancelling the sequence changes nothing
        // here.
        sequence.listener(new TapTargetSequence.Listener() {
            public void onSequenceFinish() {
            }

            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        });
        sequence.start();
    }

    /**
     * Works on the snapshot list handed in, which shadows the activity's folders field. The toast
     * reports how many of them are gone afterwards.
     */
    public class DeleteFoldersTask extends AsyncTask<String, Void, String> {
        ArrayList<FileVo> folders;
        int deletedCount = 0;

        public DeleteFoldersTask(ArrayList<FileVo> folders) {
            this.folders = folders;
        }

        /**
         * A folder that fails to delete does not stop the loop. deletedCount only counts paths
         * that no longer exist afterwards.
         */
        protected String doInBackground(String... params) {
            for (int i = 0; i < folders.size(); i++) {
                File file = new File(folders.get(i).getFileName());
                deleteRecursively(file);
                if (!file.exists()) {
                    deletedCount++;
                }
            }
            return "Executed";
        }

        /**
         * The adapter is non-null here because the delete button only starts this task when one
         * exists. Reloading from disk, rather than removing entries, means partly deleted folders
         * stay in the grid with their remaining file count.
         */
        protected void onPostExecute(String result) {
            progressDialog.hide();
            loadFolders();
            // Disabled before notifying so the rebuilt rows do not replay the entrance animation.
            animateItems = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            updateEmptyView();
            Toast.makeText(getApplicationContext(), deletedCount + " Folder(s) deleted successfull.", Toast.LENGTH_LONG).show();
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * source holds the picker tag, not a path, and destination is the directory chosen in the
     * picker. doInBackground reads the adapter selection and folders from the worker thread, and
     * onPostExecute removes the moved entries on the UI thread.
     */
    public class MoveFoldersTask extends AsyncTask<String, Void, String> {
        final String destination;
        final String source;
        // Folders that really moved. They leave the adapter's list in onPostExecute, on the UI
        // thread.
        final ArrayList<FileVo> movedFolders = new ArrayList<FileVo>();

        public MoveFoldersTask(String destination, String source) {
            this.destination = destination;
            this.source = source;
        }

        protected String doInBackground(String... params) {
            boolean moved;
            // from_edit means the bottom-bar unhide on the current selection. Any other tag means
            // the single long-pressed folder.
            if (source.equalsIgnoreCase(getString(R.string.from_edit))) {
                processedCount = 0;
                ArrayList<FileVo> selected;
                selected = adapter.getSelectedFiles();
                for (int i = 0; i < selected.size(); i++) {
                    File sourceFile = new File(selected.get(i).getFileName());
                    // The target keeps the folder's own name under the destination directory and
                    // is passed through fileManager.uniqueFile before use.
                    File destFile = fileManager.uniqueFile(new File(destination, sourceFile.getName()));
                    moved = sourceFile.renameTo(destFile);
                    if (!moved) {
                        // Rename failed (e.g. across storages), move the contents instead
                        try {
                            fileManager.moveFile(sourceFile, destFile);
                            moved = true;
                        } catch (IOException e) {
                            moved = false;
                        }
                    }
                    // Only folders that were actually renamed or moved are counted and leave the
                    // list. A failed one stays visible in place.
                    if (moved) {
                        processedCount += 1;
                        // Removal is by object in onPostExecute. It shifts the positions that
                        // selectedItems is keyed by, which is why onPostExecute clears the
                        // selection.
                        movedFolders.add(selected.get(i));
                    }
                    // The media scan is requested for the destination path whether or not the move
                    // succeeded.
                    final String[] allPaths = {
                            destFile.toString()
                    };
                    if (isKitKatOrAbove) {
                        MediaScannerConnection.scanFile(ActivityAppFolders.this, allPaths, null, null);
                    }
                }
            } else {
                // The single-folder path reports one processed item only when the move
                // succeeded.
                processedCount = 0;
                // Relies on longPressedPosition still pointing at the folder chosen from the
                // long-press menu.
                File sourceFile = new File(folders.get(longPressedPosition).getFileName());
                File destFile = fileManager.uniqueFile(new File(destination, sourceFile.getName()));
                moved = sourceFile.renameTo(destFile);
                if (!moved) {
                    try {
                        fileManager.moveFile(sourceFile, destFile);
                        moved = true;
                    } catch (IOException e) {
                        moved = false;
                    }
                }
                if (moved) {
                    processedCount = 1;
                    movedFolders.add(folders.get(longPressedPosition));
                }

                final String[] allPaths = {
                        destFile.toString()
                };

                if (isKitKatOrAbove) {
                    MediaScannerConnection.scanFile(ActivityAppFolders.this, allPaths, null, null);
                }
            }

            return "Executed";
        }

        protected void onPostExecute(String result) {
            // progressDialog.hide runs before the result check, so the dialog closes in both
            // outcomes.
            progressDialog.hide();
            // A processedCount of 0 happens when the selection was empty by the time the task ran
            // or when no folder could be moved.
            if (processedCount > 0) {
                animateItems = false;
                adapter.clearSelection();
                // movedFolders holds the same objects taken from folders, so removeAll drops
                // exactly the moved entries and leaves failed ones in place.
                folders.removeAll(movedFolders);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                if (!isKitKatOrAbove) {
                    // Before KitKat no per-file scan was requested, so the whole external storage
                    // is announced as mounted instead.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                Toast.makeText(getApplicationContext(), "files are moved to " + destination, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.folder)), Toast.LENGTH_LONG).show();
            }
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Reads the activity's folders field directly, so after loadFolders swaps the list a
     * notifyDataSetChanged is enough to show it. Selection state is kept per adapter position.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        /**
         * Positions that were never set read as false.
         */
        SparseBooleanArray selectedItems = new SparseBooleanArray();

        public int getItemCount() {
            return folders.size();
        }

        /**
         * Returns a new list in grid order, containing only positions below folders.size() that
         * are marked true.
         */
        public ArrayList<FileVo> getSelectedFiles() {
            ArrayList<FileVo> selected = new ArrayList<FileVo>();
            for (int i = 0; i < folders.size(); i++) {
                if (selectedItems.get(i)) {
                    selected.add(folders.get(i));
                }
            }
            return selected;
        }

        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_app_folder, parent, false);
            return new FolderViewHolder(view);
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText, countText;
            ImageView thumbImage;

            public FolderViewHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.row_custom_app_folder_thumbImage);
                nameText = (TextView) view.findViewById(R.id.row_custom_app_folder_txt_name);
                countText = (TextView) view.findViewById(R.id.row_custom_app_folder_txt_count);
            }

            public void onClick(View v) {
                log(logTag + "item click 1");
            }
        }

        /**
         * The position is stored as the thumbnail's tag, so the click and long-click handlers read
         * the position the view was bound to.
         */
        public void onBindViewHolder(final FolderViewHolder holder, final int position) {
            holder.thumbImage.setTag(position);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent;
                    int pos = (int) v.getTag();
                    ActivityOptions options;
                    Pair[] pairs;
                    // In selection mode a tap flips this position and its blue tint. For example,
                    // with two selected, tapping a selected one unsets it, drops selectedCount to
                    // 1, and sets the title to "1 folder(s) selected".
                    if (selectionMode) {
                        if (selectedItems.get(pos)) {
                            selectedItems.put(pos, false);
                            ((ImageView) v).setColorFilter(0);
                            // Keeps the count from going below zero.
                            if (selectedCount > 0) {
                                selectedCount = selectedCount - 1;
                            }
                        } else {
                            selectedItems.put(pos, true);
                            ((ImageView) v).setColorFilter(ContextCompat.getColor(ActivityAppFolders.this, R.color.color_semi_transparent_blue));
                            selectedCount = selectedCount + 1;
                        }
                        updateSelectionUi();
                    } else {
                        // Outside selection mode, folderType chooses the audio, image or video
                        // list activity. Any other type does nothing. The full path goes in as
                        // keyFilePath and the display name as keyFileName.
                        if (folderType.equalsIgnoreCase(ApplicationClass.typeAudio)) {
                            intent = new Intent(ActivityAppFolders.this, ActivityAppAudios.class);
                            intent.putExtra(ApplicationClass.keyFilePath, folders.get(position).getFileName());
                            intent.putExtra(ApplicationClass.keyFileName, folders.get(position).getFilePath());
                            // On Marshmallow and above, the folder name view is shared with the
                            // opened activity for the transition.
                            if (isMarshmallowOrAbove) {
                                pairs = new Pair[]{
                                        new Pair<>(holder.nameText, getString(R.string.toolbar_title_shared)),};
                                options = ActivityOptions.makeSceneTransitionAnimation(ActivityAppFolders.this, pairs);
                                startActivity(intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }
                        } else if (folderType.equalsIgnoreCase(ApplicationClass.typeImages)) {
                            intent = new Intent(ActivityAppFolders.this, ActivityAppImages.class);
                            intent.putExtra(ApplicationClass.keyFilePath, folders.get(position).getFileName());
                            intent.putExtra(ApplicationClass.keyFileName, folders.get(position).getFilePath());
                            if (isMarshmallowOrAbove) {
                                pairs = new Pair[]{
                                        new Pair<>(holder.nameText, getString(R.string.toolbar_title_shared)),};
                                options = ActivityOptions.makeSceneTransitionAnimation(ActivityAppFolders.this, pairs);
                                startActivity(intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }

                        } else if (folderType.equalsIgnoreCase(ApplicationClass.typeVideo)) {
                            intent = new Intent(ActivityAppFolders.this, ActivityAppVideos.class);
                            intent.putExtra(ApplicationClass.keyFilePath, folders.get(position).getFileName());
                            intent.putExtra(ApplicationClass.keyFileName, folders.get(position).getFilePath());
                            if (isMarshmallowOrAbove) {
                                pairs = new Pair[]{
                                        new Pair<>(holder.nameText, getString(R.string.toolbar_title_shared)),};
                                options = ActivityOptions.makeSceneTransitionAnimation(ActivityAppFolders.this, pairs);
                                startActivity(intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }

                        }
                    }
                }
            });

            // The long press is always consumed, even in selection mode, where it does nothing.
            holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(final View v) {
                    if (!selectionMode) {
                        longPressedPosition = (int) v.getTag();
                        showLongPressMenu();
                    }
                    return true;
                }
            });

            // Recycled holders get their tint reset from selectedItems so a reused view does not
            // keep another row's selection look.
            if (selectedItems.get(position)) {
                holder.thumbImage.setColorFilter(ContextCompat.getColor(ActivityAppFolders.this, R.color.color_semi_transparent_blue));
            } else {
                holder.thumbImage.setColorFilter(0);
            }
            holder.nameText.setText(folders.get(position).getFilePath());
            holder.countText.setText(folders.get(position).getFileExtension());

            // Animates only while animateItems is set, choosing zoom or fade from the flag
            // alternated in onCreate.
            if (animateItems) {
                if (ContactColumns.useZoomAnimation) {
                    zoomIn(holder.itemView);
                } else {
                    fadeIn(holder.itemView);
                }
            }
        }

        /**
         * Stops any running entrance animation so a recycled view is not reattached mid-animation.
         */
        public void onViewDetachedFromWindow(FolderViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Marks positions 0 to n-1 and sets selectedCount to n. updateSelectionUi then sets
         * allSelected when n is above zero.
         */
        public void selectAll() {
            for (int i = 0; i < folders.size(); i++) {
                selectedItems.put(i, true);
            }

            selectedCount = folders.size();
            updateSelectionUi();
        }

        /**
         * Writes false for every current position rather than emptying the map, then resets the
         * count and refreshes the title and the select-all button.
         */
        public void clearSelection() {
            for (int i = 0; i < folders.size(); i++) {
                selectedItems.put(i, false);
            }
            selectedCount = 0;
            updateSelectionUi();
        }
    }
}
