package com.ralvelor.base.data;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;

/**
 * App-wide data of the base library: the login token and authorization sent in the HTTP headers,
 * the new-version flag, and the cache folders handed to DevRing. Values are kept in the default
 * SPUtils file so they survive restarts.
 */
public class AppData {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_HAS_NEW_VERSION = "hasNewVersion";

    /**
     * 登录 Token，未登录时为空串
     */
    public static String getToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token);
    }

    /**
     * 授权信息 Authorization，未登录时为空串
     */
    public static String getAuth() {
        return SPUtils.getInstance().getString(KEY_AUTH, "");
    }

    /**
     * 记录服务器上是否有新版本
     */
    public static void hasNewVersion(boolean hasNewVersion) {
        SPUtils.getInstance().put(KEY_HAS_NEW_VERSION, hasNewVersion);
    }

    /**
     * 系统缓存目录
     */
    public static File getSysCacheFile(Context context) {
        return new File(context.getCacheDir(), "sys");
    }

    /**
     * 网络请求缓存目录
     */
    public static File getHttpCacheFile(Context context) {
        return new File(context.getCacheDir(), "http");
    }

    /**
     * 图片缓存目录
     */
    public static File getImageCacheFile(Context context) {
        return new File(context.getCacheDir(), "image");
    }
}
