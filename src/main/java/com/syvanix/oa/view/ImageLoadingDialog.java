/*
 * Loading dialog that plays a GIF while shown. The animation starts on every show and is stopped
 * and rewound on dismiss, so the next show starts from the first frame.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.os.Bundle;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageLoadingDialog extends BaseDialog {

    private Context mContext;
    private String message = "加载中...";

    private GifImageView progressImage;
    private GifDrawable gifDrawable;

    public ImageLoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_loading);
    }

    @Override
    public void show() {
        super.show();
        // The lookup runs after super.show() because Dialog runs onCreate, which sets the layout,
        // during the first show. The ImageView's drawable must be a GifDrawable, or the cast
        // throws.
        progressImage = findViewById(R.id.loading_image);
        gifDrawable = (GifDrawable)progressImage.getDrawable();
        gifDrawable.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // gifDrawable is still null if dismiss is called before show.
        if (gifDrawable != null){
            // 停止后重置动画
            gifDrawable.stop();
            gifDrawable.reset();
        }
    }

}
