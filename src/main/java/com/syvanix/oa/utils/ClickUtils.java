package com.syvanix.oa.utils;

/**
 * Guards against repeated taps.
 */
public class ClickUtils {
    private static final int DEFAULT_INTERVAL = 1000;

    private static long sLastClickTime = 0;

    /**
     * fastClick with a 1000 ms window.
     */
    public static boolean fastClick() {
        return fastClick(DEFAULT_INTERVAL);
    }

    /**
     * True when this tap comes within interval ms of the last accepted one and should be
     * ignored; otherwise the tap is accepted and its time remembered.
     */
    public static boolean fastClick(int interval) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
