// Stand-in for the SmartRefreshLayout library (not served by any registry here): only the members this app calls.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Converts dp to pixels with the system density, rounded. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * DENSITY);
    }
}
