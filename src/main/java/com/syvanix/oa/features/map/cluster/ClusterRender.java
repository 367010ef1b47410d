package com.syvanix.oa.features.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * Supplies the marker background of a cluster.
 */
public interface ClusterRender {

    /**
     * @param clusterNum number of points in the cluster
     * @return background drawn behind the count; for a single point, the whole marker
     */
    Drawable getDrawAble(int clusterNum);
}
