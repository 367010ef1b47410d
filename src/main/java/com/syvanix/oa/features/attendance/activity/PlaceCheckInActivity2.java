/*
 * Runs a location check-in screen that compares the device's position with an attendance place and
 * sends a sign-in marked normal or out of range. After location permission is granted, the
 * presenter is asked for the place record and the map is set up. getBaseAddressSucceed or
 * getBaseAddressFailed then starts a one-shot location fix. onLocationChanged stores lat, lon and
 * address, reverse-geocoding first when the fix has no address, then posts the fix to mHandler.
 * mHandler draws the place circle, moves the camera, places the marker, compares the distance with
 * the place's scope, and sets isSignNormal and the wave colour. Tapping the wave sends the sign
 * with flag 0 or 1, and signResult opens the result screen.
 */
package com.syvanix.oa.features.attendance.activity;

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
import android.view.View;
import android.widget.ImageView;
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
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.features.attendance.presenter.PlaceCheckInPresenter2;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlaceCheckInActivity2 extends BaseActivity<PlaceCheckInPresenter2> implements
        AMap.OnMapClickListener, LocationSource, AMapLocationListener, SensorEventListener {

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.map_place_check)
    MapView mMapView;
    @BindView(R.id.img_relocation)
    ImageView relocationImg;
    @BindView(R.id.tv_place_sign_tip)
    TextView tvSignTip;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Outline and fill of the attendance circle drawn by drawCircle; alpha 180 and 163 out of 255
     * keep the map visible through it.
     */
    public static final int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public static final int FILL_COLOR = Color.argb(163, 118, 212, 243);
    public static final float STROKE_WIDTH = 5;

    /**
     * Gets the centre of each place passed to drawCircle.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    /**
     * The single current-position marker; setMarkerOptions removes it before adding a new one, so
     * at most one is on the map.
     */
    private Marker locationMarker;

    /**
     * Built in initLocationClient and destroyed and set to null in onPause and deactivate, so
     * every use must check for null.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap mAMap;
    /**
     * address comes from the fix or from reverse geocoding; lastAddress holds the address the
     * circle was last drawn for, so mHandler redraws only when the address changes.
     */
    private String address;
    private String lastAddress;

    /**
     * False while a fix is awaited; onLocationChanged and unAvailable set it true, and the
     * relocation button starts a new fix only when it is true.
     */
    private boolean isLocationBtnEnable = false;

    /**
     * Result of the latest range check; the wave click turns it into the flag 0 or 1 passed to
     * doSign.
     */
    private boolean isSignNormal = false;

    /**
     * Decimal strings made by appending "" to doubles, such as "31.2304"; they stay null until the
     * first successful fix.
     */
    private String lat, lon;
    private LiteAttendancePlaceBean liteAttendancePlaceBean;

    /**
     * Allowed distance in metres; the default 500 is replaced by the place's scope in mHandler,
     * and onAvailable resets it to 0.
     */
    private int overRange = 500;
    private SensorManager mSensorManager;

    /**
     * Clock ticker that reposts itself every 1000 ms, so it keeps running until onDestroy removes
     * it; as a posted Runnable it never reaches handleMessage.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            tvTime.setText(format.format(date));
            //每隔一秒重复执行
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created on the main thread, so location messages from onLocationChanged and from the geocode
     * callback are handled there; msg.obj carries the AMapLocation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AMapLocation loc = (AMapLocation) msg.obj;
            if (loc == null) {
                return;
            }

            // Redraws the circle only for a new non-empty address; drawCircle clears the whole
            // map, which is why the marker is added again afterwards.
            if (!TextUtils.isEmpty(address) && !address.equals(lastAddress)) {
                lastAddress = address;
                if (liteAttendancePlaceBean != null)
                    drawCircle(liteAttendancePlaceBean);
            }

            if (liteAttendancePlaceBean != null && mAMap != null) {
                // lat and lon were set in onLocationChanged before the message was sent, so they
                // parse here.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat), Double.valueOf(lon)), 17));
                mAMap.reloadMap();
            }

            /**
             * 地图刷新并显示当前位置图标
             */
            setMarkerOptions(new LatLng(Double.valueOf(lat), Double.valueOf(lon)), R.mipmap.ic_my_location);


            // Recentres at zoom 17 on the fix, whether or not a place is known.
            if (mAMap != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 17));
                mAMap.reloadMap();
            }
            /**
             * 地点打卡
             */
            if (liteAttendancePlaceBean != null) {
                // A flag of 1 skips the range check; getBaseAddressSucceed has already set
                // isSignNormal true and the wave green for this case.
                if (liteAttendancePlaceBean.getAttendanceClSys() == 1)
                    return;/** 不考勤则直接返回*/

                // Double.parseDouble throws on a null or non-numeric coordinate in the bean.
                LatLng p1 = new LatLng(Double.parseDouble(liteAttendancePlaceBean
                        .getLatitude()), Double.parseDouble(liteAttendancePlaceBean
                        .getLongitude()));
                // The range check runs only for a positive scope with flag 0; otherwise
                // isSignNormal keeps its previous value.
                overRange = liteAttendancePlaceBean.getAttendanceScope();
                LogUtils.d("placeCheckActivity2","overRange " + overRange);
                if ((overRange > 0) && (liteAttendancePlaceBean
                        .getAttendanceClSys() == 0)) {
                    // Straight-line distance in metres. For example, with a scope of 300, a
                    // distance of 250 is normal and 320 is out of range.
                    double distance = AMapUtils.calculateLineDistance(p1, new LatLng(
                            Double.parseDouble(lat), Double.parseDouble(lon)));

                    if (distance <= overRange) {
                        /** 正常打卡*/
                        isSignNormal = true;
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 17));
                            mAMap.reloadMap();
                        }
                    } else {
                        /** 超出范围*/
                        isSignNormal = false;
                    }

                    // Out of range shows the tip and a red wave; in range hides the tip and turns
                    // the wave green.
                    if (!isSignNormal) {
                        tvSignTip.setVisibility(View.VISIBLE);
                        tvSignTip.setText("您已超出正常考勤范围");
                        waveView.setColor(getResources().getColor(R.color.wave_red));
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 17));
                            mAMap.reloadMap();
                        }
                    } else {
                        tvSignTip.setVisibility(View.GONE);
                        waveView.setColor(getResources().getColor(R.color.wave_green));
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 17));
                            mAMap.reloadMap();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected int contentLayout() {
        return R.layout.activity_place_checkin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the title bar below the status bar for the immersive layout.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.place_check_in_title));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The wave starts red, the out-of-range look, until a range check or a flag of 1 turns it
        // green; it pulses between 60 and 80 dp.
        waveView.setColor(getResources().getColor(R.color.wave_red));
        waveView.setInitialRadius(SizeUtils.dp2px(60));
        waveView.setMaxRadius(SizeUtils.dp2px(80));
        waveView.start();
        // Starts the clock at once; run then keeps it ticking.
        mHandler.post(run);
        String title = getIntent().getStringExtra("title");
        // Uses the "title" extra when present, otherwise the default title.
        tvTitle.setText(TextUtils.isEmpty(title) ? "地点打卡" : title);
        // The MapView gets its lifecycle call before initMap asks it for the map.
        mMapView.onCreate(savedInstanceState);
        initMapView();

        // On grant, loading is shown, the place record is requested and the map is set up; both
        // denial paths hide loading and point the user to the settings.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                showLoading("正在定位...");
                getP().getSelectAttendanceRecord();
                initMap();
            }

            @Override
            public void onDenied(String permission) {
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
        // Used for the orientation listener registered in onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    private void initMap() {
        // The null check makes map setup run once, even if the grant callback fires again.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            setUpMap();
        }

    }

    private void setUpMap() {
        mAMap.setOnMapClickListener(this);
        mAMap.getUiSettings().setZoomControlsEnabled(true);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // Zero-alpha colours make the accuracy circle invisible; showMyLocation(false) hides the
        // icon, leaving setMarkerOptions to draw the position.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(20);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mAMap.setMyLocationStyle(myLocationStyle);
        myLocationStyle.myLocationType(0);
        myLocationStyle.showMyLocation(false);//去掉定位图标
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * Stores the place for mHandler's range check and, for flag 1, marks the sign normal at once;
     * it then starts a fix so mHandler runs with the place known.
     */
    public void getBaseAddressSucceed(LiteAttendancePlaceBean liteAttendancePlaceBean) {
        this.liteAttendancePlaceBean = liteAttendancePlaceBean;

        if (this.liteAttendancePlaceBean.getAttendanceClSys() == 1) {
            isSignNormal = true;
            tvSignTip.setVisibility(View.GONE);
            waveView.setColor(getResources().getColor(R.color.wave_green));
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 17));
                mAMap.reloadMap();
            }
        }
        // The client is null while the activity is paused; onResume restarts the fix in that case.
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    /**
     * A fix is still started so the position and address are shown; with no place stored, mHandler
     * skips the range check, isSignNormal stays false, and a sign uses flag 1.
     */
    public void getBaseAddressFailed() {
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing coordinates or address are sent as empty strings; the last argument is 0
                // for in range and 1 for out of range.
                if (isSignNormal) {
                    /** 正常签到*/
                    getP().doSign(TextUtils.isEmpty(lon) ? "" : lon,
                            TextUtils.isEmpty(lat) ? "" : lat, TextUtils.isEmpty(address) ? "" : address, 0);
                } else {
                    /** 不正常签到*/
                    getP().doSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, TextUtils.isEmpty(address) ? "" : address, 1);
                }
            }
        });

        relocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.fastClick(1000)) {
                    return;
                }
                // Clearing the flag makes later taps show the toast until onLocationChanged
                // enables relocation again.
                if (mlocationClient != null && isLocationBtnEnable) {
                    isLocationBtnEnable = false;
                    showLoading("正在定位...");
                    mlocationClient.startLocation();
                } else {
                    ToastUtils.showShort("当前正在定位中");
                }
            }
        });
    }

    /**
     * Passes result 1 or 0 and type 1 to the result screen; on failure this screen stays open so
     * the user can sign again.
     */
    public void signResult(boolean isSuccess) {
        Intent intent = new Intent(PlaceCheckInActivity2.this, ScanResultActivity.class);
        intent.putExtra("result", isSuccess ? 1 : 0);
        intent.putExtra("type", 1);
        startActivity(intent);
        if (isSuccess) {
            finish();
        }
    }

    @Override
    public PlaceCheckInPresenter2 newP() {
        return new PlaceCheckInPresenter2();
    }

    @Override
    protected void onDestroy() {
        // Stops the clock first so run no longer updates tvTime after the views are gone.
        mHandler.removeCallbacks(run);
        LogUtils.d("mMapView", mMapView);
        if (mAMap != null) {
            mAMap.clear(true);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is rebuilt here because onPause destroys it and sets it to null. A fix
        // that was still awaited then (relocation locked once the place is known) is asked again.
        initLocationClient();
        if (!isLocationBtnEnable && liteAttendancePlaceBean != null) {
            mlocationClient.startLocation();
        }
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
        // Registered on every resume and unregistered in onStop; onSensorChanged uses it to rotate
        // the location arrow.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Destroying the client stops fixes while the screen is hidden; onResume builds a new one.
        if (null != mlocationClient) {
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
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * clear() removes every overlay, including locationMarker, before the circle is added. Its
     * radius is the attendance scope in metres, so a scope of 300 draws a circle 300 m across from
     * its centre outward.
     */
    private void drawCircle(LiteAttendancePlaceBean liteAttendancePlaceBean) {
        if (liteAttendancePlaceBean == null)
            return;
        mAMap.clear();
        mAMap.reloadMap();
        if (mMapView != null) {
            mMapView.invalidate();
        }
        LatLng latLng = new LatLng(Double.parseDouble(liteAttendancePlaceBean
                .getLatitude()), Double.parseDouble(liteAttendancePlaceBean
                .getLongitude()));
        mAMap.addCircle(new CircleOptions().center(latLng)
                .radius(liteAttendancePlaceBean.getAttendanceScope())
                .strokeColor(STROKE_COLOR).fillColor(FILL_COLOR)
                .strokeWidth(STROKE_WIDTH));
        boundsBuilder.include(latLng);
    }

    private void initLocationClient() {
        // Builds the client only once per resume cycle; setOnceLocation(true) makes each
        // startLocation deliver a single fix, which is why each caller starts it again.
        if (null == mlocationClient) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(2000);
            // Asks for an address with the fix; when none arrives, onLocationChanged falls back to
            // reverse geocoding.
            mLocationOption.setNeedAddress(true);
            //设置GPS优先，首次定位之前的时间限制
            mLocationOption.setGpsFirstTimeout(2000);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Builds the client if needed and starts a fix.
        initLocationClient();
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then drops it, so the next initLocationClient creates a
        // fresh one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // Runs for failed fixes too, so loading always ends and relocation is enabled again.
        dismissLoading();
        isLocationBtnEnable = true;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                lat = amapLocation.getLatitude() + "";//获取纬度
                lon = amapLocation.getLongitude() + "";//获取经度
                address = amapLocation.getAddress();
                // With no address, reverse geocoding within 200 m runs first, and the message is
                // sent from its callback; without this step the handler would get the fix before
                // an address exists.
                if (TextUtils.isEmpty(address)) {
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                        return;
                    }
                    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            }
                            if (TextUtils.isEmpty(address)) {
                                ToastUtils.showShort("系统自动定位失败，请手动定位");
                            }
                            // Sent even when geocoding finds nothing; address then stays empty, so
                            // mHandler skips the circle redraw but still places the marker.
                            Message msg = new Message();
                            msg.obj = amapLocation;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                    //逆编码（经纬度转地址）
                    LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                } else {
                    Message msg = new Message();
                    msg.obj = amapLocation;
                    mHandler.sendMessage(msg);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapErr", "定位失败," + "错误码:" + amapLocation.getErrorCode() + "\n"
                        + "错误信息: " + amapLocation.getErrorInfo());
                // Error code 12 gets the toast about the location service; any other code gets the
                // generic retry toast.
                if (amapLocation.getErrorCode() == 12) {
                    ToastUtils.showShort("定位失败,请检查手机定位服务是否打开");
                } else {
                    ToastUtils.showShort("系统自动定位失败，请手动定位");
                }
            }
        }
    }

    /**
     * Closes the given dialog; which is ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialogAlt(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Does nothing with its argument.
     */
    private static void ignoreString(String tag) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                // The first value of an orientation event is the heading in degrees, used as the
                // rotation of the location arrow.
                float x = event.values[0];
                if (mAMap != null)
                    mAMap.setMyLocationRotateAngle(x);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * If the map is missing, nothing is added and any old marker stays; otherwise the old marker
     * is removed, so only one remains.
     */
    private void setMarkerOptions(LatLng latLng, int res) {
        if (latLng == null)
            return;
        BitmapDescriptor markBitmap = BitmapDescriptorFactory.fromResource(res);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markBitmap);
        if (mAMap != null) {
            if (locationMarker != null) {
                locationMarker.remove();
            }
            locationMarker = mAMap.addMarker(markerOptions);
        }
    }

    /***
     * 获取两点间的距离
     * @return 单位：米
     */

    public double getDistance(LatLng p1, LatLng p2) {
        // Returns -1 when either point is null; otherwise the straight-line distance in metres.
        if (p1 == null || p2 == null
                || p1 == null || p2 == null) {
            return -1;
        }
        return AMapUtils.calculateLineDistance(p1, p2);
    }

    @Override
    public void unAvailable() {
        super.unAvailable();
        // Once the base class calls unAvailable, fixes stop and the relocation button works again.
        isLocationBtnEnable = true;
        if (mlocationClient != null)
            mlocationClient.stopLocation();
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Locks relocation and resets the scope before asking for the place record again; the new
        // reply restarts a fix through getBaseAddressSucceed or getBaseAddressFailed.
        isLocationBtnEnable = false;
        overRange = 0;
        getP().getSelectAttendanceRecord();
    }

    /**
     * 清除自定义的marker
     */
    private void clearMarkers() {
        //获取地图上所有Marker
        List<Marker> mapScreenMarkers = mAMap.getMapScreenMarkers();
        // Removes only on-screen markers whose attached object is a Marker; all other markers
        // stay.
        for (int j = 0; j < mapScreenMarkers.size(); j++) {
            Marker marker = mapScreenMarkers.get(j);
            if (marker.getObject() instanceof Marker) {
                marker.remove();
            }
        }
        //刷新地图
        if (mMapView != null) {
            mMapView.invalidate();
        }
    }

}
