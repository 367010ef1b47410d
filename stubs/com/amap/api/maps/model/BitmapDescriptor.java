// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A marker's icon: the drawable resource or the view it was made from.
 */
public final class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /**
     * The icon's size in pixels: the view's measured size, or the drawable's.
     */
    int[] size(Resources resources) {
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        }
        Drawable drawable = resources.getDrawable(resourceId, null);
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }
}
