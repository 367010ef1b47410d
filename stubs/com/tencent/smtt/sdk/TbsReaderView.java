// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The SDK's document reader (Word, Excel, PowerPoint, PDF, text). Drawing the documents needs the
 * X5 core, which can't run here: this view accepts the formats the reader knows and, for an opened
 * file, shows the file's name and tells the callback the file was opened.
 */
public class TbsReaderView extends FrameLayout {

    /**
     * Action reported after openFile, with the file path as args.
     */
    private static final int ACTION_FILE_OPENED = 5045;

    private static final String[] FORMATS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};

    private final ReaderCallback mCallback;
    private final TextView mTextView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mCallback = callback;
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param fileType the file's extension, such as "docx"
     * @return whether the reader can show files of this type
     */
    public boolean preOpen(String fileType, boolean useDownloadedCore) {
        for (String format : FORMATS) {
            if (format.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the file named by the "filePath" entry; "tempPath" names a directory for the reader's
     * temporary files.
     */
    public void openFile(Bundle bundle) {
        String filePath = bundle.getString("filePath");
        mTextView.setText(new File(filePath).getName());
        if (mCallback != null) {
            mCallback.onCallBackAction(ACTION_FILE_OPENED, filePath, null);
        }
    }

    /**
     * Closes the open file.
     */
    public void onStop() {
        mTextView.setText(null);
    }

    /**
     * Told about the reader's events.
     */
    public interface ReaderCallback {

        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
