package com.syvanix.oa.features.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Told when a cluster marker is tapped.
 */
public interface ClusterClickListener {

    /**
     * @param marker       the tapped marker
     * @param clusterItems every point grouped under it
     */
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
