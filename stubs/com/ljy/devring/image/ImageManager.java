// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.image.support.LoadOption;

import java.io.File;

/**
 * Loads images into ImageViews with Glide.
 */
public class ImageManager {
    private final ImageConfig mImageConfig;

    /**
     * Sets Glide up with the configured disk cache; done once, before Glide is first used.
     */
    public ImageManager(Context context, ImageConfig imageConfig) {
        mImageConfig = imageConfig;
        File diskCacheFile = imageConfig.getDiskCacheFile();
        if (diskCacheFile != null && imageConfig.getDiskCacheSize() > 0) {
            Glide.init(context, new GlideBuilder().setDiskCache(
                    new DiskLruCacheFactory(diskCacheFile.getAbsolutePath(), imageConfig.getDiskCacheSize())));
        }
    }

    public void loadNet(String url, ImageView imageView, LoadOption loadOption) {
        load(Glide.with(imageView).load(url), imageView, loadOption);
    }

    public void loadFile(File file, ImageView imageView, LoadOption loadOption) {
        load(Glide.with(imageView).load(file), imageView, loadOption);
    }

    public void loadRes(int resId, ImageView imageView) {
        load(Glide.with(imageView).load(resId), imageView, new LoadOption());
    }

    private void load(RequestBuilder<Drawable> request, ImageView imageView,
                      LoadOption loadOption) {
        RequestOptions options = new RequestOptions();
        if (loadOption.getLoadingResId() != 0) {
            options = options.placeholder(loadOption.getLoadingResId());
        }
        if (loadOption.getLoadErrorResId() != 0) {
            options = options.error(loadOption.getLoadErrorResId());
        }
        if (loadOption.getRoundRadius() > 0) {
            options = options.transform(new RoundedCorners(loadOption.getRoundRadius()));
        }
        request = request.apply(options);
        if (mImageConfig.isShowTransition()) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(imageView);
    }
}
