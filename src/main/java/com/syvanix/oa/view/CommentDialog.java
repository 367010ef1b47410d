package com.syvanix.oa.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

/**
 * Comment input at the bottom of the screen, opened for a web page that wants the app's keyboard:
 * a text box with the page's placeholder and length limit, and a send button. Sending hands the
 * text to the listener; the dialog stays open until the caller dismisses it.
 */
public class CommentDialog extends BaseDialog {

    private String placeholder;
    private String maxSizeNum;
    private OnCommitListener onCommitListener;

    /**
     * @param maxSizeNum most characters allowed, as text; empty or not a number means no limit
     */
    public CommentDialog(Context context, String placeholder, String maxSizeNum, OnCommitListener onCommitListener) {
        super(context);
        this.placeholder = placeholder;
        this.maxSizeNum = maxSizeNum;
        this.onCommitListener = onCommitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        EditText input = findViewById(R.id.et_comment);
        TextView send = findViewById(R.id.tv_send);
        if (!TextUtils.isEmpty(placeholder)) {
            input.setHint(placeholder);
        }
        if (!TextUtils.isEmpty(maxSizeNum) && TextUtils.isDigitsOnly(maxSizeNum)) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxSizeNum))});
        }
        input.requestFocus();
        send.setOnClickListener(v -> {
            if (onCommitListener != null) {
                onCommitListener.onCommit(input.getText().toString().trim());
            }
        });
    }

    public interface OnCommitListener {
        void onCommit(String commentText);
    }
}
