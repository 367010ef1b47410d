package com.syvanix.oa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.ljy.devring.util.DensityUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;

import java.io.File;

/**
 * Image loading for the app's views: plain images through DevRing's image manager, and app
 * icons (server paths, relative to the server root unless they start with http) with the
 * default app icon as placeholder.
 */
public class ImageUtils {

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, new LoadOption());
    }

    public static void displayImage(ImageView imageView, String url, LoadOption loadOption) {
        DevRing.imageManager().loadNet(url, imageView, loadOption);
    }

    public static void displayImage(ImageView imageView, File file) {
        displayImage(imageView, file, new LoadOption());
    }

    public static void displayImage(ImageView imageView, File file, LoadOption loadOption) {
        DevRing.imageManager().loadFile(file, imageView, loadOption);
    }

    public static void displayImage(ImageView imageView, int resId) {
        DevRing.imageManager().loadRes(resId, imageView);
    }

    /**
     * An app icon from the server, the default app icon while loading or on failure.
     */
    public static void displayApp(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(getAppUrl(url))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_work_app_default)
                        .error(R.mipmap.ic_work_app_default))
                .into(imageView);
    }

    /**
     * An app icon from the server with rounded corners.
     *
     * @param radius  corner radius in dp
     * @param padding space around the icon inside the view, in px
     */
    public static void displayApp(Context context, ImageView imageView, String url, int radius, float padding) {
        setPadding(imageView, padding);
        Glide.with(context)
                .load(getAppUrl(url))
                .apply(roundOptions(context, radius)
                        .placeholder(R.mipmap.ic_work_app_default)
                        .error(R.mipmap.ic_work_app_default))
                .into(imageView);
    }

    /**
     * The default app icon, for apps without an icon of their own.
     */
    public static void displayAppDefault(Context context, ImageView imageView, int radius, float padding) {
        setPadding(imageView, padding);
        Glide.with(context)
                .load(R.mipmap.ic_work_app_default)
                .apply(roundOptions(context, radius))
                .into(imageView);
    }

    /**
     * The icon of the home page's to-do entry.
     */
    public static void displayAppHomeTodo(Context context, ImageView imageView, int radius, float padding) {
        setPadding(imageView, padding);
        Glide.with(context)
                .load(R.mipmap.ic_home_app_todo)
                .apply(roundOptions(context, radius))
                .into(imageView);
    }

    private static String getAppUrl(String url) {
        return url != null && url.startsWith("http") ? url : JMessageManager.BASE_URL + url;
    }

    private static RequestOptions roundOptions(Context context, int radius) {
        return new RequestOptions().transform(new RoundedCorners(DensityUtil.dp2px(context, radius)));
    }

    private static void setPadding(ImageView imageView, float padding) {
        int p = Math.round(padding);
        imageView.setPadding(p, p, p, p);
    }
}
