// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring;

import android.app.Application;

import com.ljy.devring.base.activity.ActivityLifeCallback;
import com.ljy.devring.bus.BusManager;
import com.ljy.devring.cache.CacheConfig;
import com.ljy.devring.http.HttpConfig;
import com.ljy.devring.http.HttpManager;
import com.ljy.devring.image.ImageConfig;
import com.ljy.devring.image.ImageManager;
import com.ljy.devring.other.OtherConfig;
import com.ljy.devring.other.permission.PermissionManager;

/**
 * Entry point: init with the application, fill the configure*() objects, then create(). The
 * managers are reached through the static accessors afterwards.
 */
public class DevRing {
    private static Application sApplication;

    private static CacheConfig sCacheConfig;
    private static HttpConfig sHttpConfig;
    private static ImageConfig sImageConfig;
    private static OtherConfig sOtherConfig;

    private static HttpManager sHttpManager;
    private static ImageManager sImageManager;
    private static BusManager sBusManager;
    private static PermissionManager sPermissionManager;

    /**
     * Keeps the application, starts a new configuration and starts following the lifecycle of
     * IBaseActivity screens (and, through them, of IBaseFragment pages).
     */
    public static void init(Application application) {
        sApplication = application;
        sCacheConfig = null;
        sHttpConfig = null;
        sImageConfig = null;
        sOtherConfig = null;
        sHttpManager = null;
        sImageManager = null;
        application.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
    }

    public static Application application() {
        return sApplication;
    }

    public static CacheConfig configureCache() {
        if (sCacheConfig == null) {
            sCacheConfig = new CacheConfig();
        }
        return sCacheConfig;
    }

    public static HttpConfig configureHttp() {
        if (sHttpConfig == null) {
            sHttpConfig = new HttpConfig();
        }
        return sHttpConfig;
    }

    public static ImageConfig configureImage() {
        if (sImageConfig == null) {
            sImageConfig = new ImageConfig();
        }
        return sImageConfig;
    }

    /**
     * The bus is EventBus's default instance; there is nothing else to set.
     */
    public static void configureBus() {
        busManager();
    }

    public static OtherConfig configureOther() {
        if (sOtherConfig == null) {
            sOtherConfig = new OtherConfig();
        }
        return sOtherConfig;
    }

    /**
     * Builds the managers from the configuration given so far: the Retrofit instance of the HTTP
     * module and Glide with the image disk cache.
     */
    public static void create() {
        sHttpManager = new HttpManager(configureHttp());
        sImageManager = new ImageManager(sApplication, configureImage());
        busManager();
    }

    public static HttpManager httpManager() {
        if (sHttpManager == null) {
            sHttpManager = new HttpManager(configureHttp());
        }
        return sHttpManager;
    }

    public static ImageManager imageManager() {
        if (sImageManager == null) {
            sImageManager = new ImageManager(sApplication, configureImage());
        }
        return sImageManager;
    }

    public static BusManager busManager() {
        if (sBusManager == null) {
            sBusManager = new BusManager();
        }
        return sBusManager;
    }

    public static PermissionManager permissionManager() {
        if (sPermissionManager == null) {
            sPermissionManager = new PermissionManager();
        }
        return sPermissionManager;
    }
}
