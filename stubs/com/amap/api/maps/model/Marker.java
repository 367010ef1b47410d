// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.maps.model;

import android.content.res.Resources;

import java.util.List;

/**
 * A marker on a map: its options and the object the app attached; remove() takes it off. A tap
 * hits it inside its icon, placed by its anchor at its position on the screen.
 */
public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> onMap;
    private Object object;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        onMap.remove(this);
    }

    /**
     * Whether a tap at (tapX, tapY) hits the icon when the marker's position is at (x, y) on the
     * screen.
     */
    public boolean isHit(Resources resources, float x, float y, float tapX, float tapY) {
        int[] size = options.icon == null ? new int[]{0, 0} : options.icon.size(resources);
        float left = x - options.anchorU * size[0];
        float top = y - options.anchorV * size[1];
        return tapX >= left && tapX <= left + size[0] && tapY >= top && tapY <= top + size[1];
    }
}
