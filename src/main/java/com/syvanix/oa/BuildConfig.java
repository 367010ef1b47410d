package com.syvanix.oa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syvanix.yingjiang";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "publish_net";
    public static final int VERSION_CODE = 210310;
    public static final String VERSION_NAME = "1.0.5";
    public static final String URL = "https://app-server.example/";
    public static final String WX_SHARE_URL = "http://share-server.example/web-oa/share/share.html";
}
