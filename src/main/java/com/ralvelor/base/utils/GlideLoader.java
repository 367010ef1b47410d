package com.ralvelor.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads banner images with Glide. path may be anything Glide loads: a url string, a File or a
 * drawable resource id.
 */
public class GlideLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
