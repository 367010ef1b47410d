/*
 * Browses external storage and returns the chosen file's absolute path. current tracks the folder
 * on screen. showDir refills the files list and the adapter's names together, so a tapped row's
 * position indexes files directly, and the two lists must stay in step. Leaving from the root
 * closes the screen without setting a result.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择附件文件：从外部存储根目录开始浏览，点文件夹进入，点文件后把 "path" 返回给调用方
 * （{@link MailWriteActivity#RQ_ATTACH}）。返回键在子目录中回到上一级。
 */
public class FileActivity extends BaseActivity {

    private TextView tvPath;
    private ListView lvFile;
    private File root;
    private File current;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_file;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvPath = findViewById(R.id.tv_path);
        lvFile = findViewById(R.id.lv_file);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvFile.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        lvFile.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                showDir(file);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        root = Environment.getExternalStorageDirectory();
        showDir(root);
    }

    /**
     * Hidden entries are left out; folders come first, each group sorted by name.
     */
    private void showDir(File dir) {
        current = dir;
        tvPath.setText(dir.getAbsolutePath());
        files.clear();
        // listFiles returns null for a folder that cannot be read, and that folder then shows as
        // empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.isHidden()) {
                    files.add(child);
                }
            }
        }
        // Folders sort before files, and each group compares names ignoring case; for example,
        // folders beta and Alpha with file a.txt list as Alpha/, beta/, a.txt.
        files.sort((a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            // A trailing separator marks folders in the list; it appears only in the shown name,
            // not in files.
            names.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
        }
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void onBackPressed() {
        // When current is the root or has no parent, back falls through to the default behaviour
        // and closes the screen.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            showDir(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
