package com.syvanix.oa.features.map.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups ClusterItems on an AMap into one marker per cluster. Points whose distance on screen is
 * below clusterSize pixels join the same cluster, so the grouping is redone whenever the camera
 * stops moving. Only points inside the visible region are drawn. The clustering runs on a worker
 * thread and the markers are added on the main thread, so the overlay may be built off the main
 * thread.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private AMap mAMap;
    private Context mContext;
    private List<ClusterItem> mClusterItems;
    private List<Marker> mAddMarkers = new ArrayList<>();
    private int mClusterSize;
    private ClusterClickListener mClusterClickListener;
    private ClusterRender mClusterRender;
    /**
     * Marker icons by cluster size, so each size is drawn once.
     */
    private Map<Integer, BitmapDescriptor> mDescriptors = new HashMap<>();
    private HandlerThread mCalculateThread = new HandlerThread("calculateCluster");
    private Handler mCalculateHandler;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;
    /**
     * Map distance in metres that clusterSize pixels cover at the current zoom.
     */
    private double mClusterDistance;

    /**
     * @param amap        the map to draw on
     * @param clusterItems the points to group
     * @param clusterSize cluster radius in pixels
     * @param context     used to build the marker views
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterItems = clusterItems == null ? new ArrayList<>() : clusterItems;
        mClusterSize = clusterSize;
        mContext = context;
        mClusterDistance = mAMap.getScalePerPixel() * mClusterSize;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        mCalculateThread.start();
        mCalculateHandler = new Handler(mCalculateThread.getLooper());
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    /**
     * Removes the markers and stops the worker thread.
     */
    public void onDestroy() {
        mDestroyed = true;
        mCalculateHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacksAndMessages(null);
        mCalculateThread.quit();
        for (Marker marker : mAddMarkers) {
            marker.remove();
        }
        mAddMarkers.clear();
        mDescriptors.clear();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mClusterDistance = mAMap.getScalePerPixel() * mClusterSize;
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mClusterClickListener == null) {
            return true;
        }
        Cluster cluster = (Cluster) marker.getObject();
        if (cluster != null) {
            mClusterClickListener.onClick(marker, cluster.getClusterItems());
        }
        return true;
    }

    /**
     * Regroups on the worker thread; a newer request replaces one that has not started yet.
     */
    private void assignClusters() {
        mCalculateHandler.removeCallbacksAndMessages(null);
        mCalculateHandler.post(() -> {
            List<Cluster> clusters = calculateClusters();
            mMainHandler.post(() -> {
                if (!mDestroyed) {
                    addClusterToMap(clusters);
                }
            });
        });
    }

    private List<Cluster> calculateClusters() {
        List<Cluster> clusters = new ArrayList<>();
        LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
        for (ClusterItem clusterItem : mClusterItems) {
            LatLng latLng = clusterItem.getPosition();
            if (!visibleBounds.contains(latLng)) {
                continue;
            }
            Cluster cluster = getCluster(latLng, clusters);
            if (cluster == null) {
                cluster = new Cluster(latLng);
                clusters.add(cluster);
            }
            cluster.addClusterItem(clusterItem);
        }
        return clusters;
    }

    /**
     * The first cluster whose position lies within the cluster distance, or null.
     */
    private Cluster getCluster(LatLng latLng, List<Cluster> clusters) {
        for (Cluster cluster : clusters) {
            if (AMapUtils.calculateLineDistance(latLng, cluster.getCenterLatLng()) < mClusterDistance) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * Replaces the markers on the map with one per cluster.
     */
    private void addClusterToMap(List<Cluster> clusters) {
        for (Marker marker : mAddMarkers) {
            marker.remove();
        }
        mAddMarkers.clear();
        for (Cluster cluster : clusters) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f)
                    .icon(getBitmapDes(cluster.getClusterCount()))
                    .position(cluster.getCenterLatLng());
            Marker marker = mAMap.addMarker(markerOptions);
            marker.setObject(cluster);
            cluster.setMarker(marker);
            mAddMarkers.add(marker);
        }
    }

    /**
     * The marker icon: the render's background with the count on it; a single point shows the
     * background alone.
     */
    private BitmapDescriptor getBitmapDes(int num) {
        BitmapDescriptor descriptor = mDescriptors.get(num);
        if (descriptor == null) {
            TextView textView = new TextView(mContext);
            if (num > 1) {
                textView.setText(String.valueOf(num));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (mClusterRender != null) {
                Drawable drawable = mClusterRender.getDrawAble(num);
                textView.setBackground(drawable);
            }
            descriptor = BitmapDescriptorFactory.fromView(textView);
            mDescriptors.put(num, descriptor);
        }
        return descriptor;
    }
}
