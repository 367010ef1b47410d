/*
 * Shows the image at the "imgUrl" extra full screen with Glide and closes on a tap on the image.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;

/**
 * 查看大图：显示 extra "imgUrl" 的图片，点击关闭
 */
public class ViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        ImageView imageView = findViewById(R.id.view_image);
        // Glide.with(this) ties the load to this activity, so it stops when the activity is
        // destroyed.
        Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(imageView);
        imageView.setOnClickListener(v -> finish());
    }
}
