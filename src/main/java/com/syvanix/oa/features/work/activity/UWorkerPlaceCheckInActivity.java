/*
 * Runs a location check-in screen on an AMap map, with a one-second clock and a pulsing wave view
 * that sends the check-in when tapped. Once location permission is granted, the presenter loads
 * the work-place address list, and its success or failure callback starts a one-shot location fix.
 * Each fix sets lat, lon and address; if the fix has no address, one is first filled in by reverse
 * geocoding. The fix then reaches mHandler, which draws fence circles for work places in the same
 * city and centres the camera. The location client is rebuilt in onResume and destroyed in
 * onPause, and isLocationRequested and isLocationBtnEnable decide when a fix is started again.
 */
package com.syvanix.oa.features.work.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.BaseAddressBean;
import com.syvanix.oa.features.attendance.activity.ScanResultActivity;
import com.syvanix.oa.features.work.presenter.UWorkerPlaceCheckInPresenter;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as map-click listener, map LocationSource (activate/deactivate), location callback for the
 * AMap client, and orientation-sensor listener, all in this one activity.
 */
public class UWorkerPlaceCheckInActivity extends BaseActivity<UWorkerPlaceCheckInPresenter> implements
        AMap.OnMapClickListener,
        LocationSource,
        AMapLocationListener, SensorEventListener {

    @BindView(R.id.map_place_check)
    MapView mMapView;

    @BindView(R.id.img_relocation)
    ImageView relocationImg;

    @BindView(R.id.place_check_in_title)
    RelativeLayout titleRl;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.wave_view)
    WaveView waveView;

    private AMap mAMap;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    /**
     * Latest fix as strings; address may be replaced later by the reverse-geocode result, and all
     * three are sent with the check-in.
     */
    private String address;
    private String lat;
    private String lon;
    /**
     * Address for which work-place fences were last collected, so a repeat fix at the same address
     * does not collect them again.
     */
    private String lastAddress;
    /**
     * Full date-time stamp refreshed every second by run and passed to doSign.
     */
    private String timeStr;
    /**
     * Replaced only by a non-empty row list from the server, so an empty reply keeps whatever list
     * was held before.
     */
    private List<BaseAddressBean.RowsBean> rowsBeanList = new ArrayList<>();

    /**
     * False while a fix is pending and true once any location callback arrives or unAvailable
     * runs; the relocate button only starts a fix while it is true.
     */
    private boolean isLocationBtnEnable = false;
    /**
     * Set once the presenter's address callback has run, so onResume does not start location
     * before the work-place list is requested.
     */
    private boolean isLocationRequested = false;

    @Override
    public UWorkerPlaceCheckInPresenter newP() {
        return new UWorkerPlaceCheckInPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_place_checkin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BarUtils.addMarginTopEqualStatusBarHeight(titleRl);
        waveView.setColor(getResources().getColor(R.color.wave_green));
        waveView.setInitialRadius(SizeUtils.dp2px(60));
        waveView.setMaxRadius(SizeUtils.dp2px(80));
        waveView.start();
        // Starts the clock loop at once, so timeStr holds a value before the wave view can be
        // tapped.
        mHandler.post(run);

        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "地点打卡" : title);
        // The MapView must get onCreate before getMap in initMap and before mMapView.onResume in
        // onResume.
        mMapView.onCreate(savedInstanceState);
        initMapView();
        // Both location permissions are requested together; on grant, the loading text is shown,
        // the work-place list is requested and the map is set up, but the fix itself waits for
        // getBaseAddressSucceed or getBaseAddressFailed.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                showLoading("正在定位...");
                getP().getBaseAddress();
                //权限申请成功的回调，在回调中做相应操作
                initMap();
            }

            @Override
            public void onDenied(String permission) {
                // On refusal isLocationRequested stays false, so onResume never starts a fix and
                // the map stays without one.
                dismissLoading();
                showMissingPermissionDialog("提示", "应用没有获取位置权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permission) {
                dismissLoading();
                showMissingPermissionDialog("提示", "应用没有获取位置权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initMapView() {
        // onResume and onStop use mSensorManager with no null check, so this must run before the
        // screen resumes.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    //初始化AMap对象
    private void initMap() {
        // The null check makes map setup happen once even if the grant callback runs more than
        // once.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            // Rotate gestures are off so the map stays north-up; only the location arrow turns,
            // driven by onSensorChanged.
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            setUpMap();
        }
    }

    private void setUpMap() {
        mAMap.setOnMapClickListener(this);
        // 是否显示缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(true);

        //定位蓝点样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(20);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle);
        //显示定位蓝点
        mAMap.setMyLocationEnabled(true);
        //定位图标类型
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    /**
     * An empty or null row list keeps the previous list; location starts either way.
     */
    public void getBaseAddressSucceed(BaseResponse<BaseAddressBean> baseResponse) {
        // Only the row list is read from the response; for example a reply with three rows
        // replaces rowsBeanList, while zero rows or null leaves the old list in place.
        List<BaseAddressBean.RowsBean> rows = baseResponse.getData().getRows();
        if (rows != null && rows.size() > 0) {
            rowsBeanList = rows;
        }
        // Marks the initial request as made; if the client was destroyed by onPause, onResume will
        // start the fix instead.
        isLocationRequested = true;
        if (mlocationClient != null)
            //启动定位
            mlocationClient.startLocation();

    }

    /**
     * A failed list load still starts the fix, so the map centres on the user, only without fence
     * circles.
     */
    public void getBaseAddressFailed() {
        isLocationRequested = true;
        if (mlocationClient != null)
            //启动定位
            mlocationClient.startLocation();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn)
                .setOnClickListener(view ->
                        finish()
                );

        // Null coordinates or address become empty strings; timeStr is whatever the clock loop
        // last wrote.
        waveView.setOnClickListener(v -> getP().doSign(TextUtils.isEmpty(lon) ? "" : lon,
                TextUtils.isEmpty(lat) ? "" : lat,
                !TextUtils.isEmpty(address) ? address : "",
                2,
                timeStr, 0));// 打卡

        relocationImg.setOnClickListener(v -> {
            // Taps less than 1000 ms apart are ignored.
            if (ClickUtils.fastClick(1000)) {
                return;
            }
            // The flag is cleared before starting, so a second tap during the pending fix shows
            // the "already locating" toast rather than starting another fix.
            if (mlocationClient != null && isLocationBtnEnable) {
                isLocationBtnEnable = false;
                showLoading("正在定位...");
                //启动定位
                mlocationClient.startLocation();
            } else {
                ToastUtils.showShort("当前正在定位中");
            }
        });

    }

    /**
     * The result screen opens for both outcomes; only success closes this screen, so after a
     * failure the user can try again.
     */
    public void signResult(boolean isSucceed) {
        Intent intent = new Intent(UWorkerPlaceCheckInActivity.this, ScanResultActivity.class);
        intent.putExtra("result", isSucceed ? 1 : 0);
        intent.putExtra("type", 1);
        intent.putExtra("isUWorkerSign", true);
        startActivity(intent);
        if (isSucceed) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting clock runnable so it no longer touches tvTime after destroy.
        mHandler.removeCallbacks(run);
        LogUtils.d("mMapView", mMapView);
        if (mAMap != null)
            mAMap.clear();
        if (mMapView != null)
            mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the client that onPause destroyed; a fix still pending at pause, shown by
        // isLocationBtnEnable being false, is started again.
        initLocationClient();
        // A fix that was still pending when the screen paused is requested again.
        if (isLocationRequested && !isLocationBtnEnable && mlocationClient != null) {
            mlocationClient.startLocation();
        }
        mMapView.onResume();
        // Orientation readings come at UI rate and are unregistered in onStop rather than onPause.
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        if (null != mlocationClient) {
            // The client is destroyed on every pause and nulled so initLocationClient builds a
            // fresh one; deactivate then finds it null.
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
        deactivate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The single custom position marker; setMarkerOptions removes it before adding a new one.
     */
    private Marker locationMarker;

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap anywhere on the map turns the blue location dot back on.
        mAMap.setMyLocationEnabled(true);
    }

    /**
     * 地理围栏绘制参数，周边圆的边框颜色|填充色|边框宽度
     */
    public static final float STROKE_WIDTH = 5f;
    public static final int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public static final int FILL_COLOR = Color.argb(163, 118, 212, 243);
    /**
     * Radius of each fence circle in metres, as CircleOptions.radius uses metres.
     */
    private float fenceRadius = 1000;

    private void drawCircle(List<LatLng> latLngList) {
        // An empty or null list returns before clearing, so any circles already drawn stay on the
        // map.
        if (latLngList == null || latLngList.isEmpty()) {
            return;
        }
        // clear removes every overlay, including the custom marker, before all points in the list
        // are drawn again.
        mAMap.clear();
        if (mMapView != null)
            mMapView.invalidate();
        for (LatLng latLng : latLngList) {
            LatLng newLatLng = new LatLng(latLng.latitude, latLng.longitude);
            //在地图上画围栏圆，半径为设定半径
            mAMap.addCircle(new CircleOptions()
                    .center(newLatLng)
                    .radius(fenceRadius)
                    .strokeColor(STROKE_COLOR)
                    .fillColor(FILL_COLOR)
                    .strokeWidth(STROKE_WIDTH));
            // Each fence centre is also added to boundsBuilder, which keeps growing across calls.
            boundsBuilder.include(newLatLng);
        }
    }

    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private List<LatLng> workPlaceLatLngList = new ArrayList<>();

    //初始化定位
    private void initLocationClient() {
        // Builds the client only when none exists: high accuracy, address lookup on, and
        // once-location, so each startLocation yields one callback; the 2000 ms interval applies
        // only to continuous mode.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // 设置是否需要显示地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Map LocationSource hook: makes sure a client exists and starts a fix.
        initLocationClient();
        if (mlocationClient != null) {
            //启动定位
            mlocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and always leaves the field null, so the next
        // initLocationClient creates a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils.d("amapLocation", amapLocation);
        // Any callback, success or error, ends the loading dialog and lets the relocate button
        // start a new fix.
        dismissLoading();
        isLocationBtnEnable = true;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Coordinates are stored by string concatenation, for example 31.23 becomes
                // "31.23".
                lat = amapLocation.getLatitude() + "";//获取纬度
                lon = amapLocation.getLongitude() + "";//获取经度
                address = amapLocation.getAddress();
                LogUtils.d("定位成功", address);
                // With no address from the SDK, the point is reverse geocoded within 200 m using
                // AMap coordinates; the result callback writes address and only then posts the fix
                // to mHandler.
                if (TextUtils.isEmpty(address)) {
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                        return;
                    }
                    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                // A null result leaves address empty, which triggers the
                                // manual-location toast below and skips fence collection in the
                                // handler.
                                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            }
                            LogUtils.d("定位成功 onRegeocodeSearched", address);
                            if (TextUtils.isEmpty(address)) {
                                ToastUtils.showShort("系统自动定位失败，请手动定位");
                            }
                            // Both paths deliver the fix through mHandler, so fence drawing and
                            // camera moves run on the handler's looper.
                            Message message = new Message();
                            message.obj = amapLocation;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onGeocodeSearched(final GeocodeResult result, int rCode) {

                        }
                    });

                    LogUtils.d("定位成功 latLonPoint lat", amapLocation.getLatitude());
                    LogUtils.d("定位成功 latLonPoint lon", amapLocation.getLongitude());
                    LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                } else {
                    Message message = new Message();
                    message.obj = amapLocation;
                    mHandler.sendMessage(message);
                }

            } else {
                //定位失败
                Log.e("AmapErr", "定位失败," + "错误码:" + amapLocation.getErrorCode() + "\n" + "错误信息: " + amapLocation.getErrorInfo());
                // Error code 12 gets its own message telling the user to check location services;
                // every other error code gets the generic manual-location toast.
                if (amapLocation.getErrorCode() == 12) {
                    ToastUtils.showShort("定位失败,请检查手机定位服务是否打开");
                } else {
                    ToastUtils.showShort("系统自动定位失败，请手动定位");
                }
            }
        }
    }

    private int DISTANCE = 1500;
    /**
     * Shared by location messages and the clock runnable; a message whose obj is not a location
     * fix is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AMapLocation amapLocation = (AMapLocation) msg.obj;
            if (amapLocation == null) {
                return;
            }
            //收集当前城市的工作地点坐标并绘制围栏
            if (!TextUtils.isEmpty(address) && !address.equals(lastAddress) && !rowsBeanList.isEmpty()) {
                for (BaseAddressBean.RowsBean rowsBean : rowsBeanList) {
                    if (rowsBean.getCity() != null && address.contains(rowsBean.getCity())) {
                        if (rowsBean.getLatitude() != null && rowsBean.getLongitude() != null) {
                            // Coordinates arrive as strings and are parsed with Double.valueOf.
                            LatLng latLng = new LatLng(Double.valueOf(rowsBean.getLatitude()),
                                    Double.valueOf(rowsBean.getLongitude()));
                            workPlaceLatLngList.add(latLng);
                        }
                        // lastAddress is set on a city match even if the row has no coordinates.
                        lastAddress = address;
                    }
                    drawCircle(workPlaceLatLngList);
                }
            }
            // With no work place found, the camera centres on the fix at zoom 15 and no custom
            // marker is placed; otherwise the custom marker is placed and the blue dot turned on
            // as well.
            if (workPlaceLatLngList.isEmpty()) {
                if (mAMap != null) {
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat),
                            Double.valueOf(lon)), 15));
                    mAMap.reloadMap();
                }
                return;
            } else {
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                setMarkerOptions(latLng, R.mipmap.ic_my_location);
                if (mAMap != null) {
                    mAMap.setMyLocationEnabled(true);
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat),
                            Double.valueOf(lon)), 15));
                    mAMap.reloadMap();
                }
            }
        }
    };

    private static void ignoreBaseAddressFailed(String s) {

    }

    private static void dismissBaseAddressFailedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissBaseAddressFailedOtherDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void ignoreLocationChanged(String s) {

    }

    private static void dismissLocationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissLocationOtherDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees around the Z axis, used to turn the location arrow.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            //x: 围绕Z轴旋转的角度
            //y: 围绕X轴旋转的角度
            //z: 围绕Y轴旋转的角度
            if (null != mAMap) {
                mAMap.setMyLocationRotateAngle(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * A null position returns early; with no map, nothing is added and the old marker stays.
     */
    private void setMarkerOptions(LatLng latLng, int resource) {
        if (latLng == null) {
            return;
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resource);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        if (mAMap != null) {
            if (locationMarker != null)
                locationMarker.remove();
            locationMarker = mAMap.addMarker(markerOptions);
        }
    }

    private SensorManager mSensorManager;
    /**
     * Writes HH:mm:ss to tvTime and the full stamp to timeStr, then reposts itself after 1000 ms
     * until onDestroy removes it.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            //获取当前时间
            Date curDate = new Date(System.currentTimeMillis());
            //使用给定的模式将时间转化为字符串
            String str = formatter.format(curDate);
            tvTime.setText(str);
            timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(curDate);
            mHandler.postDelayed(this, 1000);
        }

    };

    /**
     * Returns -1 when either point is null, otherwise the straight-line distance in metres from
     * AMapUtils.
     */
    public double getDistance(LatLng startPoint, LatLng endPoint) {
        double distance = -1;
        if (startPoint == null || endPoint == null)
            return distance;
        if (startPoint != null && endPoint != null &&
                startPoint != null && endPoint != null) {
            distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        }
        return distance;
    }

    @Override
    public void unAvailable() {
        super.unAvailable();
        // Stops a running fix and re-enables the relocate button so the user can start one by hand
        // later.
        isLocationBtnEnable = true;
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Clears the flag before starting, so the button reports a fix in progress until the
        // callback arrives.
        isLocationBtnEnable = false;
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    private void clearMarkers() {
        List<Marker> markerList = mAMap.getMapScreenMarkers();
        for (int i = 0; i < markerList.size(); i++) {
            Marker m = markerList.get(i);
            Object obj = m.getObject();
            if (obj instanceof Marker) {
                m.remove();
            }
        }
        if (mMapView != null)
            mMapView.invalidate();
    }
}
