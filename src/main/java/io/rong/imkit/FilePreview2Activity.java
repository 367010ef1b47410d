/*
 * Sends PDF and Office documents to FilePreview3Activity by file path. Every other file type goes
 * to the parent activity's openFile.
 */
package io.rong.imkit;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import io.rong.imkit.activity.FilePreviewActivity;

import java.io.File;

/**
 * 文件预览
 */
public class FilePreview2Activity extends FilePreviewActivity {

    @Override
    public void openFile(String name, Uri uri) {

        String[] strings = name.split("\\.");
        File file = UriUtils.uri2File(uri);
        if (file == null) {
            file = new File(uri.getPath());
        }
        // The text after the last dot chooses the branch, and the match is case-sensitive.
        // "report.v2.PDF" gives "PDF" and falls to the default, and a name with no dot is compared
        // as a whole.
        switch (strings[strings.length - 1]) {
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
                FilePreview3Activity.open(this, file.getAbsolutePath());
                break;
            default:
                super.openFile(name, uri);
                break;
        }
    }


}
