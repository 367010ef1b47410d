/*
 * Runs a location-based attendance check-in screen on an AMap map. After location permissions are
 * granted, the presenter loads the work places, and its callback starts a single high-accuracy fix
 * through the location client. Each fix that has an address goes to mHandler. mHandler picks the
 * work place whose city appears in the address, draws its fence and measures the distance, then
 * sets isSignNormal, the tip text and the wave colour. Tapping the wave signs in directly inside
 * range, or asks for a reason first outside it, and signResult opens the result screen.
 */
package com.syvanix.oa.features.attendance.activity;

import android.Manifest;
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
import android.view.inputmethod.InputMethodManager;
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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.BaseAddressBean;
import com.syvanix.oa.features.attendance.presenter.PlaceCheckInPresenter;
import com.syvanix.oa.view.WaveView;
import com.syvanix.oa.view.dialog.PlaceSignEditDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description 地点打卡
 */

public class PlaceCheckInActivity extends BaseActivity<PlaceCheckInPresenter>
    implements AMap.OnMapClickListener, LocationSource, AMapLocationListener,
    SensorEventListener {

    @BindView(R.id.map_place_check)
    MapView mMapView;
    /**
     * 申明AMapLocationClient类对象，定位发起端
     */
    private AMapLocationClient mlocationClient;
    /**
     * 申明mLocationOption对象，定位参数
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 地图定位监听
     */
    private OnLocationChangedListener mListener;
    @BindView(R.id.tv_place_sign_tip)
    TextView tvSignTip;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.wave_view)
    WaveView waveView;
    /**
     * Created on the first out-of-range tap and reused afterwards; mHandler dismisses it as soon
     * as a fix falls inside the range.
     */
    private PlaceSignEditDialog editDialog;

    /**
     * 线与线上边框、填充颜色
     */
    public final static int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public final static int FILL_COLOR = Color.argb(163, 118, 212, 243);
    public final static float STROKE_WIDTH = 5f;

    private SensorManager mSensorManager;

    private AMap mAMap;
    /**
     * Radius in metres of the drawn fence circle only; the in-range test uses DISTANCE, so
     * changing one does not change the other.
     */
    private float fenceRadius = 200;
    /**
     * Collects the centre of every fence circle drawn by drawCircle.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Set by mHandler from rows in rowsBeanList whose city appears in the address; while it stays
     * null every fix is reported as out of range.
     */
    private LatLng workPlaceLatLng = null;
    private String address;
    private String lastAddress;
    /**
     * Check-in threshold in metres, compared against the straight-line distance from the work
     * place.
     */
    private int DISTANCE = 200;
    /**
     * Distance in metres of the latest handled fix from workPlaceLatLng.
     */
    private double mDistance = 0d;
    /**
     * Chooses what a wave tap does: true signs in directly, false opens the reason dialog. It
     * becomes true only inside DISTANCE and false when there is no fix or no work place.
     */
    private boolean isSignNormal = false;

    private AMap.InfoWindowAdapter infoWindowAdapter;

    /**
     * Reason typed in the dialog for the latest out-of-range sign.
     */
    private String reasionSign = "";

    /**
     * Work places from the presenter; replaced only by a non-empty result.
     */
    private List<BaseAddressBean.RowsBean> rowsBeanList = new ArrayList<>();

    /**
     * 打卡经纬度
     */
    private String lat;
    /**
     * Text of the last successful fix's coordinates; null until then, which the sign calls turn
     * into empty strings.
     */
    private String lon;

    /**
     * 每秒刷新时间
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // 更新UI，显示信息 等操作
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = df.format(curDate);
            tvTime.setText(str);
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStr = df2.format(curDate);
            // 递归调用本runnable对象，实现每隔一秒一次执行任务
            mHandler.postDelayed(run, 1000);
        }
    };

    /**
     * 发送获取到的定位消息到Handler中进行处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Carries the AMapLocation posted by onLocationChanged; a message without one counts
            // as out of range.
            AMapLocation aMapLocation = (AMapLocation)msg.obj;
            if (null == aMapLocation) {
                isSignNormal = false;
                tvSignTip.setText("您已超出正常考勤范围");
                waveView.setColor(getResources().getColor(R.color.wave_red));
                return;
            }
            // Work places are matched again only when the address text differs from the last
            // matched one, so repeated fixes at the same address skip the loop and the fence
            // drawing.
            if (!TextUtils.isEmpty(address) && !address.equals(lastAddress)) {
                if (!rowsBeanList.isEmpty()) {
                    for (BaseAddressBean.RowsBean rowsBean : rowsBeanList) {
                        // A row matches when the address contains its city, e.g. city "X" matches
                        // address "X road 1". Every match overwrites workPlaceLatLng, so the last
                        // matching row wins, and each match draws another circle.
                        if (address.contains(rowsBean.getCity())) {
                            if (rowsBean.getLatitude() != null && rowsBean.getLongitude() != null) {
                                // Double.valueOf throws NumberFormatException on coordinates that
                                // are not numbers.
                                workPlaceLatLng = new LatLng(Double.valueOf(rowsBean.getLatitude()), Double.valueOf(rowsBean.getLongitude()));
                                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(workPlaceLatLng, 17));
                                drawCircle();
                            }
                            // lastAddress is recorded only when some row matched, so an unmatched
                            // address is tried again on the next fix.
                            lastAddress = address;
                        }
                    }
                }
            }
            // No matching work place: report out of range without measuring.
            if (workPlaceLatLng == null) {
                isSignNormal = false;
                tvSignTip.setText("您已超出正常考勤范围");
                waveView.setColor(getResources().getColor(R.color.wave_red));
                return;
            }

            LatLng selfLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Straight-line metres between the work place and this fix; e.g. 150 m passes the 200
            // m threshold below, 250 m does not.
            mDistance = AMapUtils.calculateLineDistance(workPlaceLatLng, selfLatLng);
            if (mDistance <= DISTANCE) {
                isSignNormal = true;
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.dismiss();
                }
                tvSignTip.setText("您已进入正常考勤范围");
                waveView.setColor(getResources().getColor(R.color.wave_green));
                setMarkerOptions(selfLatLng, R.mipmap.ic_my_location);
                // Inside the range the own-position dot is turned off and a fixed marker is drawn
                // at the fix instead.
                mAMap.setMyLocationEnabled(false);
            } else {
                tvSignTip.setText("您已超出正常考勤范围");
                waveView.setColor(getResources().getColor(R.color.wave_red));
                // isSignNormal is not changed in this branch; the own-position layer is turned
                // back on.
                mAMap.setMyLocationEnabled(true);
            }
            // Re-centres and zooms so that this fix and the work place both fit.
            setMapZoomScale(selfLatLng);

        }
    };

    private float mZoomScale = 0;
    /**
     * Midpoint of the fix and the work place, written by getZoomScale and read by setMapZoomScale.
     */
    private LatLng mCenterPos;
    /**
     * Current time as yyyy-MM-dd HH:mm:ss, refreshed each second by run and sent as the sign time.
     */
    private String timeStr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The wave starts red until the first fix decides between green and red.
        waveView.setColor(getResources().getColor(R.color.app_red));
        waveView.setInitialRadius(SizeUtils.dp2px(60));
        waveView.setMaxRadius(SizeUtils.dp2px(80));
        waveView.start();  // 水波纹扩散
        // Starts the clock loop at once; onResume removes it and posts it again.
        mHandler.post(run);
        String stringExtra = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(stringExtra) ? "地点打卡" : stringExtra);
        // 使用MapView的lifecycle方法处理地图的生命周期
        mMapView.onCreate(savedInstanceState);
        initMapView();
        // Both location permissions are requested together; work places are loaded and the map set
        // up only after they are granted.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                // 所有权限都已允许
                getP().getBaseAddress();
                initMap();
            }

            @Override
            public void onDenied(String permissionName) {
                // 至少一个权限被拒绝
                dismissLoading();
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                // 至少一个权限被禁止询问
                dismissLoading();
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initMapView() {
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Guarded so that a second grant does not reconfigure the map.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            setUpMap();
        }
    }

    /**
     * 设置当前地图的属性
     */
    private void setUpMap() {
        mAMap.getUiSettings().setZoomControlsEnabled(false); // 不显示自带的缩放控件
        mAMap.setOnMapClickListener(this);
        // 自定义系统定位小蓝点
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        // 自定义定位经度圈样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Transparent stroke and fill hide the accuracy circle around the dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(20f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);
        // 显示系统定位小蓝点
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    public void getBaseAddressSucceed(BaseResponse<BaseAddressBean> response) {
        // Assumes the response carries data; a null data object throws here.
        List<BaseAddressBean.RowsBean> rows = response.getData().getRows();
        // With an empty list rowsBeanList keeps its previous contents; location starts either way.
        if (rows != null && rows.size() > 0) {
            rowsBeanList = rows;
        }
        // The client exists only between onResume or activate and onPause; outside that window no
        // fix is requested.
        if (mlocationClient != null) {
            showLoading("正在定位...");
            mlocationClient.startLocation();
        }
    }

    /**
     * Failure to load work places still starts locating; with no rows loaded every fix stays out
     * of range.
     */
    public void getBaseAddressFailed() {
        if (mlocationClient != null) {
            showLoading("正在定位...");
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        /*返回事件*/
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the range, or before any fix, the tap collects a reason first.
                if (!isSignNormal) {
                    if (editDialog == null) {
                        editDialog = new PlaceSignEditDialog(PlaceCheckInActivity.this);
                        // The listener is attached once, when the dialog is first built, and reads
                        // address, lat, lon and timeStr at confirm time.
                        editDialog.setConfirmOnClickListener(text -> {
                            editDialog.dismiss();
                            reasionSign = text;
                            // Hides the soft keyboard left open by the dialog's input.
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            // The reason is appended to address in parentheses for this sign only. For
                            // example, "A路1号" plus "外出" gives "A路1号(外出)".
                            String signAddress = (TextUtils.isEmpty(address) ? "" : address) + "(" + text + ")";
                            // Missing coordinates are sent as empty strings.
                            getP().doSign(
                                TextUtils.isEmpty(lon) ? "" : lon,
                                TextUtils.isEmpty(lat) ? "" : lat,
                                signAddress,
                                2,
                                timeStr,
                                0
                            );
                        });
                    }
                    editDialog.show();
                } else {
                    //签到
                    getP().doSign(
                        TextUtils.isEmpty(lon) ? "" : lon,
                        TextUtils.isEmpty(lat) ? "" : lat,
                        TextUtils.isEmpty(address) ? "" : address,
                        2,
                        timeStr,
                        0
                    );

                }
            }
        });
    }

    /**
     * Called with the sign outcome; shows the result screen with result 1 or 0.
     */
    public void signResult(boolean isSuccess) {
        Intent intent = new Intent(PlaceCheckInActivity.this, ScanResultActivity.class);
        intent.putExtra("result", isSuccess ? 1 : 0);
        intent.putExtra("type", 1);
        startActivity(intent);
        // Only a successful sign closes this screen, so after a failure the user comes back here
        // and can tap again.
        if (isSuccess) {
            finish();
        }
    }

    @Override
    public PlaceCheckInPresenter newP() {
        return new PlaceCheckInPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_place_checkin;
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 恢复时间刷新（onPause中已移除）
        mHandler.removeCallbacks(run);
        mHandler.post(run);
        // onPause destroyed the client, so it is rebuilt here; locating itself is started by the
        // presenter callbacks.
        initLocationClient();
        mMapView.onResume();
        // Orientation readings drive the rotation of the own-position arrow in onSensorChanged;
        // the listener is removed in onStop.
        mSensorManager.registerListener(this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(run);
        mMapView.onPause();
        // Destroying and nulling the client makes onResume build a fresh one.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
        // Clears mListener, so onLocationChanged ignores any fix still delivered.
        deactivate();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mSensorManager.unregisterListener(this);
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 绘制工区范围圆
     */
    private void drawCircle() {
        // Requires workPlaceLatLng to be set; each call adds a new circle without removing earlier
        // ones.
        LatLng latLng = new LatLng(workPlaceLatLng.latitude, workPlaceLatLng.longitude);
        CircleOptions circle = new CircleOptions().center(latLng)
            .radius(fenceRadius)
            .strokeColor(STROKE_COLOR)
            .fillColor(FILL_COLOR)
            .strokeWidth(STROKE_WIDTH);
        mAMap.addCircle(circle);
        boundsBuilder.include(latLng); // 把围栏中心包含进去
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map passes its own-position listener here; onLocationChanged drops fixes while it is
        // null.
        mListener = onLocationChangedListener;
        initLocationClient();
    }

    /*定位初始化*/
    private void initLocationClient() {
        // Builds a client only when none exists, so repeated calls from onResume and activate
        // reuse it.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000); // 设置定位间隔,单位毫秒
            mLocationOption.setNeedAddress(true); // 设置返回地址信息
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled in every case so that initLocationClient builds a new client next time.
        mlocationClient = null;
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The loading hint is cleared on every callback, failed or not.
        dismissLoading();
        // Fixes are handled only while the map's listener is attached.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lat = amapLocation.getLatitude() + "";
                lon = amapLocation.getLongitude() + "";
                address = amapLocation.getAddress();
                // A fix without an address is discarded and another single fix requested; this
                // repeats until an address arrives.
                if (TextUtils.isEmpty(address)) {
                    mlocationClient.startLocation();
                } else {
                    // 显示系统小蓝点
                    mListener.onLocationChanged(amapLocation);
                    // Work-place matching and the range test are done in mHandler rather than in
                    // this callback.
                    Message msg = new Message();
                    msg.obj = amapLocation;
                    mHandler.sendMessage(msg);
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                // Error code 12 also shows a toast asking to turn on the location service; other
                // codes are only logged.
                if (amapLocation.getErrorCode() == 12) {
                    ToastUtils.showShort("定位失败," + "请检查手机定位服务是否打开");
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, used as the arrow's
            // rotation.
            float x = event.values[SensorManager.DATA_X];
            if (mAMap != null) {
                mAMap.setMyLocationRotateAngle(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 给地图添加标记
     */
    private void setMarkerOptions(LatLng location, int resId) {
        if (location == null) {
            return;
        }
        // Each call adds a new marker; earlier markers stay on the map.
        BitmapDescriptor myMarker = BitmapDescriptorFactory.fromResource(resId);//加载图片
        MarkerOptions markerOptions = new MarkerOptions().position(location).icon(myMarker);
        mAMap.addMarker(markerOptions);
    }

    /**
     * 设置地图级别及中心点
     */
    private void setMapZoomScale(LatLng selfLatLng) {
        // Both branches compute the zoom from the same points; getZoomScale must run before
        // mCenterPos is read, since it writes it.
        if (workPlaceLatLng == null) {
            mZoomScale = getZoomScale(selfLatLng);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selfLatLng, mZoomScale));
        } else {
            mZoomScale = getZoomScale(selfLatLng);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCenterPos, mZoomScale));
        }
    }

    /**
     * 获取最适合的地图级别
     */
    private float getZoomScale(LatLng selfLatLng) {
        // Longitudes go in x and latitudes in y, one entry per non-null point; at least one point
        // is needed or x.get(0) throws.
        List<Double> x = new ArrayList<>();
        List<Double> y = new ArrayList<>();
        if (selfLatLng != null) {
            x.add(selfLatLng.longitude);
            y.add(selfLatLng.latitude);
        }
        if (workPlaceLatLng != null) {
            x.add(workPlaceLatLng.longitude);
            y.add(workPlaceLatLng.latitude);
        }

        double maxX = x.get(0); // 经度最大
        double minX = x.get(0);//经度最小

        double maxY = y.get(0);// 纬度最大
        double minY = y.get(0);//纬度最小

        for (int i = 0; i < x.size(); i++) {
            maxX = Math.max(maxX, x.get(i));
            minX = Math.min(minX, x.get(i));
        }

        for (int i = 0; i < y.size(); i++) {
            maxY = Math.max(maxY, y.get(i));
            minY = Math.min(minY, y.get(i));
        }

        LatLng maxLatLng = new LatLng(maxY, maxX);
        LatLng minLatLng = new LatLng(minY, minX);
        // Diagonal of the bounding box in metres, truncated to int.
        int distance = (int)getDistance(maxLatLng, minLatLng);
        // Midpoint of the box, later used as the camera centre.
        mCenterPos = new LatLng((maxY + minY) / 2, (maxX + minX) / 2);
        // Distance thresholds in metres from widest to narrowest; the zoom rises by one for each
        // leading threshold still at or above the distance.
        int[] zoomDistances = new int[]{2500000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
            20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        int postiion = 0;
        // Example: 150 m passes the entries down to 500 and stops at 100, so postiion is 14 and
        // the result 16; identical points give distance 0, all 18 entries pass and the result is
        // 20.
        for (int i = 0; i < zoomDistances.length && zoomDistances[i] >= distance; i++) {
            postiion = i + 1;
        }
        return postiion + 2;
    }

    /**
     * 计算2点之间的距离
     */
    public double getDistance(LatLng desLocation, LatLng startLocation) {
        // Returns -1 when either point is null, otherwise the straight-line distance in metres.
        if (desLocation != null && startLocation != null) {
            if (desLocation == null || startLocation == null) {
                return -1;
            }
        } else {
            return -1;
        }
        return AMapUtils.calculateLineDistance(desLocation, startLocation);
    }
}
