package com.syvanix.oa.features.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syvanix.oa.R;

/**
 * The meeting screen's loading dialog: a spinner over the video with a message, "加载中..." by
 * default. The message is applied on every show.
 */
public class VideoLoadingView extends Dialog {

    private String message = "加载中...";

    public VideoLoadingView(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_loading);
    }

    public VideoLoadingView setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The content view exists only once show has run onCreate.
        TextView messageView = findViewById(R.id.tv_loading_message);
        messageView.setText(message);
    }
}
