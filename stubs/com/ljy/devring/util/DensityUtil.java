// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.util;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DensityUtil {
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
