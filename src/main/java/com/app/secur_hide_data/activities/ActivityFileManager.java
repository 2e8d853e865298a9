/*
 * Browses external storage as a two-section list, folders first and then files, and lets the user
 * open, rename, delete, move or inspect entries. loadDirectory reads the current path into
 * fileList, and FileAdapter reads that field directly, so each caller of loadDirectory then
 * notifies the adapter or sets it again. A select mode, switched on from the toolbar, lets file
 * rows be marked in the adapter's position-keyed SparseBooleanArray, and the bottom bar's
 * select-all, move and delete actions work on those marks. Moves and deletes run in AsyncTasks
 * whose onPostExecute updates the list on the UI thread. FolderPickerFragment and FileActions
 * report back through listeners registered in onResume.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.secur_hide_data.helper.ContactColumns;
import com.app.secur_hide_data.helper.PrefStore;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ActivityFileManager extends BaseActivity implements
		OnClickListener {
	final String TAG = ApplicationClass.appTag;
	/**
	 * Shown with the tag from_edit from the bottom bar or from_long_tab from the long-press
	 * dialog; FileMoveTask compares the moveMode it receives against from_edit to choose between
	 * moving the marks and moving one row.
	 */
	FolderPickerFragment folderPicker;
	private FileActions fileOperations;
	/**
	 * Rows of the current directory, folders first and then files. Each FileVo keeps the full path
	 * in fileName, the bare name in filePath, and "false" or "true" in fileType for folder or
	 * file. loadDirectory replaces the list rather than clearing it.
	 */
	private ArrayList<FileVo> fileList;
	private ImageView selectAllIcon;
	private TextView selectAllText;
	private LinearLayout selectAllLayout;
	private LinearLayout moveLayout, deleteLayout;
	private TagHolder tagHolder;
	private RecyclerView recyclerView;
	private FileAdapter adapter;
	/**
	 * Taken from the row's tag in onLongClick, and read later by the action dialog and by a
	 * single-row FileMoveTask.
	 */
	private int selectedPosition = 0; // long press selected item's position
	private String selectedPath = "";
	/**
	 * Number of file rows currently marked. The click handler, selectAllItems and clearSelection
	 * keep it in step with FileAdapter.selectedItems, and updateSelectionState compares it with
	 * the file-row count.
	 */
	private int selectedCount = 0;

	private boolean allSelected = false;

	private TextView pathText;
	private TextView emptyText;
	private boolean selectMode = false;
	/**
	 * folderCount is -1 until the first non-empty listing. collectFolders then sets it to the
	 * number of folder rows, which is also the index of the first file row. fileCount is filled in
	 * only when the files heading is bound.
	 */
	int folderCount = -1, fileCount = -1;
	/**
	 * Scratch values for the size label in onBindViewHolder; -1 means that unit was not reached
	 * for the row being bound.
	 */
	int sizeMb = -1;
	int sizeGb = -1;
	int sizeTb = -1;
	/**
	 * Written by FileMoveTask on its worker thread and read in its onPostExecute to choose between
	 * the success toast and the nothing-moved toast.
	 */
	private int movedCount;
	private String currentPath = "";
	File currentDir;
	File[] currentFiles;
	private LinearLayout bottomLayout;
	/**
	 * When true, bound rows play the scale or fade entrance. Any touch on the list sets it back to
	 * true, and actions that only redraw existing rows set it to false first so the list does not
	 * re-animate.
	 */
	boolean animateItems = true;
	RecyclerView.OnItemTouchListener touchListener;
	/**
	 * Cleared just before a file is opened, so the next onResume skips one reload and then sets
	 * the flag back to true.
	 */
	boolean reloadOnResume = true;
	LoadingDialog progressHelper;
	SwipeRefreshLayout swipeRefresh;
	Toolbar toolbar;
	/**
	 * Menu handlers call resetSortFlags before setting one of these, so only one is true at a
	 * time. onCreate starts with name ascending. With all of them false, the listing keeps the
	 * order listFiles gave.
	 */
	boolean sortByDateAsc = false, sortByDateDesc = false, sortByNameAsc = false,
			sortByNameDesc = false, sortBySizeAsc = false, sortBySizeDesc = false;
	/**
	 * Scratch list reused by loadDirectory, first for folders and then for plain files.
	 */
	ArrayList<File> folderList;

	/**
	 * 400 ms opacity entrance from invisible to fully shown, used for rows when
	 * ContactColumns.useZoomAnimation is false.
	 */
	private void fadeInView(View view) {
		AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
		alpha.setDuration(400L);// anim duration
		view.startAnimation(alpha);
	}

	/**
	 * Grows the view from zero to full size around its centre over 400 ms; used instead of the
	 * fade when ContactColumns.useZoomAnimation is true.
	 */
	private void scaleInView(View view) {
		ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		scale.setDuration(400L);
		view.startAnimation(scale);
	}

	/**
	 * Long-press menu for the row at selectedPosition, with rename, delete, details and move; the
	 * unhide entry is hidden. Each choice dismisses the dialog first, then passes the row's full
	 * path (getFileName) to FileActions or opens the folder picker.
	 */
	private void showItemActions() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityFileManager.this,
				R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(true);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.long_pressed_detail_dailog, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.show();

		// long_pressed_detail_txt_rename
		TextView txtRename = (TextView) dialogView
				.findViewById(R.id.long_pressed_detail_txt_rename);
		// long_pressed_detail_txt_unhide
		TextView txtUnHide = (TextView) dialogView
				.findViewById(R.id.long_pressed_detail_txt_unhide);
		// long_pressed_detail_txt_delete
		TextView txtDelete = (TextView) dialogView
				.findViewById(R.id.long_pressed_detail_txt_delete);
		// long_pressed_detail_txt_detail
		TextView txtDetail = (TextView) dialogView
				.findViewById(R.id.long_pressed_detail_txt_detail);
		// long_pressed_detail_txt_move
		TextView txtMove = (TextView) dialogView
				.findViewById(R.id.long_pressed_detail_txt_move);

		txtUnHide.setVisibility(View.GONE);

		txtRename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fileOperations.showRenameDialog(fileList.get(selectedPosition).getFileName());

			}
		});
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fileOperations.confirmDelete(fileList.get(selectedPosition)
						.getFileName());
			}
		});
		txtDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A fileType of "true" marks a file row; folder rows go to showFolderDetails
				// instead.
				if (fileList.get(selectedPosition).getFileType()
						.equalsIgnoreCase("true")) {

					String selectedFilePath = fileList.get(selectedPosition).getFilePath();

					// The extension, dot included, is taken from the bare name: "photo.JPG" gives
					// ".JPG", which matches ".jpg" case-insensitively and so asks showFileDetails
					// for the image variant (true). A name without a dot leaves ext empty and
					// takes the false branch.
					String ext = "";
					if (!selectedFilePath.equalsIgnoreCase("")) {
						if (selectedFilePath.contains(".")) {
							ext = selectedFilePath.substring(selectedFilePath.lastIndexOf("."), selectedFilePath.length());
						}
					}

					if (ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg")) {
						fileOperations.showFileDetails(fileList.get(
								selectedPosition).getFileName(), true);
					} else {
						fileOperations.showFileDetails(fileList.get(
								selectedPosition).getFileName(), false);
					}

				} else {
					fileOperations.showFolderDetails(fileList.get(
							selectedPosition).getFileName(), true);
				}
			}
		});
		txtMove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The tag from_long_tab makes FileMoveTask move only the row at selectedPosition,
				// not the adapter's marks.
				folderPicker.show(
						getSupportFragmentManager(),
						getString(R.string.from_long_tab));

			}
		});
	}

	/**
	 * Rebuilds fileList for path and updates the path label. The adapter is not notified here, so
	 * callers must call notifyDataSetChanged or set an adapter afterwards.
	 */
	public void loadDirectory(String path) {
		currentPath = path;
		currentDir = new File(path);
		fileList = new ArrayList<>();
		// listFiles returns null when the path is not a readable directory. That case and an empty
		// folder both return early with an empty fileList, leaving folderList and folderCount as
		// the previous listing set them.
		currentFiles = currentDir.listFiles();

		if ((currentDir == null) || (currentFiles == null)
				|| (currentFiles.length == 0)) {
			pathText.setText(currentPath);
			return;
		}

		// Sorting the array
		if (sortByNameAsc) {
			// The whole listing is sorted once, before it is split into folders and files, so each
			// section keeps the chosen order. Name order ignores case, so "b.txt" comes before
			// "C.txt".
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
		} else if (sortByNameDesc) {
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return f2.getName().compareToIgnoreCase(f1.getName());
				}
			});
		} else if (sortByDateAsc) {
			// Date and size order compare the longs directly instead of subtracting them, so large
			// differences cannot overflow an int. The descending variants swap the two files.
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					long time1 = f1.lastModified(), time2 = f2.lastModified();
					return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
				}
			});
		} else if (sortByDateDesc) {
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					long time1 = f2.lastModified(), time2 = f1.lastModified();
					return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
				}
			});
		} else if (sortBySizeAsc) {
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					long size1 = f1.length(), size2 = f2.length();
					return size1 < size2 ? -1 : size1 == size2 ? 0 : 1;
				}
			});
		} else if (sortBySizeDesc) {
			Arrays.sort(currentFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					long size1 = f2.length(), size2 = f1.length();
					return size1 < size2 ? -1 : size1 == size2 ? 0 : 1;
				}
			});
		}

		// Folders are appended before files, whatever the sort. For example, the name-sorted
		// listing [A, b.txt, c.txt, D], with A and D as folders, becomes rows A, D, b.txt, c.txt,
		// and folderCount 2 is the index of the first file row.
		collectFolders(path);
		for (int k = 0; k < folderList.size(); k++) {
			FileVo item = new FileVo();
			// filePath receives the bare name and fileName the full path; every reader in this
			// class relies on that pairing.
			item.setFilePath(folderList.get(k).getName());
			item.setFileName(folderList.get(k).getPath());
			// fileType is the string "false" for folders and "true" for files, and other code
			// compares it with equalsIgnoreCase.
			item.setFileType("false");
			fileList.add(item);
		}

		// Entries that are neither a file nor a directory by isFile and isDirectory are left out
		// of both sections.
		folderList = new ArrayList<>();
		for (int i = 0; i < currentFiles.length; i++) {
			if (currentFiles[i].isFile()) {
				folderList.add(currentFiles[i]);
			}
		}

		for (int k = 0; k < folderList.size(); k++) {
			FileVo item = new FileVo();
			item.setFilePath(folderList.get(k).getName());
			item.setFileName(folderList.get(k).getPath());
			item.setFileType("true");
			fileList.add(item);
		}

		if (fileList.size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}

		pathText.setText(currentPath);
	}

	/**
	 * Each call checks the file system, so the result follows the disk and not the row's fileType
	 * flag.
	 */
	public boolean isDirectoryPath(String path) {
		File file = new File(path);
		return file.isDirectory();
	}

	public boolean isFilePath(String path) {
		File file = new File(path);
		return file.isFile();
	}

	/**
	 * Full reload of currentPath: rebuilds fileList, sets the adapter again with no marks,
	 * replaces the touch listener, and leaves select mode with the bottom bar hidden. When
	 * external storage is not mounted, it only shows an alert and leaves the list as it was.
	 */
	public void refreshList() {
		if (FileActions.isExternalStorageMounted()) {
			File currentFolder = new File(currentPath);
			// For a missing folder, mkdirs is tried and a toast is shown; the listing then goes
			// ahead either way.
			if (!currentFolder.exists()) {
				currentFolder.mkdirs();
				Toast.makeText(this, "File Does Not Exists",
						Toast.LENGTH_LONG).show();
			}
			loadDirectory(currentPath);

			// A new layout manager is set on every refresh. The adapter is created once and after
			// that only notified.
			this.recyclerView.setLayoutManager(new LinearLayoutManager(this,
					RecyclerView.VERTICAL, false));
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.adapter = new FileAdapter();
			}

			// clearSelection also resets selectedCount and the title through updateSelectionState,
			// before the adapter is set.
			adapter.clearSelection();
			recyclerView.setAdapter(adapter);

			// The listener of the previous refresh is removed, so only one is ever attached.
			recyclerView.removeOnItemTouchListener(touchListener);
			// Intercepting never consumes the touch, since it returns false; it only turns row
			// animations back on, so rows bound while scrolling animate.
			touchListener = new RecyclerView.SimpleOnItemTouchListener() {
				@Override
				public boolean onInterceptTouchEvent(
						RecyclerView recyclerView, MotionEvent motionEvent) {
					animateItems = true;
					return false;
				}
			};
			recyclerView.addOnItemTouchListener(touchListener);

			selectMode = false;
			setBottomBarVisible(false);

		} else {
			DialogUtils.showAlert(ActivityFileManager.this,
					getString(R.string.alert_sdcard));
		}
	}

	/**
	 * Slides the bottom bar in or out only when its visibility actually differs, so repeated calls
	 * do not restart the animation. Showing makes the bar visible as the slide to translationY 0
	 * starts. Hiding slides it 120 px down and sets GONE when the slide ends. Both paths end with
	 * updateEmptyState.
	 */
	public void setBottomBarVisible(boolean visible) {
		if (visible) {
			if (bottomLayout.getVisibility() == View.GONE) {
				ViewPropertyAnimator viewPropertyAnimator;
				viewPropertyAnimator = bottomLayout
						.animate().translationYBy(120f).translationY(0);
				viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						bottomLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		} else {
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				ViewPropertyAnimator viewPropertyAnimator;
				viewPropertyAnimator = bottomLayout
						.animate().translationYBy(0).translationY(120);
				viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomLayout.setVisibility(View.GONE);
					}
				});
			}
		}
		updateEmptyState();
	}

	/**
	 * Reads fileList, so it must run after fileList has been rebuilt or trimmed.
	 */
	public void updateEmptyState() {

		if (fileList.size() > 0) {
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.emptyText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Clears the first-run flag before starting, so the walkthrough is shown once even if it is
	 * left partway. It points at the add item and then the edit item of the toolbar, and
	 * cancelable(false) keeps a tap outside a target from dismissing it.
	 */
	public void showTutorial() {
		prefs.setFileManagerFt(false);
		TapTargetSequence sequence = new TapTargetSequence(this);
		// One tutorial target for the add item and one for the edit item of the toolbar
		sequence.targets(

				TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_add, "Add Folder",
						"Create folder in any of the selected directory.")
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
						.drawShadow(true)
						.cancelable(false)
						.tintTarget(true)
						.transparentTarget(true)
						.targetRadius(40)

				, TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_edit, "Edit",
						"You can have more options for move and delete option for multiple files")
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
						.drawShadow(true)
						.cancelable(false)
						.tintTarget(true)
						.transparentTarget(true)
						.targetRadius(40)

				);
		sequence.listener(new TapTargetSequence.Listener() {
			@Override
			public void onSequenceFinish() {

			}

			@Override
			public void onSequenceStep(TapTarget lastTarget,
						  boolean targetClicked) {

			}

			@Override
			public void onSequenceCanceled(TapTarget lastTarget) {

			}
		});
		sequence.start();

	}

	/**
	 * Sets the title from selectedCount and select mode, then sets the select-all toggle.
	 * Everything counts as selected when every file row is marked, because folders cannot be
	 * marked. Example: 3 folders and 5 files give a fileList size of 8, and selectedCount 5 equals
	 * 8 - 3, so the button switches to unselect all.
	 */
	public void updateSelectionState() {
		if (selectedCount > 0) {
			this.userNameView.setText(selectedCount + " file(s) selected");

		} else if (selectMode) {
			this.userNameView.setText(getString(R.string.select_file));
		} else {
			this.userNameView.setText(getString(R.string.file_manager));
		}

		if (selectedCount > 0
				&& (selectedCount == this.fileList.size() - folderCount)) {
			allSelected = true;
			this.selectAllText.setText(getString(R.string.un_select_all));
			this.selectAllIcon
					.setImageResource(R.drawable.ic_action_select_none_dark);
		} else {
			allSelected = false;
			this.selectAllText.setText(getString(R.string.select_all));
			this.selectAllIcon
					.setImageResource(R.drawable.ic_action_select_all_dark);
		}
	}

	// Collects the folders from the already sorted listing
	void collectFolders(String path) {
		// Relies on currentFiles having been set and sorted by loadDirectory. folderCount restarts
		// at 0 and ends as the number of directory entries.
		folderCount = 0;
		folderList = new ArrayList<>();
		for (int i = 0; i < currentFiles.length; i++) {
			if (currentFiles[i].isDirectory()) {
				folderList.add(currentFiles[i]);
				folderCount++;
			}
		}
	}

	/**
	 * Called before one flag is set, so the if-else chain in loadDirectory sees only the new
	 * choice.
	 */
	public void resetSortFlags() {
		sortByDateAsc = false;
		sortByDateDesc = false;
		sortByNameAsc = false;
		sortByNameDesc = false;
		sortBySizeAsc = false;
		sortBySizeDesc = false;
	}

	@Override
	public void onBackPressed() {

		// Marks are cleared on every Back, whether or not select mode is on.
		if (adapter != null) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}

		// In select mode, Back only leaves the mode and hides the bottom bar; the directory stays
		// the same.
		if (selectMode) {
			selectMode = false;
			userNameView.setText(getString(R.string.file_manager));
			setBottomBarVisible(false);
			animateItems = false;
		} else {
			File currentDir = new File(currentPath);
			// Navigation stops at ApplicationClass.externalStoragePath, compared case-insensitively. From
			// there Back closes the activity.
			if (!currentDir.getPath().equalsIgnoreCase(ApplicationClass.externalStoragePath)) {
				// Moves to the parent folder and reloads; refreshList also resets the select
				// state.
				currentPath = currentDir.getParentFile().getPath();
				refreshList();
			} else {
				super.onBackPressed();
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Sets up views, listeners and the tutorial. The list itself is first loaded by onResume,
	 * through refreshList, because reloadOnResume starts as true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_file_manager);

		// The default sort is name ascending until a menu choice changes it.
		sortByNameAsc = true;

		new PrefStore(ActivityFileManager.this);
		// The flag flips on every creation, so entrance animations switch between scale and fade
		// from one opening of the screen to the next.
		if (ContactColumns.useZoomAnimation) {
			ContactColumns.useZoomAnimation = false;
		} else {
			ContactColumns.useZoomAnimation = true;
		}

		progressHelper = new LoadingDialog(ActivityFileManager.this);
		folderPicker = new FolderPickerFragment();
		// Browsing starts at the storage root, which onBackPressed also treats as the top.
		currentPath = ApplicationClass.externalStoragePath;
		fileOperations = new FileActions(ActivityFileManager.this);

		recyclerView = (RecyclerView) findViewById(R.id.fragment_list_item_listview);

		toolbar = (Toolbar) findViewById(R.id.tool_bar_id);

		toolbar.inflateMenu(R.menu.action_menu_app_images_list);
		userNameView.setText(getString(R.string.file_manager));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		bottomLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_bottom);
		emptyText = (TextView) findViewById(R.id.fragment_file_manager_textView_empty);
		pathText = (TextView) findViewById(R.id.fragment_file_manager_textView_lable_path);

		bottomLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_bottom);
		selectAllIcon = (ImageView) findViewById(R.id.fragment_list_item_img_select_all);
		selectAllText = (TextView) findViewById(R.id.fragment_list_item_button_select_all);
		selectAllLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_select_all);
		moveLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_move);
		LinearLayout encryptionLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_encryption);
		deleteLayout = (LinearLayout) findViewById(R.id.fragment_list_item_ll_delete);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

		// Pull to refresh reloads synchronously on the UI thread and then stops the spinner.
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						refreshList();
						swipeRefresh.setRefreshing(false);

					}
				});

		// Configure the refreshing colors
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Select-all switches on allSelected: it marks every file row or clears all marks, then
		// sets the label and icon directly. With an empty list it only shows a toast.
		selectAllLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fileList.size() > 0) {
					animateItems = false;
					if (allSelected) {
						allSelected = false;
						if (adapter != null) {
							adapter.clearSelection();
							adapter.notifyDataSetChanged();
						}
						selectAllText.setText(getString(R.string.select_all));
						selectAllIcon
								.setImageResource(R.drawable.ic_action_select_all_dark);
					} else {
						allSelected = true;
						if (adapter != null) {
							adapter.selectAllItems();
							adapter.notifyDataSetChanged();
						}
						selectAllText
								.setText(getString(R.string.un_select_all));
						selectAllIcon
								.setImageResource(R.drawable.ic_action_select_none_dark);
					}
				} else {
					Toast.makeText(
							ActivityFileManager.this,
							getString(R.string.add_atleast_one_,
									getString(R.string.file)),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Move needs at least one marked row. It opens the picker with from_edit, so FileMoveTask
		// moves the adapter's marks.
		moveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					ArrayList<FileVo> newSelectedItems = adapter
							.getSelectedItems();
					if (newSelectedItems.size() > 0) {
						folderPicker.show(getSupportFragmentManager(),
								getString(R.string.from_edit));
					} else {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.select_atleast_one_,
										getString(R.string.folder)),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.select_atleast_one_,
									getString(R.string.folder)),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Delete asks for confirmation, then passes FileDeleteTask the list that getSelectedItems
		// built when the button was pressed, so later mark changes do not affect the task.
		deleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					final ArrayList<FileVo> selectedItems = adapter.getSelectedItems();

					if (selectedItems.size() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFileManager.this,
								R.style.AppCompatAlertDialogStyle);
						builder.setTitle("Delete");
						builder.setCancelable(false);
						builder.setMessage(getResources().getString(
								R.string.delete_for_all, getString(R.string.file)));
						builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								new FileDeleteTask(selectedItems)
										.execute("executeFirstParameter");
							}
						});
						builder.setNegativeButton("no", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
						builder.show();

					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.select_atleast_one_,
										getString(R.string.file)),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.select_atleast_one_,
									getString(R.string.file)),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		if (prefs.isFileManagerFt()) {
			showTutorial();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu_file_manager, menu);
		return true;
	}

	/**
	 * Sort items set a single flag and reload. Add opens the FileActions new-folder dialog for
	 * currentPath when storage is mounted. Edit clears the marks and switches select mode, but
	 * only when the list has rows. Every case still falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String msg;
		switch (item.getItemId()) {
		case R.id.action_bar_menu_item_name_asc:
			resetSortFlags();
			sortByNameAsc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_name_desc:
			resetSortFlags();
			sortByNameDesc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_date_asc:
			resetSortFlags();
			sortByDateAsc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_date_desc:
			resetSortFlags();
			sortByDateDesc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_size_asc:
			resetSortFlags();
			sortBySizeAsc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_size_desc:
			resetSortFlags();
			sortBySizeDesc = true;
			refreshList();
			break;
		case R.id.action_bar_menu_item_image_add:
			if (FileActions.isExternalStorageMounted()) {
				fileOperations.showAddFolderDialog(currentPath);
			} else {
				msg = getString(R.string.alert_sdcard);
				Toast.makeText(ActivityFileManager.this, msg,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.action_bar_menu_item_image_edit:
			animateItems = false;
			if (adapter != null) {
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
			}
			if (fileList != null && fileList.size() > 0) {

				if (!selectMode) {
					selectMode = true;
					userNameView.setText(getString(R.string.select_file));
					setBottomBarVisible(true);
				} else {
					selectMode = false;
					userNameView.setText(getString(R.string.file_manager));
					setBottomBarVisible(false);
				}
			} else {
				Toast.makeText(
						ActivityFileManager.this,
						getString(R.string.add_atleast_one_,
								getString(R.string.file)),
						Toast.LENGTH_LONG).show();
			}
			break;
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A false reloadOnResume means this resume follows opening a file; that one reload is
		// skipped and the flag is set again.
		if (reloadOnResume) {
			refreshList();
		} else {
			reloadOnResume = true;
		}

		// Moves the chosen items once the folder picker returns a destination
		this.folderPicker.setPathListener(new PathSelectedListener() {

			@Override
			public void onPathSelected(String destinationPath, String moveMode) {
				// An empty destination path starts no move.
				if (!destinationPath.equalsIgnoreCase("")
						&& destinationPath != null) {
					new FileMoveTask(destinationPath, moveMode)
							.execute("executeFirstParameter");
				}
			}
		});

		// Adds and deletes made through FileActions trigger a full reload without the entrance
		// animation.
		fileOperations.setListener(new FileActions.FileOpListener() {

			@Override
			public void onAdded(boolean isAdded) {
				if (isAdded) {
					animateItems = false;
					refreshList();
				}
			}

			@Override
			public void onRefresh(boolean isDelete) {
				if (isDelete) {
					animateItems = false;
					refreshList();
				}

			}
		});
	}

	/**
	 * Moves either the marked rows or the single long-pressed row into destinationPath off the UI
	 * thread. The loading dialog stays up from onPreExecute until onPostExecute.
	 */
	public class FileMoveTask extends AsyncTask<String, Void, String> {
		final String destinationPath;
		final String moveMode;
		// Items that really moved. They leave fileList in onPostExecute, on the UI thread.
		final ArrayList<FileVo> movedItems = new ArrayList<>();

		public FileMoveTask(String destinationPath, String fileMoveMode) {
			this.destinationPath = destinationPath;
			this.moveMode = fileMoveMode;
		}

		@Override
		protected String doInBackground(String... params) {
			// moveMode is compared with the from_edit string; any other mode moves the row at
			// selectedPosition.
			if (moveMode.equalsIgnoreCase(getString(R.string.from_edit))) {
				movedCount = 0;
				ArrayList<FileVo> selectedItems = adapter.getSelectedItems();
				for (int i = 0; i < selectedItems.size(); i++) {
					// Items are moved one by one. Each item tries a rename first and falls back to
					// FileActions.moveFile, for example when the rename fails across volumes.
					// movedCount counts only successful moves, and those items are dropped from
					// fileList in onPostExecute.
					File from = new File(selectedItems.get(i).getFileName());
					// The target is whatever fileOperations.uniqueFile returns for the destination
					// folder joined with the source's own name.
					File to = fileOperations.uniqueFile(new File(destinationPath, from.getName()));

					boolean moved = from.renameTo(to);
					if (!moved) {
						try {
							fileOperations
									.moveFile(from, to);
							moved = true;
						} catch (IOException e) {
							moved = false;
						}
					}

					if (moved) {
						movedCount++;
						movedItems.add(selectedItems.get(i));
					}
					// The media scan runs for each target, whether or not that move succeeded.
					if (isKitKatOrAbove) {
						// Notifying Media Scanner about the changes
						MediaScannerConnection.scanFile(
								ActivityFileManager.this,
								new String[] { to.toString() }, null, null);
					}
				}
			} else {
				movedCount = 0;
				// Single-row mode uses the same rename-then-moveFile fallback for the long-pressed
				// row; movedCount ends as 0 or 1.
				File from = new File(fileList.get(selectedPosition)
						.getFileName());
				File to = fileOperations.uniqueFile(new File(destinationPath, from.getName()));

				boolean moved = from.renameTo(to);
				if (!moved) {
					try {
						fileOperations
								.moveFile(from, to);
						moved = true;
					} catch (IOException e) {
						moved = false;
					}
				}

				if (moved) {
					movedCount = 1;
					movedItems.add(fileList.get(selectedPosition));
				}
				if (isKitKatOrAbove) {
					MediaScannerConnection.scanFile(ActivityFileManager.this,
							new String[] { to.toString() }, null, null);
				}
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only rows that moved leave fileList, and rows that failed stay listed. movedItems
			// holds the same objects taken from fileList, so removeAll finds them. The directory
			// is not re-read from disk here.
			progressHelper.hide();
			if (movedCount > 0) {
				animateItems = false;
				adapter.clearSelection();
				fileList.removeAll(movedItems);
				adapter.notifyDataSetChanged();
				updateEmptyState();
				// Before KitKat, a media-mounted broadcast for the whole storage root is sent
				// instead of per-file scans.
				if (!isKitKatOrAbove) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				}
				Toast.makeText(getApplicationContext(),
						"files are moved to " + destinationPath,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.select_atleast_one_,
								getString(R.string.folder)),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressHelper.show();
		}
	}

	/**
	 * Deletes the given rows with File.delete off the UI thread, then re-reads currentPath so the
	 * list shows what is left on disk.
	 */
	public class FileDeleteTask extends AsyncTask<String, Void, String> {
		ArrayList<FileVo> filesToDelete;
		int deletedCount = 0;

		public FileDeleteTask(ArrayList<FileVo> filesToDelete) {
			this.filesToDelete = filesToDelete;
		}

		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < filesToDelete.size(); i++) {
				File toDelete = new File(filesToDelete.get(i).getFileName());
				// A failed delete is simply not counted: for example, 4 rows with 1 failure make
				// the toast report 3.
				if (toDelete.delete()) {
					deletedCount++;
				}
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			progressHelper.hide();
			// loadDirectory replaces fileList, and the existing adapter reads that field, so the
			// notifyDataSetChanged below is enough.
			loadDirectory(currentPath);
			animateItems = false;
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
			updateEmptyState();
			// The count shown is the number of files that File.delete really removed.
			Toast.makeText(
					getApplicationContext(),
					deletedCount + " File(s) " + "deleted successfull.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			progressHelper.show();
		}

	}

	/**
	 * Renders fileList, which it reads from the activity on every call, and keeps marks in
	 * selectedItems keyed by row position. Marks therefore refer to positions, and callers clear
	 * them whenever fileList is rebuilt or trimmed.
	 */
	public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

		SparseBooleanArray selectedItems;

		public FileAdapter() {

			selectedItems = new SparseBooleanArray();
		}

		@Override
		public int getItemCount() {

			return fileList.size();
		}

		/**
		 * Returns a new list of the fileList objects whose positions are marked, in list order.
		 */
		public ArrayList<FileVo> getSelectedItems() {
			ArrayList<FileVo> items = new ArrayList<>();
			for (int i = 0; i < fileList.size(); i++) {
				if (selectedItems != null && selectedItems.get(i)) {
					items.add(fileList.get(i));
				}
			}

			return items;
		}

		@Override
		public void onBindViewHolder(FileViewHolder holder, final int position) {

			final FileVo item = fileList.get(position);

			// The position is stored as the row's tag, replacing the tag set in FileViewHolder;
			// both click handlers read it back.
			holder.itemView.setTag(position);

			holder.itemView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press opens the action dialog only outside select mode, but the event
					// is always consumed.
					if (!selectMode) {
						selectedPosition = (Integer) v.getTag();
						showItemActions();
					}
					return true;
				}
			});

			// Headings: the item at index 0 shows the folder heading with folderCount if it is a
			// folder, and the item at index folderCount shows the files heading if it is a file.
			// With no folders, index 0 is a file: the first block hides the heading and the second
			// shows it with fileCount.
			if (fileList.indexOf(item) == 0) {
				// folder heading
				if (isDirectoryPath(fileList.get(position).getFileName()))
				{
					holder.folderHeadingText.setText(getResources().getString(R.string.my_folders));
					holder.totalText.setText("[" + folderCount + "]");
					holder.headingLayout.setVisibility(View.VISIBLE);
				} else {
					holder.headingLayout.setVisibility(View.GONE);
				}
			} else {
				holder.headingLayout.setVisibility(View.GONE);
			}

			if (fileList.indexOf(item) == folderCount) {
				// files heading
				if (isFilePath(fileList.get(position).getFileName())) {
					// fileCount is derived here: for example, 8 rows with 3 folders show [5].
					fileCount = fileList.size() - folderCount;
					holder.folderHeadingText.setText(getResources().getString(R.string.my_files));
					holder.totalText.setText("[" + fileCount + "]");
					holder.headingLayout.setVisibility(View.VISIBLE);
				}
			}

			File file = new File(fileList.get(position).getFileName());
			// Folders show their child count, or 0 when listFiles returns null or throws.
			if (isDirectoryPath(fileList.get(position).getFileName())) {
				holder.iconView.setImageResource(R.drawable.ic_folder);
				int childCount;
				if (file.listFiles() != null) {
					try {
						childCount = file.listFiles().length;
					} catch (Exception e) {
						childCount = 0;
					}
				} else
					childCount = 0;

				holder.itemCountText.setText(getString(R.string.total_number, childCount));
			} else {
				String selectedFilePath = fileList.get(position).getFilePath();

				// The icon is chosen by the extension of the bare name, case-insensitively;
				// unknown or missing extensions get the generic file icon.
				String ext = "";
				if (!selectedFilePath.equalsIgnoreCase("")
						&& selectedFilePath.contains(".")) {
					ext = selectedFilePath
							.substring(selectedFilePath.lastIndexOf("."),
									selectedFilePath.length());
				}

				if (ext.equalsIgnoreCase(".apk")) {
					holder.iconView.setImageResource(R.drawable.ic_apk);
				} else if (ext.equalsIgnoreCase(".avi")) {
					holder.iconView.setImageResource(R.drawable.ic_avi);
				} else if (ext.equalsIgnoreCase(".css")) {
					holder.iconView.setImageResource(R.drawable.ic_css);
				} else if (ext.equalsIgnoreCase(".csv")) {
					holder.iconView.setImageResource(R.drawable.ic_csv);
				} else if (ext.equalsIgnoreCase(".doc")) {
					holder.iconView.setImageResource(R.drawable.ic_doc);
				} else if (ext.equalsIgnoreCase(".exe")) {
					holder.iconView.setImageResource(R.drawable.ic_exe);
				} else if (ext.equalsIgnoreCase(".htm")
						|| ext.equalsIgnoreCase(".html")
						|| ext.equalsIgnoreCase(".xhtml")) {
					holder.iconView.setImageResource(R.drawable.ic_html);
				} else if (ext.equalsIgnoreCase(".iso")) {
					holder.iconView.setImageResource(R.drawable.ic_iso);
				} else if (ext.equalsIgnoreCase(".js")) {
					holder.iconView.setImageResource(R.drawable.ic_javascript);
				} else if (ext.equalsIgnoreCase(".jpg")
						|| ext.equalsIgnoreCase(".jpeg")) {
					holder.iconView.setImageResource(R.drawable.ic_jpg);
				} else if (ext.equalsIgnoreCase(".json")) {
					holder.iconView.setImageResource(R.drawable.ic_json);
				} else if (ext.equalsIgnoreCase(".mp3")
						|| ext.equalsIgnoreCase(".m4a")
						|| ext.equalsIgnoreCase(".mid")
						|| ext.equalsIgnoreCase(".ogg")
						|| ext.equalsIgnoreCase(".ota")
						|| ext.equalsIgnoreCase(".wav")) {
					holder.iconView.setImageResource(R.drawable.ic_mp3);
				} else if (ext.equalsIgnoreCase(".mp4")
						|| ext.equalsIgnoreCase(".3gp")
						|| ext.equalsIgnoreCase(".mkv")) {
					holder.iconView.setImageResource(R.drawable.ic_mp4);
				} else if (ext.equalsIgnoreCase(".pdf")) {
					holder.iconView.setImageResource(R.drawable.ic_pdf);
				} else if (ext.equalsIgnoreCase(".png")
						|| ext.equalsIgnoreCase(".pict")) {
					holder.iconView.setImageResource(R.drawable.ic_png);
				} else if (ext.equalsIgnoreCase(".ppt")) {
					holder.iconView.setImageResource(R.drawable.ic_ppt);
				} else if (ext.equalsIgnoreCase(".psd")) {
					holder.iconView.setImageResource(R.drawable.ic_psd);
				} else if (ext.equalsIgnoreCase(".rtf")) {
					holder.iconView.setImageResource(R.drawable.ic_rtf);
				} else if (ext.equalsIgnoreCase(".svg")) {
					holder.iconView.setImageResource(R.drawable.ic_svg);
				} else if (ext.equalsIgnoreCase(".text")
						|| ext.equalsIgnoreCase(".txt")
						|| ext.equalsIgnoreCase(".conf")) {
					holder.iconView.setImageResource(R.drawable.ic_txt);
				} else if (ext.equalsIgnoreCase(".xls")
						|| ext.equalsIgnoreCase(".xlsx")) {
					holder.iconView.setImageResource(R.drawable.ic_xls);
				} else if (ext.equalsIgnoreCase(".xml")) {
					holder.iconView.setImageResource(R.drawable.ic_xml);
				} else if (ext.equalsIgnoreCase(".zip")
						|| ext.equalsIgnoreCase(".tgz")
						|| ext.equalsIgnoreCase(".tar")
						|| ext.equalsIgnoreCase(".jar")
						|| ext.equalsIgnoreCase(".7z")) {
					holder.iconView.setImageResource(R.drawable.ic_zip);
				} else {
					holder.iconView.setImageResource(R.drawable.ic_file);
				}

				// Each step divides by 1024 and truncates. 5,000,000 bytes give 4882 KB, which is
				// at least 1024, so 4 MB is shown. 3,221,225,472 bytes give 3072 MB, which is
				// above 1024, so 3 GB is shown. Each larger unit overwrites the label set before
				// it.
				double bytes = file.length();
				int kiloByte = (int) (bytes / 1024);
				// Units computed for an earlier row must not carry over to this one
				sizeMb = -1;
				sizeGb = -1;

				if (kiloByte < 1024) {
					holder.itemCountText
							.setText(getResources().getString(
									R.string.file_size)
									+ kiloByte + " KB");
				}
				if (kiloByte >= 1024) {
					sizeMb = kiloByte / (1024);
					holder.itemCountText
							.setText(getResources().getString(
									R.string.file_size)
									+ sizeMb + " MB");
				}

				// The comparison is strict, so exactly 1024 MB is still shown as 1024 MB.
				if (sizeMb > 1024) {
					sizeGb = sizeMb / 1024;
					holder.itemCountText
							.setText(getResources().getString(
									R.string.file_size)
									+ sizeGb + " GB");
				}

				if (sizeGb > 1024) {
					sizeTb = sizeGb / 1024;
					holder.itemCountText
							.setText(getResources().getString(
									R.string.file_size)
									+ sizeTb + " TB");
				}
			}
			holder.nameText.setText(fileList.get(position).getFilePath());

			// The modified time is formatted with the pattern in R.string.date_format, for folders
			// and files alike.
			String dateFormat = getResources().getString(R.string.date_format);
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			Date date = new Date(file.lastModified());
			holder.dateText.setText(getResources().getString(
					R.string.modified_date_title)
					+ formatter.format(date));

			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time, not captured when the row
					// was bound.
					int tag = (int) v.getTag();

					String itemPath = fileList.get(tag).getFileName();

					// In select mode, folder rows are ignored, and file rows switch their mark,
					// background and selectedCount; the count never goes below zero.
					if (selectMode) {

						if (isDirectoryPath(itemPath)) {
							return;
						}

						if (selectedItems.get(tag)) {
							selectedItems.put(tag, false);
							v.setBackgroundColor(Color.TRANSPARENT);
							if (selectedCount > 0) {
								selectedCount--;
							}
						} else {
							selectedItems.put(tag, true);
							v.setBackgroundColor(ContextCompat.getColor(
									ActivityFileManager.this,
									R.color.color_semi_transparent_blue));
							selectedCount++;
						}

						updateSelectionState();
					} else {

						// Outside select mode, a folder opens in place: fileList is rebuilt for
						// it, and the adapter is notified and set again. A file is opened through
						// FileActions, and the reload on the next resume is skipped.
						if (isDirectoryPath(itemPath)) {
							selectedPath = itemPath;

							loadDirectory(selectedPath);

							if (fileList.size() > 0) {
								emptyText.setVisibility(View.GONE);
							} else {
								emptyText.setVisibility(View.VISIBLE);
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new FileAdapter();
							}
							recyclerView.setAdapter(adapter);

						} else {
							reloadOnResume = false;
							fileOperations.openFile(new File(itemPath));
						}
					}
				}
			});

			// Item select

			if (selectedItems.get(position)) {
				// The background follows selectedItems on every bind, so a recycled view does not
				// keep another row's highlight.
				holder.itemView.setBackgroundColor(ContextCompat.getColor(
						ActivityFileManager.this,
						R.color.color_semi_transparent_blue));
			} else {
				holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			}

			// The entrance plays only while animateItems is true, and its style follows
			// ContactColumns.useZoomAnimation.
			if ((animateItems)) {

				if (ContactColumns.useZoomAnimation) {
					scaleInView(holder.itemView);
				} else {
					fadeInView(holder.itemView);
				}
			}

		}

		@Override
		public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemLayoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_custom_filemanager, parent, false);

			FileViewHolder viewHolder = new FileViewHolder(itemLayoutView);
			return viewHolder;
		}

		/**
		 * Stops any running entrance animation before the view is reused.
		 */
		@Override
		public void onViewRecycled(FileViewHolder holder) {
			super.onViewRecycled(holder);
			holder.itemView.clearAnimation();
		}

		/**
		 * Marks every row whose fileType is "true" and unmarks the folders, so selectedCount
		 * becomes the number of file rows.
		 */
		public void selectAllItems() {
			int fileRowCount = 0;
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i).getFileType()
						.equalsIgnoreCase("true")) {
					selectedItems.put(i, true);
					fileRowCount++;
				} else {
					selectedItems.put(i, false);
				}
			}
			selectedCount = fileRowCount;
			updateSelectionState();

		}

		/**
		 * Unmarks every current position, resets selectedCount to 0 and refreshes the title and
		 * toggle.
		 */
		public void clearSelection() {
			for (int i = 0; i < fileList.size(); i++) {
				selectedItems.put(i, false);
			}
			selectedCount = 0;
			updateSelectionState();
		}

		/**
		 * Holds one row's views. The heading section belongs to every row and is shown or hidden
		 * per position in onBindViewHolder.
		 */
		public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

			ImageView iconView;
			TextView totalText;
			TextView folderHeadingText;
			RelativeLayout headingLayout;
			TextView nameText;
			TextView itemCountText;
			TextView dateText;

			public FileViewHolder(View row) {
				super(row);
				iconView = (ImageView) row
						.findViewById(R.id.row_custom_filemanager_imageView);

				nameText = (TextView) row
						.findViewById(R.id.row_custom_filemanager_textView_title);

				headingLayout = (RelativeLayout) row
						.findViewById(R.id.row_custom_filemanager_linear_heading);

				folderHeadingText = (TextView) row
						.findViewById(R.id.row_custom_filemanager_textview_folder_heading);
				totalText = (TextView) row
						.findViewById(R.id.row_custom_filemanager_textview_total);

				itemCountText = (TextView) row
						.findViewById(R.id.row_custom_filemanager_textView_total_item);

				dateText = (TextView) row
						.findViewById(R.id.row_custom_filemanager_textView_date);

				row.setTag(tagHolder);
			}

			@Override
			public void onClick(View v) {

			}
		}
	}

	public class TagHolder {
	}
}
