/* Stand-in for the NoNonsense file picker library, not served here: a small working picker that
 * lists the files of a directory, opens directories, and returns the chosen file as a file:// Uri. */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts in the directory named by the extra "nononsense.intent.START_PATH" (external storage when
 * absent). A tap on ".." or a directory opens it; a tap on a file ends with RESULT_OK and the file's
 * Uri as the result data. Back ends with RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            }
        });
        setContentView(list);
        // Only the start path is read; the library's mode, multiple-choice and new-directory
        // extras are ignored, so a tap always returns a single file and a directory can never be
        // chosen.
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        open(new File(start != null ? start : Environment.getExternalStorageDirectory().getPath()));
    }

    private void open(File dir) {
        setTitle(dir.getPath());
        entries.clear();
        adapter.clear();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                entries.add(f);
                adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
    }
}
