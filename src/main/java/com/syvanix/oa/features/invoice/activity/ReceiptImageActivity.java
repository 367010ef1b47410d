/*
 * Shows one receipt image in a zoomable PhotoView under a toolbar that sits below the status bar;
 * the image address arrives as the "url" intent extra. The generated view binding fills the title
 * and toolbar fields, while initView looks up the photo view directly. Glide loads the image
 * centered inside the view and only logs how the load turned out. The toolbar's left button closes
 * the activity.
 */
package com.syvanix.oa.features.invoice.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;

public class ReceiptImageActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;

    private PhotoView photoView;
    private String picUrl = "";

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_img;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds a top margin equal to the status bar height so the toolbar is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
        tvTitle.setText("发票预览");
        photoView = findViewById(R.id.receipt_photo_view);
        photoView.setZoomable(true);

        // getStringExtra returns null when the extra is missing, and Glide then shows the fallback
        // drawable instead of loading.
        picUrl = getIntent().getStringExtra("url");
        setImageDrawable(photoView, picUrl, R.mipmap.bga_pp_ic_holder_dark);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(view -> finish());
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * One drawable serves as placeholder, error and fallback image, so a pending, failed or null
     * load all look the same.
     */
    private void setImageDrawable(ImageView imageView, String url, int defDraw) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerInside()
                .placeholder(defDraw)
                .error(defDraw)
                .fallback(defDraw);
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtils.d("onLoadFailed", e.toString());
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtils.d("onResourceReady", "dataSource==" + dataSource);
                        // Returning false lets Glide set the loaded drawable on the target itself.
                        return false;
                    }
                })
                .into(imageView);
    }
}
