package com.syvanix.oa.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

/**
 * Upload progress dialog: a spinner with a message, "上传中..." by default. The message is applied
 * on every show, so setMessage may be called again before showing the same dialog.
 */
public class UpLoadingDialog extends BaseDialog {

    private String message = "上传中...";

    public UpLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_up_loading);
    }

    public UpLoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The views exist only once super.show has run onCreate.
        TextView messageView = findViewById(R.id.message);
        messageView.setText(message);
    }
}
