// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.maps.model;

import java.util.List;

/**
 * A marker on a map: its options and the object the app attached; remove() takes it off.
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
}
