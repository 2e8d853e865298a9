/*
 * Shows the notes stored in a local database as a grid and lets the user add, update and delete
 * them. refreshNotes loads every row, newest LAST_UPDATED_TIME first, into notesResult, and
 * NotesAdapter reads that snapshot by position. The bottom-sheet editor from showNoteDialog sets
 * noteId, modifiedTime and isEditing, then calls saveNote, which inserts or updates the row and
 * reloads the list. A selection mode, switched from the toolbar edit item, makes taps toggle
 * selection and shows a bottom bar with select-all and delete. selectedCount and allSelected are
 * shared between the adapter and updateSelectionUi. onCreate must open the database before any
 * list load.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.PathSelectedListener;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.custom_dialog.DialogUtils;
import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.databaseapi.ContactDbHelper;
import com.app.secur_hide_data.databaseapi.QueryResult;
import com.app.secur_hide_data.helper.GridLayoutManagerAutoFit;
import com.app.secur_hide_data.helper.PrefStore;
import com.app.secur_hide_data.helper.ContactColumns;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Screen for stored notes; the PathSelectedListener callback it must provide is left empty.
 */
public class ActivityAppNotes extends BaseActivity implements PathSelectedListener {
    String logTag = "----- ActivityAppNotes ";
    boolean deleteInProgress;
    Toolbar toolbar;
    ImageView backImage;
    ImageView saveImage;
    EditText noteEdit;
    TextView dateView;
    TextView titleView;
    RecyclerView notesList;
    SwipeRefreshLayout swipeRefresh;
    private ImageView selectAllImage;
    private LinearLayout selectAllLayout;
    private LinearLayout deleteLayout;
    private LinearLayout bottomLayout;
    /**
     * When true, a tap on a row toggles its selection instead of opening the editor, and long
     * presses are ignored.
     */
    private boolean selectionMode = false;
    /**
     * True when the select-all button should clear the selection on its next tap;
     * updateSelectionUi keeps it in step with selectedCount.
     */
    private boolean allSelected = false;

    private PrefStore prefStore;

    /**
     * Current snapshot of note rows, each a LinkedHashMap keyed by column name; adapter positions
     * index into it, and it is replaced by refreshNotes and after a delete.
     */
    private QueryResult notesResult;
    private NotesAdapter notesAdapter;
    private TextView emptyView;
    private TextView selectAllText;
    private int defaultTextSize = 12;
    /**
     * Shared by formatDate and the parse in saveNote; it holds only month, day and year, so a
     * parsed label gives the start of that day in the default time zone.
     */
    public String dateFormat = "MMM dd, yyyy";
    private ContactDbHelper dbHelper;
    private boolean isEditing = false;
    BottomSheetDialog noteDialog;
    /**
     * Empty while adding a note, otherwise the COLUMN_ID of the note being edited; the save click
     * reads it to choose between update and insert.
     */
    String noteId = "";
    /**
     * Seconds since the epoch at save time, written to the DATE column.
     */
    String modifiedTime = "";
    /**
     * Milliseconds written to LAST_UPDATED_TIME, which is the column the list is sorted by.
     */
    String dateMillis = "";

    LoadingDialog loadingDialog;

    /**
     * Raised and lowered one by one on taps, set in bulk by selectAll and clearSelection; compared
     * with the row count to decide the select-all state.
     */
    private int selectedCount = 0;

    /**
     * Adapter position captured on long press; the Update and Delete actions of the options dialog
     * read the row at this position.
     */
    private int longPressedPosition = 0;

    /**
     * Deletes notes by id off the main thread. onPreExecute shows the loading dialog,
     * doInBackground runs one DELETE, and onPostExecute reloads the rows and resets the selection
     * back on the main thread.
     */
    public class DeleteNotesTask extends AsyncTask<String, Void, String> {
        ArrayList<String> ids;

        public DeleteNotesTask(ArrayList<String> ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the "('id1','id2',...)" list for the IN clause
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            // Each id is quoted and joined with commas, e.g. ids "3" and "7" give ('3','7').
            for (int i = 0; i < this.ids.size(); i++) {
                String id = this.ids.get(i).toString();
                if (i == 0) {
                    stringBuilder.append("'" + id + "'");
                } else {
                    stringBuilder.append(",'" + id + "'");
                }
            }
            stringBuilder.append(")");
            if (!stringBuilder.toString().equalsIgnoreCase("")) {
                // One statement removes every row whose id is in the list.
                dbHelper.execSql("DELETE from " + ContactColumns.NOTES_COLUMN + " where " + ContactColumns.COLUMN_ID + " IN " + stringBuilder.toString());
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.hide();
            // Re-queries with the same ordering as refreshNotes but keeps the current adapter, so
            // notifyDataSetChanged below makes it rebind against the new rows.
            notesResult = dbHelper.queryRows("SELECT * from " + ContactColumns.NOTES_COLUMN + " ORDER BY " + ContactColumns.LAST_UPDATED_TIME + " DESC");
            deleteInProgress = false;
            // Resets flags over the new row count and sets selectedCount to zero; selection mode
            // itself stays on.
            notesAdapter.clearSelection();
            notesAdapter.notifyDataSetChanged();
            updateEmptyView();
            // The count comes from the requested ids, not from the number of rows the database
            // removed.
            Toast.makeText(getApplicationContext(), ids.size() + " Note(s) deleted successfull.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds rows of notesResult by position. Selection is kept per position in selectedPositions,
     * not per note id, and refreshNotes replaces the whole adapter, which drops any selection.
     */
    public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
        SparseBooleanArray selectedPositions = new SparseBooleanArray();

        /**
         * Caches the title, description and time views of one row layout.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView descText;
            TextView timeText;
            TextView titleText;

            public NoteViewHolder(View view) {
                super(view);
                itemView.setClickable(true);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.row_custom_filemanager_linear_heading);
                titleText = (TextView) view.findViewById(R.id.row_note_items_title);
                descText = (TextView) view.findViewById(R.id.row_note_items_desc);
                timeText = (TextView) view.findViewById(R.id.row_note_items_time);
            }

            @Override
            public void onClick(View view) {
                logDebug(logTag + "item click 1");
                Toast.makeText(ActivityAppNotes.this, "item", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current notesResult each time, so replacing notesResult and calling
            // notifyDataSetChanged is enough to show new rows.
            return notesResult.getRows().size();
        }

        /**
         * Walks every position and collects the COLUMN_ID of the flagged ones; positions never put
         * in the array read as false. The result follows list order.
         */
        public ArrayList<String> getSelectedNoteIds() {
            ArrayList<String> noteIds = new ArrayList();
            for (int i = 0; i < notesResult.getRows().size(); i++) {
                if (this.selectedPositions.get(i)) {
                    noteIds.add((String) ((LinkedHashMap) notesResult.getRows().get(i)).get(ContactColumns.COLUMN_ID));
                }
            }
            return noteIds;
        }
        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new NoteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_note_items, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(NoteViewHolder noteViewHolder, int position) {
            // The same note text fills both the title and the description.
            String noteText = (String) ((LinkedHashMap) notesResult.getRows().get(position)).get(ContactColumns.NOTES_TEXT);
            noteViewHolder.titleText.setText(noteText);
            noteViewHolder.descText.setText(noteText);
            try {
                // LAST_UPDATED_TIME is stored as a millisecond string; if parsing or formatting
                // fails, the time view keeps whatever text it already had.
                String toShowTime = formatDate(Long.parseLong((String) ((LinkedHashMap) notesResult.getRows().get(position)).get(ContactColumns.LAST_UPDATED_TIME)));
                noteViewHolder.timeText.setText(toShowTime);
            } catch (Exception e) {
            }
            // The position is stored as a tag so the click listeners below read it back from the
            // view.
            noteViewHolder.itemView.setTag(Integer.valueOf(position));
            noteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap flips this position's flag and the view's selected
                    // state; the count is kept from dropping below zero.
                    if (selectionMode) {
                        if (selectedPositions.get(((Integer) view.getTag()).intValue())) {
                            selectedPositions.put(((Integer) view.getTag()).intValue(), false);
                            view.setSelected(false);
                            if (selectedCount > 0) {
                                selectedCount--;
                            }
                        } else {
                            selectedPositions.put(((Integer) view.getTag()).intValue(), true);
                            view.setSelected(true);
                            selectedCount++;
                        }
                        updateSelectionUi();
                        return;
                    }
                    // Outside selection mode the tap opens the editor filled with the row at the
                    // position captured when this holder was bound.
                    showNoteDialog((LinkedHashMap) notesResult.getRows().get(position));
                }
            });
            noteViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long press opens the options dialog only outside selection mode; returning
                    // true consumes the event in both cases.
                    if (!selectionMode) {
                        longPressedPosition = ((Integer) view.getTag()).intValue();
                        showLongPressDialog();
                    }
                    return true;
                }
            });
            // Reapplies the stored selection because holders are reused for other positions.
            noteViewHolder.itemView.setSelected(this.selectedPositions.get(position));
        }

        @Override
        public void onViewDetachedFromWindow(NoteViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation still running on a row as it leaves the screen.
            holder.itemView.clearAnimation();
        }

        /**
         * Flags every position and sets the count to the row count, e.g. 4 rows gives
         * selectedCount 4, which updateSelectionUi shows as all selected.
         */
        public void selectAll() {
            for (int i = 0; i < notesResult.getRows().size(); i++) {
                this.selectedPositions.put(i, true);
            }
            selectedCount = notesResult.getRows().size();
            updateSelectionUi();
        }

        /**
         * Unflags every current position and zeroes the count; updateSelectionUi then restores the
         * title and the select-all label.
         */
        public void clearSelection() {
            for (int i = 0; i < notesResult.getRows().size(); i++) {
                this.selectedPositions.put(i, false);
            }
            selectedCount = 0;
            updateSelectionUi();
        }
    }

    /**
     * Reuses the shared long-press layout for the note at longPressedPosition, hiding the options
     * that do not apply to notes.
     */
    private void showLongPressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.long_pressed_detail_dailog, null);
        builder.setView(dialogView);
        final AlertDialog optionsDialog = builder.show();
        TextView renameText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_rename);
        TextView unhideText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_unhide);
        TextView deleteText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_delete);
        TextView detailText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_detail);
        TextView moveText = (TextView) dialogView.findViewById(R.id.long_pressed_detail_txt_move);
        // Only Update (the rename slot) and Delete apply to notes.
        unhideText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        moveText.setVisibility(View.GONE);
        renameText.setText("Update");
        renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // Opens the editor for the long-pressed note, so a save updates it instead of
                // inserting a new one.
                showNoteDialog((LinkedHashMap) notesResult.getRows().get(longPressedPosition));
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(ActivityAppNotes.this, R.style.AppCompatAlertDialogStyle);
                deleteBuilder.setTitle("Delete");
                // Not cancelable, so only yes or no closes the confirmation.
                deleteBuilder.setCancelable(false);
                deleteBuilder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.note)));
                deleteBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ArrayList noteIds = new ArrayList();
                        // The single id goes through the same DeleteNotesTask as a batch delete,
                        // as a one-element list.
                        noteIds.add("" + ((LinkedHashMap) notesResult.getRows().get(longPressedPosition)).get(ContactColumns.COLUMN_ID));
                        new DeleteNotesTask(noteIds).execute(new String[0]);
                    }
                });
                deleteBuilder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                deleteBuilder.show();
            }
        });
    }

    /**
     * Writes the editor's content, using noteEdit and dateView from showNoteDialog and the
     * isEditing, noteId and modifiedTime values set by the save click just before the call.
     */
    public void saveNote() {
        // An empty date label uses the current time. Otherwise the label is parsed back, giving
        // the start of that day; if parsing fails, dateMillis keeps its previous value.
        if (dateView.getText().toString().equalsIgnoreCase("")) {
            dateMillis = new StringBuilder("" + Calendar.getInstance().getTimeInMillis()).toString();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            try {
                dateMillis = "" + simpleDateFormat.parse(dateView.getText().toString()).getTime();
                logDebug("Date in milli :: " + dateMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String successText;
        if (isEditing) {
            // Updates text, sort time and DATE for the row whose id equals noteId; the insert
            // branch writes the same three columns as a new row.
            dbHelper.updateRows(ContactColumns.NOTES_COLUMN, new String[]{ContactColumns.NOTES_TEXT, ContactColumns.LAST_UPDATED_TIME, ContactColumns.DATE}, new String[]{noteEdit.getText().toString(), dateMillis, modifiedTime}, ContactColumns.COLUMN_ID + "=?", new String[]{noteId});
            successText = "Note Updated successfully";
        } else {
            dbHelper.insertRow(ContactColumns.NOTES_COLUMN, new String[]{ContactColumns.NOTES_TEXT, ContactColumns.LAST_UPDATED_TIME, ContactColumns.DATE}, new String[]{noteEdit.getText().toString(), dateMillis, modifiedTime});
            successText = "Note Added successfully";
        }
        // The sheet is closed before refreshNotes rebuilds the list with the saved note.
        Dialog dialog = noteDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(this, "" + successText, Toast.LENGTH_SHORT).show();
        refreshNotes();
    }

    @Override
    public void onPathSelected(String path, String prevPath) {
    }
    public String formatDate(long dateLong) {
        // Same locale as the parser in saveNote(), so the shown date can be read back
        return new SimpleDateFormat(dateFormat, Locale.US).format(new Date(dateLong));
    }

    public void logDebug(String message) {
        ignoreMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int i = defaultTextSize;
    }

    @Override
    public void onBackPressed() {
        // In selection mode Back leaves that mode, hides the bar, clears the selection and
        // restores the title instead of closing the screen.
        if (selectionMode) {
            selectionMode = false;
            toggleBottomBar(false);
            NotesAdapter adapter = notesAdapter;
            if (adapter != null) {
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
            userNameView.setText(getString(R.string.note));
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean ok;
        // The steps run in order: layout and toolbar, note directory, database, view lookups and
        // listeners, first load, then the one-time tutorial.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notes_list);
        loadingDialog = new LoadingDialog(this);

        toolbar = findViewById(R.id.tool_bar_id);
        toolbar.inflateMenu(R.menu.action_menu_app_images_list);
        userNameView.setText(getString(R.string.note));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        new FileActions(this);
        // When external storage is mounted, the note directory under the data path is created if
        // it does not exist; the result of mkdirs is not checked.
        if (FileActions.isExternalStorageMounted()) {
            File file = new File(ApplicationClass.getDataPath() + ApplicationClass.typeNote + ApplicationClass.noMediaFile);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // Placeholder result so the list code has an object to read before the first query.
        notesResult =new QueryResult();
        dbHelper = new ContactDbHelper(this);
        try {

            // The database must be prepared and opened before any query; if either step throws, a
            // toast is shown and onCreate returns before the list and its listeners are set up.
            dbHelper.prepareDatabase();
            dbHelper.openDatabase();
            ok = true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            ok = false;
        } catch (Exception exp) {
            exp.printStackTrace();
            ok = false;
        }
        if (!ok) {
            Toast.makeText(this, "Database not found.", Toast.LENGTH_LONG).show();
            return;
        }
        getIntent().getExtras().getString(ApplicationClass.keyFileType);
        prefStore = new PrefStore(this);
        this.bottomLayout = findViewById(R.id.fragment_list_item_ll_bottom);
        this.selectAllImage = findViewById(R.id.fragment_list_item_img_select_all);
        this.selectAllText = findViewById(R.id.fragment_list_item_button_select_all);
        this.selectAllLayout = findViewById(R.id.fragment_list_item_ll_select_all);
        this.deleteLayout = findViewById(R.id.fragment_list_item_ll_delete);

        notesList = findViewById(R.id.note_list_recyclerview);
        emptyView = (TextView) findViewById(R.id.fragment_notes_empty_textView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoteDialog(null);
            }
        });
        this.swipeRefresh = findViewById(R.id.swipeContainer);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNotes();
                swipeRefresh.setRefreshing(false);
            }
        });

        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Toggles between selecting every note and clearing the selection based on allSelected;
        // with no rows it only shows a toast.
        this.selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notesResult.getRows().size() > 0) {
                    if (allSelected) {
                        allSelected = false;
                        notesAdapter.clearSelection();
                    } else {
                        allSelected = true;
                        notesAdapter.selectAll();
                    }
                    notesAdapter.notifyDataSetChanged();
                    return;
                }
                Toast.makeText(ActivityAppNotes.this, getString(R.string.add_atleast_one_, getString(R.string.note)), Toast.LENGTH_LONG).show();
            }
        });
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notesAdapter != null) {
                    // Collects the ids flagged in the adapter and asks for confirmation only when
                    // at least one is selected.
                    final ArrayList selectedNoteIds = notesAdapter.getSelectedNoteIds();
                    if (selectedNoteIds.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppNotes.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Delete");
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.note)));
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new DeleteNotesTask(selectedNoteIds).execute(new String[0]);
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
                        Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.note)), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_atleast_one_, getString(R.string.note)), Toast.LENGTH_LONG).show();
                }
            }
        });
        // First load runs after every view it touches has been found; showTutorial clears the
        // preference flag, so the tutorial runs only until it has been shown once.
        refreshNotes();
        if (prefStore.isAppNotesFt()) {
            showTutorial();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_app_images_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        dbHelper.closeDatabase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Toast toast;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_bar_menu_item_image_add:
                showNoteDialog(null);
                break;
            // Clears any selection first, then switches selection mode on or off; with no notes it
            // only shows a toast and leaves the mode unchanged.
            case R.id.action_bar_menu_item_image_edit:
                if (this.notesAdapter != null) {
                    this.notesAdapter.clearSelection();
                    this.notesAdapter.notifyDataSetChanged();
                }
                if (this.notesResult == null || this.notesResult.getRows().size() <= 0) {
                    toast = Toast.makeText(this, getString(R.string.add_atleast_one_, getString(R.string.note)), Toast.LENGTH_LONG);
                    toast.show();
                    break;
                } else if (!this.selectionMode) {
                    this.selectionMode = true;
                    this.userNameView.setText(getString(R.string.select_note));
                    toggleBottomBar(true);
                    break;
                } else {
                    this.selectionMode = false;
                    this.userNameView.setText(getString(R.string.note));
                    toggleBottomBar(false);
                    break;
                }
            default:
                toast = Toast.makeText(this, "No action found", Toast.LENGTH_SHORT);
                toast.show();
                break;
        }
        // Every handled item still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void refreshNotes() {
        try {
            // A failed query keeps the previous notesResult.
            this.notesResult = this.dbHelper.queryRows("SELECT * from " + ContactColumns.NOTES_COLUMN + " ORDER BY " + ContactColumns.LAST_UPDATED_TIME + " DESC");
        } catch (Exception e) {
        }
        // With no rows only the empty view is shown, and the current adapter is left in place.
        if (this.notesResult == null || this.notesResult.getRows().size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The grid gets the pixel size of the _150sdp dimension through GridLayoutManagerAutoFit.
        this.notesList.setLayoutManager(new GridLayoutManagerAutoFit(this, getResources().getDimensionPixelSize(R.dimen._150sdp)));
        this.notesList.setItemAnimator(new DefaultItemAnimator());
        // A fresh adapter is created on each non-empty refresh, so any selection is dropped and
        // the count is reset with it.
        this.notesAdapter = new NotesAdapter();
        this.notesAdapter.clearSelection();
        this.notesList.setAdapter(this.notesAdapter);
        this.emptyView.setVisibility(View.GONE);
    }
    /**
     * Shows the bar only when it is GONE and hides it only when it is VISIBLE, so repeated calls
     * with the same value do nothing.
     */
    public void toggleBottomBar(boolean show) {
        if (show) {
            // The bar becomes visible when the slide-in starts, so the motion is seen.
            if (this.bottomLayout.getVisibility() == View.GONE) {
                this.bottomLayout.animate().translationYBy(120.0f).translationY(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (this.bottomLayout.getVisibility() == View.VISIBLE) {
            // Slides the bar 120 px down and sets it to GONE once the slide ends.
            this.bottomLayout.animate().translationYBy(0.0f).translationY(120.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }
        updateEmptyView();
    }
    /**
     * Shows the empty view whenever the current snapshot has no rows.
     */
    public void updateEmptyView() {
        if (this.notesResult.getRows().size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a new editor sheet only when none is showing, so a second tap while it is open does
     * nothing. A null note means a new note dated now; otherwise the fields are filled from the
     * row. The view fields set here are the ones saveNote reads.
     */
    public void showNoteDialog(final LinkedHashMap<String, String> note) {
        Dialog dialog = this.noteDialog;
        if (dialog == null || !dialog.isShowing()) {
            this.noteDialog = new BottomSheetDialog(this);
            this.noteDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.fragment_add_view_notes, null));
            this.noteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Opens the sheet fully expanded rather than at its collapsed height.
                    BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            this.noteDialog.show();
            this.backImage = (ImageView) this.noteDialog.findViewById(R.id.activity_main_img_back);
            this.saveImage = (ImageView) this.noteDialog.findViewById(R.id.add_view_note_img);
            this.titleView = (TextView) this.noteDialog.findViewById(R.id.activity_main_txt_title);
            TextView textView = (TextView) this.noteDialog.findViewById(R.id.add_note_type_txt);
            this.noteEdit = (EditText) this.noteDialog.findViewById(R.id.add_view_notes_txt);
            this.dateView = (TextView) this.noteDialog.findViewById(R.id.add_view_notes_date_txt);
            if (note != null) {
                titleView.setText("Update Note");
                noteId = (String) note.get(ContactColumns.COLUMN_ID);
                if (note.get(ContactColumns.LAST_UPDATED_TIME) != null) {
                    try {
                        this.dateView.setText(formatDate(Long.parseLong((String) note.get(ContactColumns.LAST_UPDATED_TIME))));
                    } catch (Exception e) {
                    }
                }
                if (note.get(ContactColumns.NOTES_TEXT) != null) {
                    // Cleared first so no earlier text remains before the stored note is added.
                    this.noteEdit.setText("");
                    if (!TextUtils.isEmpty((CharSequence) note.get(ContactColumns.NOTES_TEXT))) {
                        this.noteEdit.append((String) note.get(ContactColumns.NOTES_TEXT));
                    }
                }
            } else {
                // An empty noteId marks the next save as an insert.
                noteId = "";
                this.dateView.setText(formatDate(Calendar.getInstance().getTimeInMillis()));
            }
            this.backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noteDialog.dismiss();
                }
            });
            this.saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text that is empty after trimming is refused with a notice and nothing is
                    // saved.
                    if (noteEdit.getText().toString().trim().equalsIgnoreCase("")) {
                        DialogUtils.showNotice(ActivityAppNotes.this, "Please enter some text for save note");
                        return;
                    }
                    // Seconds, e.g. 1,700,000,000,123 ms becomes 1700000000.
                    modifiedTime = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
                    // Derived from noteId each save: a non-empty id means update.
                    isEditing = !noteId.equalsIgnoreCase("");
                    try {
                        // Any exception from saving is reported as a toast, using its message when
                        // it has one.
                        saveNote();
                    } catch (Exception e) {
                        DialogUtils.showToast(ActivityAppNotes.this, e.getMessage()!=null?e.getMessage():"Note saved failed.");
                    }
                }
            });
        }
    }
    /**
     * Clears the first-time flag before showing, so the tutorial is not shown again even if it is
     * not completed.
     */
    public void showTutorial() {
        prefStore.setAppNotesFt(false);
        TapTargetSequence sequence = new TapTargetSequence(this);

        // Two targets shown in order: the add item, then the edit item that starts selection mode.
        TapTarget[] tapTargets = new TapTarget[2];
        TapTarget tapView1 = TapTarget.forToolbarMenuItem(toolbar, R.id.action_bar_menu_item_image_add, "Add Note", "Create your important notes here without fear.");
        tapView1.outerCircleColor(R.color.Orange);
        tapView1.outerCircleAlpha(0.96F);
        tapView1.targetCircleColor(R.color.green_btn2);
        tapView1.titleTextSize(22);
        tapView1.titleTextColor(R.color.White);
        tapView1.descriptionTextSize(15);
        tapView1.descriptionTextColor(R.color.White);
        tapView1.textColor(R.color.White);
        tapView1.textTypeface(Typeface.SANS_SERIF);
        tapView1.dimColor(R.color.themeColor);
        tapView1.drawShadow(true);
        tapView1.cancelable(false);
        tapView1.tintTarget(true);
        tapView1.transparentTarget(true);
        tapView1.targetRadius(40);
        tapTargets[0]=tapView1;
        final TapTarget tapView2 = TapTarget.forToolbarMenuItem(this.toolbar, R.id.action_bar_menu_item_image_edit, "Edit", "You can delete multiple notes using edit.");
        tapView2.outerCircleColor(R.color.green_btn2);
        tapView2.outerCircleAlpha(0.96F);
        tapView2.targetCircleColor(R.color.Orange);
        tapView2.titleTextSize(22);
        tapView2.titleTextColor(R.color.White);
        tapView2.descriptionTextSize(15);
        tapView2.descriptionTextColor(R.color.White);
        tapView2.textColor(R.color.White);
        tapView2.textTypeface(Typeface.SANS_SERIF);
        tapView2.dimColor(R.color.themeColor);
        tapView2.drawShadow(true);
        tapView2.cancelable(false);
        tapView2.tintTarget(true);
        tapView2.transparentTarget(true);
        tapView2.targetRadius(40);
        tapTargets[1]=tapView2;
        sequence.targets(tapTargets);
        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
            }

            @Override
            public void onSequenceStep(TapTarget tapTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget tapTarget) {
            }
        });
        sequence.start();
    }

    /**
     * Sets the title from the count first, then from the mode, and switches the select-all button
     * between its two states.
     */
    public void updateSelectionUi() {
        if (selectedCount > 0) {
            userNameView.setText(selectedCount + " note(s) selected");
        } else if (selectionMode) {
            userNameView.setText(getString(R.string.select_note));
        } else {
            userNameView.setText(getString(R.string.note));
        }
        // All-checked needs a non-zero count equal to the row count, e.g. 3 of 3 selected shows
        // un-select all, while 0 of 0 does not.
        boolean allChecked = selectedCount > 0 && selectedCount == notesResult.getRows().size();
        if (allChecked) {
            this.allSelected = true;
            this.selectAllText.setText(getString(R.string.un_select_all));
            this.selectAllImage.setImageResource(R.drawable.ic_action_select_none_dark);
            return;
        }
        this.allSelected = false;
        this.selectAllText.setText(getString(R.string.select_all));
        this.selectAllImage.setImageResource(R.drawable.ic_action_select_all_dark);
    }

}
