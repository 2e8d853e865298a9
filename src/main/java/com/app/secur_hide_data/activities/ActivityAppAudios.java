/*
 * Lists the audio files kept in one hidden folder, plays a tapped file in a dialog, and lets the
 * user hide picked audio files into the folder or move, unhide, rename and delete the ones already
 * there. onCreate wires the views and buttons, then setupRecyclerView fills audioList from disk
 * through loadAudioFiles and installs an AudioAdapter. The adapter's map of selected positions and
 * the activity's selectedCount together drive updateSelectionUi and the bottom action bar. File
 * work runs in AsyncTask subclasses that move or delete files in the background and then update
 * audioList and the adapter on the main thread. Selection is keyed by list position, so the shown
 * code clears it wherever audioList is rebuilt.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.app.secur_hide_data.helper.PrefStore;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.tangxiaolv.telegramgallery.AudioGalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import nl.changer.audiowife.AudioWife;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Relies on BaseActivity for userNameView, which serves as the title text, for the isKitKatOrAbove
 * flag, and for ignoreMessage, which logMessage calls.
 */
public class ActivityAppAudios extends BaseActivity
{
    /**
     * One FileVo per plain file in folderPath, and row N of the list is element N. getFileName
     * holds the full path, getFilePath holds the bare stored name, and setFileSize receives the
     * list index.
     */
    private ArrayList<FileVo> audioList;
    /**
     * Views of the bottom action bar; toggleBottomBar slides the bar in and out, and the other
     * fields are its buttons.
     */
    private LinearLayout bottomBar, selectAllButton, hideButton, moveButton, encryptButton, deleteButton;
    private TextView emptyView, selectAllLabel;
    private ImageView selectAllIcon;
    private AudioAdapter adapter;
    /**
     * selectedCount mirrors the number of true entries in the adapter's selectedMap.
     * longPressPosition is the row of the last long press, which the long-press menu actions and
     * MoveAudiosTask read. movedCount is shared by HideAudiosTask and MoveAudiosTask.
     */
    private int selectedCount = 0, longPressPosition = 0, movedCount;
    /**
     * folderPath is the directory being shown, taken from the intent. An empty pendingMovePath
     * means "move the selected rows"; otherwise it holds the full path of the single long-pressed
     * file, so the move dialog can be reopened for the same source after a folder is created.
     */
    private String folderPath = "", folderTitle = "", pendingMovePath = "";
    /**
     * While selectionMode is on, row taps toggle selection instead of playing the file.
     * allSelected decides what the select-all button does next.
     */
    private boolean selectionMode = false, allSelected = false;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    Toolbar toolbar;
    LoadingDialog loadingDialog;
    FolderPickerFragment fileChooser;
    FileActions fileManager;
    PrefStore adPreferences;
    /**
     * Request code passed to AudioGalleryActivity and matched again in onActivityResult.
     */
    private int pickRequestCode = 12;
    /**
     * Scratch reference reused by loadAudioFiles and showMoveDialog; each loop pass points it at a
     * fresh FileVo before adding that object to a list.
     */
    private FileVo currentFile;
    //---tag for logs----------------
    String logTag = "----- ActivityAppAudios";
    /**
     * Last player dialog shown. onPause dismisses it, and its dismiss listener then releases the
     * AudioWife player.
     */
    AlertDialog playerDialog;
    /**
     * When true, onBindViewHolder animates every row it binds. Code that refreshes the list sets
     * it to false first, so the redraw is not animated, and any touch on the list sets it back to
     * true.
     */
    boolean animateRows = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Builds the screen, reads the folder to show from the intent extras, hooks up every
        // button, and schedules the first load of the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_item);
        adPreferences = new PrefStore(ActivityAppAudios.this);
        /* Show an interstitial on every second visit during the first visits */
        if (adPreferences.getImageAdCount() < 13)
            if (adPreferences.getImageAdCount() % 2 == 0)
                loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_video_screen));

        adPreferences.setImageAdCount(adPreferences.getImageAdCount() + 1);

        /* Alternate the row animation style between visits */
        if (ContactColumns.useZoomAnimation)
            ContactColumns.useZoomAnimation = false;
        else
            ContactColumns.useZoomAnimation = true;

        loadingDialog = new LoadingDialog(ActivityAppAudios.this);
        fileChooser = new FolderPickerFragment();
        fileManager = new FileActions(this);
        // Both extras must be present: getExtras returns null for an intent without extras, and
        // this line would then throw.
        folderPath = getIntent().getExtras().getString(ApplicationClass.keyFilePath);
        folderTitle = getIntent().getExtras().getString(ApplicationClass.keyFileName);
        toolbar = findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_app_images_list);
        // The title is shown in userNameView, so the toolbar's own title is turned off below.
        userNameView.setText(folderTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        bottomBar = findViewById(R.id.fragment_list_item_ll_bottom);
        selectAllIcon = findViewById(R.id.fragment_list_item_img_select_all);
        selectAllLabel = findViewById(R.id.fragment_list_item_button_select_all);
        selectAllButton = findViewById(R.id.fragment_list_item_ll_select_all);
        hideButton = findViewById(R.id.fragment_list_item_ll_hide);
        moveButton = findViewById(R.id.fragment_list_item_ll_move);
        encryptButton = findViewById(R.id.fragment_list_item_ll_encryption);
        deleteButton = findViewById(R.id.fragment_list_item_ll_delete);
        recyclerView = findViewById(R.id.fragment_list_item_listview);

        emptyView = findViewById(R.id.fragment_list_item_textView_empty);
        // The empty hint only shows while audioList is empty (see updateEmptyView), and tapping it
        // opens the same picker as the add menu item.
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAudioPicker();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // setupRecyclerView reloads the folder synchronously and installs a new adapter, which
        // also drops any selection, so the spinner can be stopped right after it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                setupRecyclerView();
                swipeRefresh.setRefreshing(false);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Toggles between selecting every row and selecting none. selectAll and clearSelection
        // call updateSelectionUi, which sets allSelected and the label from selectedCount; the
        // lines here set the same values again.
        selectAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (audioList.size() > 0)
                {
                    // Turned off so notifyDataSetChanged redraws the rows without replaying their
                    // entry animation.
                    animateRows = false;
                    if (allSelected)
                    {
                        allSelected = false;
                        if (adapter != null)
                        {
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                        selectAllLabel.setText(getString(R.string.select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
                    }
                    else
                    {
                        allSelected = true;
                        if (adapter != null)
                        {
                            adapter.selectAll();
                            adapter.notifyDataSetChanged();
                        }
                        selectAllLabel.setText(getString(R.string.un_select_all));
                        selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
                    }
                }
                else
                {
                    Toast.makeText(ActivityAppAudios.this, getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the folder picker tagged from_edit. The chosen path comes back to the listener
        // registered in onResume, which starts MoveAudiosTask for the selected rows.
        hideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter != null && adapter.getSelectedItems().size() > 0)
                {
                    fileChooser.show(getSupportFragmentManager(), getString(R.string.from_edit));
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Clearing pendingMovePath and passing "" tells showMoveDialog and, through it,
        // MoveSelectedAudiosTask to work on the selected rows rather than on one long-pressed
        // file.
        moveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pendingMovePath = "";
                showMoveDialog("");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter != null)
                {
                    // The selection is captured before the dialog opens, so the task deletes
                    // exactly the rows selected at the time of the click.
                    final ArrayList<FileVo> selected = adapter.getSelectedItems();
                    if (selected.size() > 0)
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppAudios.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Delete");
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.audio)));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                                // DeleteAudiosTask ignores its execute argument and works only on
                                // the list it was built with.
                                new DeleteAudiosTask(selected).execute("executeFirstParameter");
                            }
                        });
                        builder.setNegativeButton("no", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                }
            }
        });

        encryptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // Receives results from FileActions for the rename, delete, details and create-folder
        // dialogs opened from this screen.
        fileManager.setListener(new FileActions.FileOpListener()
        {
            @Override
            public void onRefresh(boolean hasSuccess)
            {
                if (hasSuccess)
                {
                    animateRows = false;
                    if (adapter != null)
                    {
                        // The adapter reads the audioList field directly, so replacing the list
                        // and calling notifyDataSetChanged is enough without building a new
                        // adapter.
                        loadAudioFiles();
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // With no adapter yet, the full setup builds the list and the adapter
                        // together.
                        setupRecyclerView();
                    }
                }
            }

            @Override
            public void onAdded(boolean hasSuccess)
            {
                if (hasSuccess)
                {
                    // Reopens the move dialog so it lists the newly created folder.
                    // pendingMovePath keeps whether the move was for one long-pressed file or for
                    // the selection.
                    showMoveDialog(pendingMovePath);
                }
            }
        });

        // The first load runs 300 ms later on the main thread's looper, not at once. Until then
        // audioList and adapter are still null, and the button handlers check adapter for null.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setupRecyclerView();
            }
        }, 300);

        // Reloads when ChangeNotifier reports a change. onDestroy removes this listener again.
        ChangeNotifier.getInstance().setListener(new ChangeNotifier.ChangeListener()
        {
            @Override
            public void onChanged()
            {
                // Rebuilding audioList shifts positions, so the old selection keys would point at
                // different files; the selection is cleared.
                loadAudioFiles();
                animateRows = false;
                if (adapter != null)
                {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Shown only while the stored first-time flag is set; showTutorial clears the flag before
        // anything else.
        if (adPreferences.isAppAudiosFt())
        {
            showTutorial();
        }
    }

    /**
     * Rebuilds audioList from the direct children of folderPath, skipping directories, in the
     * order listFiles returns them. It does not notify the adapter; every caller does that itself.
     */
    public void loadAudioFiles()
    {
        File directory = new File(folderPath);
        File[] files = directory.listFiles();
        // The new list is assigned before the null check, so after any call audioList is non-null,
        // and it is simply empty when the folder is missing or cannot be read.
        audioList = new ArrayList<FileVo>();
        if (files == null)
        {
            return;
        }
        else
        {
            for (int i = 0; i < files.length; i++)
            {
                if (!files[i].isDirectory())
                {
                    currentFile = new FileVo();
                    // The index stored here equals the row position the file gets; for the third
                    // file added it is 2.
                    currentFile.setFileSize(audioList.size());
                    // Full path in the name field and bare name in the path field; the rest of the
                    // class reads the two fields this way.
                    currentFile.setFileName(files[i].getPath());
                    currentFile.setFilePath(files[i].getName());
                    audioList.add(currentFile);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu_app_images_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles the add and edit toolbar items; any other item id gets a short toast.
        switch (item.getItemId())
        {
            case R.id.action_bar_menu_item_image_add:
                openAudioPicker();
                break;

            case R.id.action_bar_menu_item_image_edit:
                // The selection is cleared first, so entering or leaving selection mode always
                // starts with no rows selected.
                animateRows = false;
                if (adapter != null)
                {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }

                // With an empty or not yet loaded list, selection mode is not entered and only the
                // toast is shown.
                if (audioList != null && audioList.size() > 0)
                {
                    if (!selectionMode)
                    {
                        selectionMode = true;
                        userNameView.setText(getString(R.string.select_audio));
                        toggleBottomBar(true);
                    }
                    else
                    {
                        selectionMode = false;
                        userNameView.setText(folderTitle);
                        toggleBottomBar(false);
                    }
                }
                else
                {
                    Toast.makeText(ActivityAppAudios.this, getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                }
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                Toast.makeText(ActivityAppAudios.this, "No action found", Toast.LENGTH_SHORT).show();
                break;
        }
        // The superclass result is returned for every item, handled here or not.
        return super.onOptionsItemSelected(item);
    }

    public void openAudioPicker()
    {

        // Opens the multi-select audio picker only while external storage is mounted; the picked
        // paths come back through onActivityResult.
        if (FileActions.isExternalStorageMounted())
        {
            GalleryConfig.Build builder = new GalleryConfig.Build();
            // The pick limit is set to 100000, and singlePhoto(false) allows picking several files
            // at once.
            builder.limitPickPhoto(100000);
            builder.singlePhoto(false);
            builder.hintOfPick("this is pick hint");
            builder.filterMimeTypes(new String[0]);
            builder.pickPhoto(false);
            GalleryConfig config = builder.build();
            AudioGalleryActivity.openActivity(ActivityAppAudios.this, pickRequestCode, config);
        }
        else
        {
            Toast.makeText(ActivityAppAudios.this, getString(R.string.alert_sdcard), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result for pickRequestCode is handled; a cancelled pick or any other
        // request code does nothing.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK)
        {
            logMessage("selected audios " + data.getSerializableExtra("PHOTOS"));
            // The picker returns the chosen file paths as a serialized ArrayList of strings under
            // the "PHOTOS" extra; this cast is unchecked.
            ArrayList<String> audios = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
            new HideAudiosTask(audios).execute();
        }
    }

    /**
     * Moves each picked file into folderPath under its FileNameCodec.encodeName form, collects a
     * FileVo for each file that moved, and appends these rows to the list once it is done.
     */
    public class HideAudiosTask extends AsyncTask<String, Void, String>
    {
        ArrayList<String> filePaths;
        ArrayList<FileVo> hiddenAudios = new ArrayList<>();

        public HideAudiosTask(ArrayList<String> paths)
        {
            this.filePaths = paths;
        }

        @Override
        protected String doInBackground(String[] params)
        {
            String folderLocation = folderPath + "/";
            for (int i = 0; i < filePaths.size(); i++)
            {
                // Adds one to the shared counter for each picked file, whether or not it moves;
                // MoveAudiosTask resets the field before it counts with it.
                movedCount++;
                File sourceFile = new File(filePaths.get(i));
                String targetPath = folderLocation + FileNameCodec.encodeName(sourceFile.getName());
                File targetFile = fileManager.uniqueFile(new File(targetPath));
                // renameTo fails, for example across file systems, and fileManager.moveFile is
                // then tried. An IOException from it leaves moved false, so that file is left out
                // of the rows.
                boolean moved = sourceFile.renameTo(targetFile);
                if (!moved)
                {
                    try
                    {
                        fileManager.moveFile(sourceFile, targetFile);
                        moved = true;
                    }
                    catch (IOException e)
                    {
                    }
                }
                if (moved)
                {
                    FileVo hiddenAudio = new FileVo();
                    // Stores the index the row will have once appended. With 3 rows already shown,
                    // the second file that moves gets 3 + 1 = 4.
                    hiddenAudio.setFileSize(audioList.size() + hiddenAudios.size());
                    hiddenAudio.setFilePath(targetFile.getName());
                    hiddenAudio.setFileName(targetFile.getPath());
                    hiddenAudios.add(hiddenAudio);
                }

                // Only on success, removes the MediaStore files-table row whose DATA column equals
                // the original path, so media apps no longer list the file.
                if (isKitKatOrAbove && moved)
                {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]
                            {
                                    filePaths.get(i)
                            });
                }
            }

            // Below KitKat, a rescan is requested by broadcasting ACTION_MEDIA_MOUNTED for the
            // external storage root instead.
            if (!isKitKatOrAbove)
            {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            loadingDialog.hide();
            // The list is not reloaded here; the rows collected in doInBackground are appended.
            audioList.addAll(hiddenAudios);
            // Besides hiding the bar, toggleBottomBar runs updateEmptyView, so the empty hint goes
            // away once rows are added.
            toggleBottomBar(false);
            animateRows = false;
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.show();
        }
    }

    public void setupRecyclerView()
    {
        // Shows an alert instead of loading while external storage is not mounted.
        if (FileActions.isExternalStorageMounted())
        {

            File folder = new File(folderPath);

            // A missing folder is created and a toast is shown, and the load below then finds it
            // empty.
            if (!folder.exists())
            {
                folder.mkdirs();
                Toast.makeText(ActivityAppAudios.this, "File Does Not Exists", Toast.LENGTH_LONG).show();
            }

            loadAudioFiles();

            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAppAudios.this, LinearLayoutManager.VERTICAL, false));
            // Each call replaces the adapter, so the rows are bound again from the freshly loaded
            // audioList.
            adapter = new AudioAdapter();
            // A new adapter starts with no selected rows, so the selected count is reset with it.
            adapter.clearSelection();
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener()
            {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
                {
                    animateRows = true;
                    return false;
                }
            });

            // Starts with the bar hidden and the empty hint updated to match the loaded list.
            toggleBottomBar(false);
        }
        else
        {
            DialogUtils.showAlert(ActivityAppAudios.this, getString(R.string.alert_sdcard));
        }
    }

    /**
     * Slides the bottom bar in or out by 120 pixels on the Y axis, then updates the empty hint.
     */
    public void toggleBottomBar(boolean show)
    {
        if (show)
        {
            // Showing starts only from GONE: the bar becomes visible as the slide begins and ends
            // at translation 0.
            if (bottomBar.getVisibility() == View.GONE)
            {
                bottomBar.animate().translationYBy(120).translationY(0).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        else
        {
            // Hiding starts only from VISIBLE: the bar slides to translation 120 and becomes GONE
            // when the slide ends.
            if (bottomBar.getVisibility() == View.VISIBLE)
            {
                bottomBar.animate().translationYBy(0).translationY(120).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        bottomBar.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Runs on every call, including calls where the bar is already in the requested state.
        updateEmptyView();
    }

    /**
     * Binds audioList rows and keeps the selection in selectedMap, keyed by position. Positions
     * never stored read as false.
     */
    public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder>
    {
        SparseBooleanArray selectedMap = new SparseBooleanArray();

        public AudioAdapter()
        {
        }

        @Override
        public int getItemCount()
        {
            // Reads the activity field directly; setupRecyclerView loads the list before it
            // creates the adapter, so the field is set by then.
            return audioList.size();
        }

        @Override
        public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_gridview_audio, parent, false);
            return new AudioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AudioViewHolder holder, final int position)
        {
            // Listeners read the position from the tag at click time, so a recycled view always
            // acts on the row it was last bound to.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // In selection mode, a tap flips this row's entry in selectedMap and recolors
                    // the view at once, without rebinding it.
                    if (selectionMode)
                    {
                        if (selectedMap.get((Integer) view.getTag()))
                        {
                            selectedMap.put((Integer) view.getTag(), false);
                            view.setBackgroundColor(Color.TRANSPARENT);
                            // The guard keeps selectedCount from dropping below zero.
                            if (selectedCount > 0)
                            {
                                selectedCount--;
                            }
                        }
                        else
                        {
                            selectedMap.put((Integer) view.getTag(), true);
                            view.setBackgroundColor(ContextCompat.getColor(ActivityAppAudios.this, R.color.color_semi_transparent_blue));
                            selectedCount++;
                        }
                        updateSelectionUi();
                    }
                    else
                    {
                        // Outside selection mode, a tap opens a player dialog titled with the
                        // decoded file name.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppAudios.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(FileNameCodec.restoreName(audioList.get((Integer) view.getTag()).getFilePath()));
                        builder.setCancelable(true);
                        LayoutInflater inflater = getLayoutInflater();
                        View customView = inflater.inflate(R.layout.audio_player, null);
                        builder.setView(customView);
                        // Kept in the field so onPause can dismiss it.
                        playerDialog = builder.show();

                        // Both a dismiss and a cancel release the shared AudioWife instance.
                        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                AudioWife.getInstance().release();
                            }
                        });

                        playerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                AudioWife.getInstance().release();
                            }
                        });

                        View play = (View) customView.findViewById(R.id.play);
                        View pause = (View) customView.findViewById(R.id.pause);
                        SeekBar seekBar = (SeekBar) customView.findViewById(R.id.media_seekbar);
                        TextView totalTimeLabel = (TextView) customView.findViewById(R.id.playback_time);
                        // AudioWife is used as a single shared instance: it is initialised with a
                        // file URI built from the full path, given the play, pause, seek bar and
                        // time views, and started at once.
                        AudioWife mediaController = AudioWife.getInstance();
                        mediaController.init(ActivityAppAudios.this, Uri.fromFile(new File(audioList.get((Integer) view.getTag()).getFileName())));
                        mediaController.setPlayView(play);
                        mediaController.setPauseView(pause);
                        mediaController.setSeekBar(seekBar);
                        mediaController.setRuntimeView(totalTimeLabel);
                        mediaController.play();

                        AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                            }
                        });

                        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });

                        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Outside selection mode, a long press records the row and opens the action
                    // menu. Returning true consumes the long press either way, so the click
                    // listener does not fire as well.
                    if (!selectionMode)
                    {
                        longPressPosition = (Integer) view.getTag();
                        showLongPressMenu();
                    }
                    return true;
                }
            });

            // The name shown is the decoded form of the stored name. The size comes from
            // File.length on the full path, which is 0 for a file that no longer exists.
            holder.nameText.setText(FileNameCodec.restoreName(audioList.get(position).getFilePath()));
            holder.sizeText.setText(FileActions.formatSize(new File(audioList.get(position).getFileName()).length()));

            // Views are recycled, so both branches are needed; without the else, a reused view
            // would keep the highlight of the row it showed before.
            if (selectedMap.get(position))
            {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(ActivityAppAudios.this, R.color.color_semi_transparent_blue));
            }
            else
            {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // The animation style flips between visits through useZoomAnimation, which onCreate
            // toggles.
            if (animateRows)
            {
                if (ContactColumns.useZoomAnimation)
                    animateScaleIn(holder.itemView);
                else
                    animateFadeIn(holder.itemView);
            }
        }

        /**
         * Stops any running entry animation when a row leaves the window.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull AudioViewHolder holder)
        {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Looks up the name and size text views once per inflated row.
         */
        public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            TextView nameText, sizeText;

            public AudioViewHolder(View itemView)
            {
                super(itemView);
                ImageView thumbImage = (ImageView) itemView.findViewById(R.id.row_custom_gridview_audio_thumbImage);
                nameText = (TextView) itemView.findViewById(R.id.row_custom_gridview_audio_txt);
                sizeText = (TextView) itemView.findViewById(R.id.row_custom_gridview_audio_txt_size);
            }

            @Override
            public void onClick(View v)
            {
                logMessage(logTag + "item click 1");
            }
        }

        /**
         * Marks every position as selected. With 5 rows, keys 0 to 4 become true and selectedCount
         * becomes 5, so updateSelectionUi switches the button to "un-select all".
         */
        public void selectAll()
        {
            for (int i = 0; i < audioList.size(); i++)
            {
                selectedMap.put(i, true);
            }
            selectedCount = audioList.size();
            updateSelectionUi();
        }

        /**
         * Empties the map and the counter together and refreshes the title and the select-all
         * button.
         */
        public void clearSelection()
        {
            selectedMap.clear();
            selectedCount = 0;
            updateSelectionUi();
        }

        /**
         * Walks audioList in order and returns the selected FileVo objects themselves, not copies,
         * which MoveAudiosTask's removeAll relies on.
         */
        public ArrayList<FileVo> getSelectedItems()
        {
            ArrayList<FileVo> selected = new ArrayList<>();
            for (int i = 0; i < audioList.size(); i++)
            {
                if (selectedMap.get(i))
                {
                    selected.add(audioList.get(i));
                }
            }
            return selected;
        }
    }

    /**
     * Sets the title from the selection state: a count when any row is selected, the selection
     * prompt in selection mode with nothing selected, and the folder title otherwise.
     */
    public void updateSelectionUi()
    {
        if (selectedCount > 0)
            userNameView.setText(selectedCount + " audio(s) selected");
        else if (selectionMode)
            userNameView.setText(getString(R.string.select_audio));
        else
            userNameView.setText(folderTitle);

        // The selectedCount > 0 test keeps an empty list (0 == 0) from counting as all selected.
        // With 3 of 3 rows selected, allSelected becomes true.
        if (selectedCount > 0 && selectedCount == audioList.size())
        {
            allSelected = true;
            selectAllLabel.setText(getString(R.string.un_select_all));
            selectAllIcon.setImageResource(R.drawable.ic_action_select_none_dark);
        }
        else
        {
            allSelected = false;
            selectAllLabel.setText(getString(R.string.select_all));
            selectAllIcon.setImageResource(R.drawable.ic_action_select_all_dark);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only leaves selection mode and clears the selection; the next one
        // closes the screen.
        if (selectionMode)
        {
            selectionMode = false;
            toggleBottomBar(false);
            animateRows = false;
            if (adapter != null)
            {
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
            userNameView.setText(folderTitle);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void logMessage(String message)
    {
        // Prefixes the tag and hands the text to BaseActivity.ignoreMessage.
        ignoreMessage(logTag + message);
    }

    public void updateEmptyView()
    {
        // Expects audioList to be loaded already; it only switches the empty hint's visibility.
        if (audioList.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-registers the picker callback on every resume. The picker serves both the hide button
        // (from_edit) and the long-press unhide (from_long_tab), and the tag is passed on to
        // MoveAudiosTask.
        fileChooser.setPathListener(new PathSelectedListener()
        {
            @Override
            public void onPathSelected(String path, String from)
            {
                // An empty path starts no task.
                if (!path.equalsIgnoreCase("") && path != null)
                {
                    new MoveAudiosTask(path, from).execute("executeFirstParameter");
                }
            }
        });
    }


    /**
     * Moves audio out of the hidden folder into the chosen path under its decoded name: all
     * selected rows for from_edit, otherwise the single long-pressed row. Rows that moved are then
     * removed from the list without reloading it.
     */
    public class MoveAudiosTask extends AsyncTask<String, Void, String>
    {
        final String targetFolder, sourceMode;
        ArrayList<FileVo> movedAudios = new ArrayList<>();

        public MoveAudiosTask(String path, String from)
        {
            this.targetFolder = path;
            this.sourceMode = from;
        }

        @Override
        protected String doInBackground(String[] params)
        {
            if (sourceMode.equalsIgnoreCase(getString(R.string.from_edit)))
            {
                // Reset here, then counts moved files; onPostExecute treats 0 as nothing
                // selected or moved.
                movedCount = 0;

                ArrayList<FileVo> audios = adapter.getSelectedItems();
                for (int i = 0; i < audios.size(); i++)
                {
                    File sourceFile = new File(audios.get(i).getFileName());

                    // FileNameCodec.restoreName turns the stored name back into a readable one for
                    // the destination, and uniqueFile is applied to that target.
                    File destinationFile = fileManager.uniqueFile(new File(targetFolder, FileNameCodec.restoreName(sourceFile.getName())));
                    boolean moved = sourceFile.renameTo(destinationFile);
                    if (!moved)
                    {
                        try
                        {
                            fileManager.moveFile(sourceFile, destinationFile);
                            moved = true;
                        }
                        catch (IOException e)
                        {
                        }
                    }

                    if (moved)
                    {
                        // The items came from audioList itself, so onPostExecute removes the very
                        // same objects.
                        movedCount++;
                        movedAudios.add(audios.get(i));
                    }

                    // The thumbnail sits in a .thumbs folder next to the audio file under the same
                    // name, and it is deleted only once the audio itself has moved.
                    File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                    if (thumbFile.exists() && moved)
                    {
                        thumbFile.delete();
                    }

                    // On KitKat and above, MediaScannerConnection.scanFile is asked to index the
                    // destination path.
                    if (isKitKatOrAbove)
                        MediaScannerConnection.scanFile(ActivityAppAudios.this, new String[]
                        {
                                destinationFile.toString()
                        }, null, null);
                }
            }
            else
            {
                // This branch acts on the row stored by the last long press.
                movedCount = 0;
                File sourceFile = new File(audioList.get(longPressPosition).getFileName());

                File destinationFile = fileManager.uniqueFile(new File(targetFolder, FileNameCodec.restoreName(sourceFile.getName())));
                boolean moved = sourceFile.renameTo(destinationFile);
                if (!moved)
                {
                    try
                    {
                        fileManager.moveFile(sourceFile, destinationFile);
                        moved = true;
                    }
                    catch (IOException e)
                    {
                    }
                }
                if (moved)
                {
                    // At most one file moves in this branch, so the count is set to 1 rather than
                    // incremented.
                    movedCount = 1;
                    movedAudios.add(audioList.get(longPressPosition));
                }

                File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                if (thumbFile.exists() && moved)
                {
                    thumbFile.delete();
                }

                if (isKitKatOrAbove)
                    MediaScannerConnection.scanFile(ActivityAppAudios.this, new String[]
                    {
                            destinationFile.toString()
                    }, null, null);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            loadingDialog.hide();
            // With from_edit and an empty selection, or when no file moved, the count stays 0 and
            // only the toast below is shown.
            if (movedCount > 0)
            {
                // Removes exactly the FileVo objects recorded in doInBackground; the remaining
                // rows keep their order.
                audioList.removeAll(movedAudios);
                animateRows = false;
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                // Below KitKat, a broadcast requests the rescan that the background step did not
                // do.
                if (!isKitKatOrAbove)
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                Toast.makeText(getApplicationContext(), "audios are moved to " + targetFolder, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.show();
        }
    }

    /**
     * Grows the view from zero to full size around its own centre over 400 ms.
     */
    private void animateScaleIn(View view)
    {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(400);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Fades the view in from fully transparent to opaque over 400 ms.
     */
    private void animateFadeIn(View view)
    {
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    /**
     * Opens the rename, unhide, delete, details and move actions for the row at longPressPosition;
     * each action closes this menu before it starts its own dialog.
     */
    public void showLongPressMenu()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppAudios.this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.long_pressed_detail_dailog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();

        TextView renameText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_rename);
        TextView unhideText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_unhide);
        TextView deleteText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_delete);
        TextView detailText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_detail);
        TextView moveText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_move);

        renameText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Rename, delete and details are handed to FileActions with the full path; when
                // FileActions reports success through onRefresh, the listener set in onCreate
                // reloads the list.
                fileManager.showRenameDialog(audioList.get(longPressPosition).getFileName());
            }
        });

        unhideText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Opens the same folder picker as the hide button, but tagged from_long_tab, so
                // MoveAudiosTask takes its single-row branch.
                fileChooser.show(getSupportFragmentManager(), getString(R.string.from_long_tab));
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                fileManager.confirmDelete(audioList.get(longPressPosition).getFileName());
            }
        });

        detailText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                fileManager.showFileDetails(audioList.get(longPressPosition).getFileName(), false);
            }
        });

        moveText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Stored so that, if the user creates a folder from the move dialog, onAdded
                // reopens the dialog for this same file.
                pendingMovePath = audioList.get(longPressPosition).getFileName();
                showMoveDialog(audioList.get(longPressPosition).getFileName());
            }
        });
    }

    /**
     * An empty fromLongPress means "move the selected rows", and at least one row must then be
     * selected. Otherwise it is the full path of one file. The dialog lists the sibling folders
     * under the audio data root.
     */
    public void showMoveDialog(String fromLongPress)
    {
        if (adapter != null)
        {
            if (fromLongPress.equalsIgnoreCase("") && adapter.getSelectedItems().size() <= 0)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
                return;
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.add_atleast_one_, getString(R.string.audio)), Toast.LENGTH_LONG).show();
            return;
        }

        // The folder root is built from ApplicationClass constants. If listFiles returns null, the
        // method returns with no dialog and no message.
        File directory = new File(ApplicationClass.getDataPath() + ApplicationClass.typeAudio + ApplicationClass.noMediaFile);
        File[] files = directory.listFiles();
        if (files == null)
            return;

        final ArrayList<FileVo> targetFolders = new ArrayList<FileVo>();
        for (int i = 0; i < files.length; i++)
        {
            // Only entries that are not plain files are taken, and the folder currently shown is
            // skipped because moving there would change nothing.
            if (!files[i].isFile())
            {
                if (!files[i].getPath().equalsIgnoreCase(folderPath))
                {
                    currentFile = new FileVo();
                    // This is the index in files, not in targetFolders.
                    currentFile.setFileSize(i);
                    currentFile.setFileName(files[i].getPath());
                    currentFile.setFilePath(files[i].getName());
                    targetFolders.add(currentFile);
                }
            }
        }

        // The names keep targetFolders' order, so a checked position maps straight back to its
        // folder.
        String[] folderNames = new String[targetFolders.size()];
        for (int i = 0; i < targetFolders.size(); i++)
        {
            folderNames[i] = (targetFolders.get(i).getFilePath());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppAudios.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Move to...");
        builder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.move_to_files, null);
        final ListView listView = (ListView) dialogView.findViewById(R.id.listview);
        // This local adapter hides the field of the same name inside this method. Position 0 is
        // checked up front so a choice is already made if the user taps Move straight away.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, folderNames);
        listView.setAdapter(adapter);
        listView.setItemChecked(0, true);
        builder.setView(dialogView);

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Opens FileActions' new-folder dialog under the audio root. On success, onAdded in
        // onCreate reopens this dialog with pendingMovePath.
        builder.setNeutralButton(getString(R.string.create_folder), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                fileManager.showAddFolderDialog(ApplicationClass.getDataPath() + ApplicationClass.typeAudio + ApplicationClass.noMediaFile + "/");
            }
        });

        builder.setPositiveButton(getString(R.string.move), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // With no other folder to choose, the move is refused and the user is told to
                // create one first.
                if (targetFolders.size() > 0)
                {
                    dialog.dismiss();
                    // The checked position indexes targetFolders directly, because folderNames was
                    // built in the same order.
                    String path = targetFolders.get(listView.getCheckedItemPosition()).getFileName();
                    new MoveSelectedAudiosTask(path, fromLongPress).execute();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "First you should create new folder.", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.show();
    }

    /**
     * Unlike MoveAudiosTask it keeps the stored file names; like it, it counts only files moved.
     * Its own movedCount hides the activity field.
     */
    public class MoveSelectedAudiosTask extends AsyncTask<String, Void, String>
    {
        /**
         * targetFolder is the chosen folder's full path; an empty sourcePath selects the branch
         * for the selected rows.
         */
        String targetFolder, sourcePath;

        /**
         * Starts at 0 for each task instance and counts only successful moves.
         */
        int movedCount;

        public MoveSelectedAudiosTask(String path, String fromLongPress)
        {
            this.targetFolder = path;
            this.sourcePath = fromLongPress;
        }

        @Override
        protected String doInBackground(String[] params)
        {
            if (!sourcePath.equalsIgnoreCase(""))
            {
                File sourceFile = new File(sourcePath);
                // The file keeps its stored name, because the target is another folder under the
                // same hidden root.
                boolean moved = sourceFile.renameTo(fileManager.uniqueFile(new File(targetFolder, sourceFile.getName())));
                if (!moved)
                {
                    try
                    {
                        fileManager.moveFile(sourceFile, fileManager.uniqueFile(new File(targetFolder, sourceFile.getName())));
                        moved = true;
                    }
                    catch (IOException e)
                    {
                    }
                }
                // Set to 1 only when the move succeeded.
                if (moved)
                {
                    movedCount = 1;
                }

                File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                if (thumbFile.exists() && moved)
                {
                    thumbFile.delete();
                }
            }
            else
            {
                // Multi-row branch: each selected file moves with the same rename-then-copy
                // fallback and thumbnail cleanup as the single-file branch.
                ArrayList<FileVo> audios = adapter.getSelectedItems();

                for (int i = 0; i < audios.size(); i++)
                {
                    File sourceFile = new File(audios.get(i).getFileName());
                    boolean moved = sourceFile.renameTo(fileManager.uniqueFile(new File(targetFolder, sourceFile.getName())));
                    if (!moved)
                    {
                        try
                        {
                            fileManager.moveFile(sourceFile, fileManager.uniqueFile(new File(targetFolder, sourceFile.getName())));
                            moved = true;
                        }
                        catch (IOException e)
                        {
                        }
                    }
                    if (moved)
                    {
                        movedCount++;
                    }

                    File thumbFile = new File(sourceFile.getParent() + "/.thumbs", sourceFile.getName());
                    if (thumbFile.exists() && moved)
                    {
                        thumbFile.delete();
                    }
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            loadingDialog.hide();
            // The list is rebuilt from disk, so it shows the folder as it now is.
            loadAudioFiles();
            animateRows = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            updateEmptyView();
            // The count is of files that moved; for example, with 3 rows selected and one failing,
            // the toast reads 2.
            Toast.makeText(getApplicationContext(), movedCount + " Audio(s) move successfull.", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.show();
        }
    }

    /**
     * Deletes each given file and its .thumbs thumbnail, then reloads the list from disk.
     */
    public class DeleteAudiosTask extends AsyncTask<String, Void, String>
    {
        ArrayList<FileVo> files;

        public DeleteAudiosTask(ArrayList<FileVo> selected)
        {
            files = selected;
        }

        @Override
        protected String doInBackground(String[] params)
        {
            for (int i = 0; i < files.size(); i++)
            {
                File audioFile = new File(files.get(i).getFileName());
                File thumbFile = new File(audioFile.getParent() + "/.thumbs", audioFile.getName());

                // The thumbnail goes first, then the audio file; the result of each delete call is
                // not checked.
                if (thumbFile.exists())
                {
                    thumbFile.delete();
                }
                audioFile.delete();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            loadingDialog.hide();
            loadAudioFiles();
            animateRows = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();

            // The number shown is files.size(), the number of files handed to the task.
            Toast.makeText(getApplicationContext(), files.size() + " Audio(s) deleted successfull.", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the shared player, ignoring any exception from release, and removes this
        // screen's ChangeNotifier listener.
        super.onDestroy();
        try
        {
            AudioWife.getInstance().release();
        }
        catch (Exception e)
        {
        }
        ChangeNotifier.getInstance().setListener(null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismissing the player dialog triggers its dismiss listener, which releases AudioWife
        // when the screen goes to the background.
        if (playerDialog != null)
            playerDialog.dismiss();
    }

    public void showTutorial()
    {
        // The first-time flag is cleared before the sequence starts, so the tutorial is shown once
        // even if it is left unfinished.
        adPreferences.setAppAudiosFt(false);
        final TapTargetSequence sequence = new TapTargetSequence(ActivityAppAudios.this);
        // Two targets in order, the add item and then the edit item on the toolbar, with matching
        // styles and cancelable(false), so each step has to be tapped through.
        sequence.targets(TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_add, "Add Audio", "Hide your important audios from media storage or choose audio recorder.")
                .outerCircleColor(R.color.OliveDrab)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.MediumAquamarine)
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
                .targetRadius(40), TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_edit, "Edit", "You can unhide,delete or move multiple audios by edit.")
                .outerCircleColor(R.color.MediumAquamarine)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.OliveDrab)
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
                .targetRadius(40));
        sequence.listener(new TapTargetSequence.Listener()
        {

            @Override
            public void onSequenceFinish()
            {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean user)
            {

            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget)
            {

            }
        });
        sequence.start();
    }
}
