/*
 * Loading indicator with an animated GIF and a message; the message is applied and the GIF started
 * on each show, and the GIF is stopped and rewound on dismiss so each showing starts from the
 * first frame.
 */
package com.ralvelor.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.ralvelor.base.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends BaseDialog {

    private Context mContext;

    private GifImageView progressImage;

    private GifDrawable gifDrawable;

    /**
     * Shown until setMessage replaces it; a new message takes effect on the next show.
     */
    private String message = "加载中...";

    public LoadingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_loading);
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        // Views are looked up after super.show because the layout is set in onCreate, which Dialog
        // runs on the first show; the loading image must hold a GifDrawable or the cast throws.
        super.show();
        TextView messageView = findViewById(R.id.message);
        progressImage = findViewById(R.id.loading_image);
        gifDrawable = (GifDrawable) progressImage.getDrawable();
        gifDrawable.start();
        messageView.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // gifDrawable is still null if dismiss comes before any show.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.reset();
        }
    }

}
