// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.other;

import android.util.Log;

import com.ljy.devring.DevRing;

/**
 * Log wrapper that prints only when DevRing.configureOther().setIsShowRingLog(true) was called.
 */
public class RingLog {
    private static final String TAG = "RingLog";

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (isShow()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (isShow()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        if (isShow()) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (isShow()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (isShow()) {
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    private static boolean isShow() {
        return DevRing.configureOther().isShowRingLog();
    }
}
