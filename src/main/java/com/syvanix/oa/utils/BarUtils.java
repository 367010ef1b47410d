package com.syvanix.oa.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvanix.oa.R;

/**
 * Status bar helpers. The status bar is made transparent and the layout drawn under it; a
 * colored view of status bar height stands in for its background, and views that must stay
 * below it get a top margin of that height.
 */
public class BarUtils {

    /**
     * Height of the system status bar in pixels.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Lets the layout draw under a fully transparent status bar.
     */
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Makes the status bar transparent and puts a view of the given color and status bar height
     * at the top of the decor view (isDecor) or of the content view. Called again, it only
     * recolors that view.
     */
    public static void applyStatusBarColor(Activity activity, int color, boolean isDecor) {
        transparentStatusBar(activity);
        ViewGroup parent = isDecor
                ? (ViewGroup) activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        View fakeStatusBarView = parent.findViewById(R.id.bar_utils_status_bar);
        if (fakeStatusBarView == null) {
            fakeStatusBarView = new View(activity);
            fakeStatusBarView.setId(R.id.bar_utils_status_bar);
            parent.addView(fakeStatusBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        fakeStatusBarView.setBackgroundColor(color);
        fakeStatusBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Dark status bar icons when isLightMode (for light backgrounds), light icons otherwise.
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (isLightMode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * Adds the status bar height to the view's top margin, once per view.
     */
    public static void addMarginTopEqualStatusBarHeight(View view) {
        if (Boolean.TRUE.equals(view.getTag(R.id.bar_utils_offset))) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin += getStatusBarHeight();
        view.setLayoutParams(layoutParams);
        view.setTag(R.id.bar_utils_offset, true);
    }

    /**
     * Takes back a margin added by addMarginTopEqualStatusBarHeight.
     */
    public static void subtractMarginTopEqualStatusBarHeight(View view) {
        if (!Boolean.TRUE.equals(view.getTag(R.id.bar_utils_offset))) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin -= getStatusBarHeight();
        view.setLayoutParams(layoutParams);
        view.setTag(R.id.bar_utils_offset, false);
    }
}
