// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.MimeTypeMap;

import io.rong.imkit.utils.MIMETypeUtils;

/**
 * The kit's file message screen. Started with the file's name ("FileName") and local Uri
 * ("FileUri") as extras, it opens the file through openFile, which by default hands it to
 * another app by MIME type and closes.
 */
public class FilePreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("FileName");
        Uri uri = getIntent().getParcelableExtra("FileUri");
        if (name != null && uri != null) {
            openFile(name, uri);
        }
    }

    public void openFile(String name, Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MIMETypeUtils.getMIMEType(extension));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens this type
        }
        finish();
    }
}
