package com.syvanix.oa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Builds the intent that opens a local file in another app, shared through the app's
 * FileProvider. init must be called with a context before openFile.
 */
public class OpenFileUtil {
    private static final String AUTHORITY = "com.syvanix.yingjiang.fileprovider";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * An ACTION_VIEW intent for the file, typed by its extension (any type when unknown).
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(sContext, AUTHORITY, file);
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        return intent;
    }
}
