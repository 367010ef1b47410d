package com.syvanix.oa.utils;

import android.os.Build;

/**
 * Device information.
 */
public class SystemUtils {

    /**
     * @return the device brand as the system reports it, e.g. "HUAWEI", "xiaomi" or "samsung"
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
