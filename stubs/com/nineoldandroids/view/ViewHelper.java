// Stand-in for the NineOldAndroids library (com.nineoldandroids, not served by any registry here): only the members this app calls.
package com.nineoldandroids.view;

import android.view.View;

/**
 * View property setters; on the platform versions this app runs on they go straight to the view.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }
}
