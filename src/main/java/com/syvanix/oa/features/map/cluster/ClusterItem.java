package com.syvanix.oa.features.map.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * A point that ClusterOverlay groups on the map.
 */
public interface ClusterItem {

    /**
     * Where the point lies on the map.
     */
    LatLng getPosition();
}
