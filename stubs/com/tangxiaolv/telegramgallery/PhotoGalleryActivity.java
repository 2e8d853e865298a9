/*
 * Stand-in for the picker activity of the TelegramGallery library
 * (com.library.tangxiaolv:telegramgallery), which no registry here serves. Lists the image files
 * (GalleryConfig pickPhoto true) or video files (false) of the external storage by MIME type,
 * leaving out folders that hold a .nomedia file, lets the user tick up to the limit and returns
 * their absolute paths as an ArrayList<String> under "PHOTOS" with RESULT_OK. Views are built in
 * code.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhotoGalleryActivity extends Activity {
    public static final String PHOTOS = "PHOTOS";
    static final String CONFIG = "GALLERY_CONFIG";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int limit;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra(CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Start of the MIME types (as "image/") of the files this picker lists. */
    protected String mimeType(GalleryConfig config) {
        return config.pickPhoto ? "image/" : "video/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryConfig config = (GalleryConfig) getIntent().getSerializableExtra(CONFIG);
        if (config == null) {
            config = new GalleryConfig.Build().build();
        }
        limit = config.singlePhoto ? 1 : Math.max(1, config.limitPickPhoto);

        collect(Environment.getExternalStorageDirectory(), mimeType(config), Arrays.asList(config.filterMimeTypes));
        Collections.sort(paths);
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName() + "\n" + new File(path).getParent());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(config.hintOfPick != null ? config.hintOfPick : "Pick files");
        hint.setPadding(24, 24, 24, 24);
        root.addView(hint);

        TextView empty = new TextView(this);
        empty.setText("No files found");
        empty.setPadding(24, 24, 24, 24);
        root.addView(empty);

        listView = new ListView(this);
        listView.setChoiceMode(config.singlePhoto ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > limit) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoGalleryActivity.this, "You can pick up to " + limit, Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPicked();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void returnPicked() {
        ArrayList<String> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                picked.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra(PHOTOS, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    // Walks the folder tree, leaving out hidden folders (the vault keeps its albums in one).
    private void collect(File dir, String wanted, List<String> filteredMimeTypes) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, wanted, filteredMimeTypes);
                continue;
            }
            String name = file.getName().toLowerCase();
            int dot = name.lastIndexOf('.');
            String mimeType = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
            if (mimeType == null || !mimeType.startsWith(wanted) || filteredMimeTypes.contains(mimeType)) {
                continue;
            }
            paths.add(file.getAbsolutePath());
        }
    }
}
