/*
 * Shows a dialog that browses folders on external storage and returns the folder chosen.
 * navigateTo rebuilds the folders list for a path; each caller then sets the empty message and
 * installs a new FolderAdapter over that list. Tapping a row moves into that folder, back climbs
 * to the parent until the external storage path is reached, and OK passes the current path
 * together with the fragment's tag to the PathSelectedListener.
 */
package com.app.secur_hide_data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FolderPickerFragment extends DialogFragment implements AdapterView.OnItemClickListener {


    private ListView listView;
    private TextView pathText;
    private TextView emptyText;
    private TextView okButton;
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * The path currently listed; OK reports it.
     */
    private String currentPath = "";
    com.app.secur_hide_data.PathSelectedListener pathListener;
    private FolderAdapter.ViewHolder viewHolder;
    private FolderAdapter folderAdapter;
    private ArrayList<File> folders;
    /**
     * Taken from the fragment's tag in onCreateView and passed back unchanged as the second
     * argument of onPathSelected.
     */
    String startPath = "";

    /**
     * Replaces folders with a new list of its visible subfolders: names starting with a dot are
     * skipped, and a folder whose listing is null gives an empty list. The ListView is not
     * refreshed here; callers install a new adapter.
     */
    public void navigateTo(String path) {
        pathText.setText(path);
        currentPath = path;

        File[] files = new File(path).listFiles();
        folders = new ArrayList<>();
        for (int i = 0; files != null && i < files.length; i++) {

            if (files[i].isDirectory() && files[i].getName().charAt(0)!='.') {

                folders.add(files[i]);
            }

        }
    }

    public void setPathListener(com.app.secur_hide_data.PathSelectedListener pathListener) {
        this.pathListener = pathListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_dialog_sdcard, container, false);
        // The tag given when the dialog is shown supplies startPath, so the dialog must be shown
        // with a non-null tag.
        startPath = getTag().toString();

        listView = (ListView) view.findViewById(R.id.fragment_dialog_sdcard_listview);
        pathText = (TextView) view.findViewById(R.id.fragment_dialog_sdcard_textView_filename);
        emptyText = (TextView) view.findViewById(R.id.fragment_dialog_sdcard_textView_empty);
        backButton = (ImageView) view.findViewById(R.id.fragment_dialog_sdcard_button_back);
        okButton = (TextView) view.findViewById(R.id.fragment_dialog_sdcard_button_ok);
        closeButton = (ImageView) view.findViewById(R.id.fragment_dialog_sdcard_button_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPathListener must have been called before OK is pressed.
                pathListener.onPathSelected(currentPath,startPath);
                dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file=new File(currentPath);

                // At externalStoragePath, back closes the dialog instead of going higher. The match
                // ignores case.
                if (currentPath.equalsIgnoreCase(ApplicationClass.externalStoragePath)){
                    dismiss();
                }
                else {

                    // Moves up one level, to the parent of the current folder.
                    navigateTo(file.getParentFile().getAbsolutePath());
                    // Check emptiness status of current folder
                    if(folders.size()>0){
                        emptyText.setVisibility(View.GONE);
                    }else{
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    // A new adapter makes the list view redraw from the rebuilt folders list.
                    folderAdapter = new FolderAdapter();
                    listView.setAdapter(folderAdapter);

                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Call the function to set the root of the SDcard
        navigateTo(Environment.getExternalStorageDirectory().toString());
        // Check emptiness status of current folder
        if(folders.size()>0){
            emptyText.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
        }

        // Create new list adapter
        folderAdapter = new FolderAdapter();
        listView.setAdapter(folderAdapter);
        // Row taps are handled by onItemClick.
        listView.setOnItemClickListener(this);


        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Moves into the tapped folder; position indexes the current folders list.
        navigateTo(folders.get(position).getAbsolutePath());
        // Check emptiness status of current folder
        if(folders.size()>0){
            emptyText.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
        }

        // Create new list adapter
        folderAdapter = new FolderAdapter();
        listView.setAdapter(folderAdapter);
    }

    public class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's current folders list, so counts follow the latest navigateTo.
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycle ViewHolder's items
            if (convertView == null) {
                // New rows get a fresh holder, and recycled rows reuse the holder stored in their
                // tag.
                viewHolder = new FolderAdapter.ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_file_text_file, null);
            } else {
                viewHolder = (FolderAdapter.ViewHolder) convertView.getTag();
            }

            // Bind data to the UI
            convertView.setTag(viewHolder);
            // The name view is looked up again on every bind, including for recycled rows.
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.row_file_text_file_name);
            if(folders.size()>0){

                viewHolder.nameText.setText(folders.get(i).getName());
            }


            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
        }
    }

}
