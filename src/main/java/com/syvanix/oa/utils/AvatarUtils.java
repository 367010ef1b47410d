/*
 * Loads avatar and logo images into ImageViews, using Glide in all but displayHeadImage, which
 * uses DevRing's image manager. Each method picks a fallback drawable (a woman or man head chosen
 * by gender, a group head, or a business image) and uses it as both placeholder and error image.
 * Most methods load a URL that starts with "http" as given and prefix anything else with
 * JMessageManager.BASE_URL. The four RongYun methods also turn every backslash into a forward
 * slash, and the Circle variant crops the image to a circle.
 */
package com.syvanix.oa.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;

/***
 * 头像加载工具类
 */
public class AvatarUtils {
    /***
     * 加载服务器头像
     * @param imageView
     * @param url
     */
    public static void displayServerAvatar(ImageView imageView, String url, String gender) {
        // Only a gender exactly equal to "女" picks the woman default; null, empty or any other
        // value picks the man default.
        int defaultImg = "女".equals(gender)? R.mipmap.ic_headimg_default_woman:R.mipmap.ic_headimg_default_man;
        // A relative path such as "/img/a.png" becomes BASE_URL + "/img/a.png". A null url also
        // takes the else branch, where concatenation yields BASE_URL followed by the text "null",
        // and the error image shows if that request fails.
        if(url != null && url.startsWith("http")){
            Glide.with(imageView)
                    .load(url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }else{
            Glide.with(imageView)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }
    }

    /***
     * 加载服务器头像
     * @param imageView
     * @param url
     */
    public static void displayRongYunServerAvatar(ImageView imageView, String url, String gender) {
        // Uses the same gender rule as displayServerAvatar.
        int defaultImg = "女".equals(gender)? R.mipmap.ic_headimg_default_woman:R.mipmap.ic_headimg_default_man;
        if (url != null){
            if(url.startsWith("http")){
                // replaceAll takes the regex "\\\\" (one backslash) and the replacement "\\/" (a
                // literal slash), so a path like img\a\b.png becomes img/a/b.png before loading.
                Glide.with(imageView)
                        .load(url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .into(imageView);
            }else{
                Glide.with(imageView)
                        .load(JMessageManager.BASE_URL + url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .into(imageView);
            }
        }else{
            // The null case skips the slash replacement, because calling replaceAll on null would
            // throw; the request then targets BASE_URL + "null".
            Glide.with(imageView)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }
    }

    /**
     * 加载融云群组头像
     * @param imgHead
     * @param url
     */
    public static void displayRongYunServerGroupAvatar(ImageView imgHead, String url) {
        // Group avatars always use ic_headimg_default_group as the fallback, whatever form the url
        // takes.
        if (url != null){
            if(url.startsWith("http")){
                Glide.with(imgHead)
                        .load(url.replaceAll("\\\\","\\/"))
                        .placeholder(R.mipmap.ic_headimg_default_group)
                        .error(R.mipmap.ic_headimg_default_group)
                        .into(imgHead);
            }else{
                Glide.with(imgHead)
                        .load(JMessageManager.BASE_URL + url.replaceAll("\\\\","\\/"))
                        .placeholder(R.mipmap.ic_headimg_default_group)
                        .error(R.mipmap.ic_headimg_default_group)
                        .into(imgHead);
            }
        }else{
            // Null is handled as in displayRongYunServerAvatar: no replaceAll, and the request
            // targets BASE_URL + "null".
            Glide.with(imgHead)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(R.mipmap.ic_headimg_default_group)
                    .error(R.mipmap.ic_headimg_default_group)
                    .into(imgHead);
        }
    }

    /***
     * 加载融云会话头像
     * @param imageView
     * @param url
     */
    public static void displayRongYunServerConversationAvatar(ImageView imageView, String url, boolean isUser) {
        // The fallback depends only on isUser: false gives the group head and true gives the man
        // head; gender plays no part.
        int defaultImg = !isUser? R.mipmap.ic_headimg_default_group:R.mipmap.ic_headimg_default_man;
        if (url != null){
            if(url.startsWith("http")){
                Glide.with(imageView)
                        .load(url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .into(imageView);
            }else{
                Glide.with(imageView)
                        .load(JMessageManager.BASE_URL + url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .into(imageView);
            }
        }else{
            Glide.with(imageView)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }
    }

    /***
     * 加载服务器头像
     * @param imageView
     * @param url
     */
    public static void displayServerAvatar(ImageView imageView, String url, String gender, boolean isRound) {
        // Applies the same gender fallback and "http"/BASE_URL choice as the three-argument
        // displayServerAvatar.
        int defaultImg = "女".equals(gender)? R.mipmap.ic_headimg_default_woman:R.mipmap.ic_headimg_default_man;
        if(url != null && url.startsWith("http")){
            Glide.with(imageView)
                    .load(url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }else{
            Glide.with(imageView)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }

    }

    /***
     * 通过DevRing加载头像
     * @param imageView
     * @param url
     * @param gender
     * @param isRound
     */
    public static void displayHeadImage(ImageView imageView, String url, String gender, boolean isRound){
        int defaultImg = "女".equals(gender)? R.mipmap.ic_headimg_default_woman:R.mipmap.ic_headimg_default_man;
        // Only the loader differs from displayServerAvatar: "http" URLs pass through unchanged,
        // while anything else, including null, gets the BASE_URL prefix.
        if(url != null && url.startsWith("http")){
            DevRing.imageManager().loadNet(url, imageView, new LoadOption(defaultImg, defaultImg));

        }else{
            DevRing.imageManager().loadNet(JMessageManager.BASE_URL + url, imageView, new LoadOption(defaultImg, defaultImg));
        }
    }

    /***
     * 系统联系人开通邮箱头像
     * @param imageView
     * @param url
     */
    public static void loadSystemContactHeadImg(ImageView imageView, String url) {
        // A non-null url is loaded exactly as given, with no BASE_URL prefix and no slash
        // replacement.
        if (url != null){
            Glide.with(imageView)
                    .load(url)
                    .placeholder(R.mipmap.ic_headimg_default_man)
                    .error(R.mipmap.ic_headimg_default_man)
                    .into(imageView);
        }else{
            // With no url, the man default drawable is itself loaded as the image, so no
            // placeholder or error image is set.
            Glide.with(imageView)
                    .load(R.mipmap.ic_headimg_default_man)
                    .into(imageView);
        }
    }

    /***
     * 加载企业logo
     * @param imageView
     * @param url
     */
    public static void loadEnterpriseLogo(ImageView imageView, String url) {
        // Logo urls are used exactly as given; there is no BASE_URL prefix for relative paths.
        if (url != null){
            Glide.with(imageView)
                    .load(url)
                    .placeholder(R.mipmap.false_business)
                    .error(R.mipmap.false_business)
                    .into(imageView);
        }else{
            // With no url, the false_business drawable itself is loaded as the logo.
            Glide.with(imageView)
                    .load(R.mipmap.false_business)
                    .into(imageView);
        }
    }

    /***
     * 加载服务器头像（圆形效果）
     * @param imageView
     * @param url
     */
    public static void displayRongYunServerCircleAvatar(ImageView imageView, String url, String gender) {
        // The gender fallback and the backslash and BASE_URL handling match
        // displayRongYunServerAvatar; every branch below also applies the circle crop.
        int defaultImg = "女".equals(gender)? R.mipmap.ic_headimg_default_woman:R.mipmap.ic_headimg_default_man;
        if (url != null){
            if(url.startsWith("http")){
                // bitmapTransform with CircleCrop crops the loaded bitmap to a circle inside the
                // view's bounds.
                Glide.with(imageView)
                        .load(url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }else{
                Glide.with(imageView)
                        .load(JMessageManager.BASE_URL + url.replaceAll("\\\\","\\/"))
                        .placeholder(defaultImg)
                        .error(defaultImg)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }
        }else{
            // A null url still gets the crop, but the request targets BASE_URL + "null" without
            // any slash replacement.
            Glide.with(imageView)
                    .load(JMessageManager.BASE_URL + url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }
    }
}
