// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map of a MapView. It keeps the markers, circles, camera position and location layer it is
 * given, and tells its listeners as the SDK does: loaded, camera moves (on the main thread) and the
 * location source activated or deactivated with the location layer. Scale and visible region
 * follow the Web Mercator tiles of 256 px at the camera's zoom over the view's size. A tap on the
 * view goes to the marker listener with the topmost marker whose icon it hits, else to the map
 * click listener with the place tapped.
 */
public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final double METRES_PER_PIXEL_AT_ZOOM_0 = 156543.03392;
    private static final double METRES_PER_DEGREE = 111319.49;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private float myLocationRotateAngle;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        if (listener != null) {
            mainHandler.post(listener::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    /**
     * Shows or hides the location layer, activating or deactivating the location source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> myLocation = location);
        } else {
            locationSource.deactivate();
        }
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * The markers inside the visible region.
     */
    public List<Marker> getMapScreenMarkers() {
        LatLngBounds visible = visibleBounds();
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (visible.contains(marker.getPosition())) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void clear(boolean keepMyLocationOverlay) {
        clear();
    }

    /**
     * A tap at (x, y) on the map view.
     */
    void tap(float x, float y) {
        LatLngBounds visible = visibleBounds();
        double lngPerPixel = (visible.northeast.longitude - visible.southwest.longitude) / width();
        double latPerPixel = (visible.northeast.latitude - visible.southwest.latitude) / height();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float markerX = (float) ((marker.getPosition().longitude - visible.southwest.longitude) / lngPerPixel);
            float markerY = (float) ((visible.northeast.latitude - marker.getPosition().latitude) / latPerPixel);
            if (marker.isHit(view.getResources(), markerX, markerY, x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(visible.northeast.latitude - y * latPerPixel,
                    visible.southwest.longitude + x * lngPerPixel));
        }
    }

    public void reloadMap() {
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, update.zoom);
        } else {
            camera = fit(update.bounds, update.padding);
        }
        CameraPosition moved = camera;
        mainHandler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Metres that one pixel covers at the camera's target and zoom.
     */
    public float getScalePerPixel() {
        CameraPosition position = camera;
        return (float) (METRES_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(position.target.latitude))
                / Math.pow(2, position.zoom));
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    LatLngBounds visibleBounds() {
        CameraPosition position = camera;
        double scale = getScalePerPixel();
        double halfLat = height() * scale / 2 / METRES_PER_DEGREE;
        double halfLng = width() * scale / 2 / (METRES_PER_DEGREE * Math.cos(Math.toRadians(position.target.latitude)));
        return new LatLngBounds(new LatLng(position.target.latitude - halfLat, position.target.longitude - halfLng),
                new LatLng(position.target.latitude + halfLat, position.target.longitude + halfLng));
    }

    /**
     * The camera that shows the bounds inside the view less its padding, at the largest zoom.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double cos = Math.cos(Math.toRadians(center.latitude));
        double heightMetres = (bounds.northeast.latitude - bounds.southwest.latitude) * METRES_PER_DEGREE;
        double widthMetres = (bounds.northeast.longitude - bounds.southwest.longitude) * METRES_PER_DEGREE * cos;
        double scale = Math.max(widthMetres / Math.max(1, width() - 2 * padding),
                heightMetres / Math.max(1, height() - 2 * padding));
        double zoom = scale <= 0 ? 20 : Math.log(METRES_PER_PIXEL_AT_ZOOM_0 * cos / scale) / Math.log(2);
        return new CameraPosition(center, (float) Math.max(3, Math.min(20, zoom)));
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {

        void onMapLoaded();
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
    }
}
