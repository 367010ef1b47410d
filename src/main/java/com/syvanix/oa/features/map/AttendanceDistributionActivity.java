/*
 * Shows clock-in positions as clustered markers on a map and opens a web detail page when a
 * cluster is tapped. Once the map has loaded, the presenter fetches positions and hands them to
 * getUserPositionSucceed. That method builds cluster items on a background thread and creates a
 * ClusterOverlay that uses this activity as both renderer and click listener. A click zooms the
 * camera to the cluster's bounds and opens the detail page with the cluster's employee numbers.
 * Marker icons are cached per size bucket in mBackDrawAbles, and the MapView's lifecycle is
 * forwarded from the activity's own callbacks.
 */
package com.syvanix.oa.features.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ClockInPositionBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.map.cluster.ClusterClickListener;
import com.syvanix.oa.features.map.cluster.ClusterItem;
import com.syvanix.oa.features.map.cluster.ClusterOverlay;
import com.syvanix.oa.features.map.cluster.ClusterRender;
import com.syvanix.oa.features.map.presenter.AttendanceDistributionPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: AttendanceDistributionActivity
 * @function 考勤分布
 */
public class AttendanceDistributionActivity extends BaseActivity<AttendanceDistributionPresenter> implements ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener {


    /**
     * The MapView needs onCreate, onResume, onPause and onDestroy forwarded by this activity, or
     * the map will not render or release correctly.
     */
    private MapView mMapView;
    private AMap mAMap;
    private ClusterOverlay mClusterOverlay;
    private TextView tvTitle;
    /**
     * Cluster radius in dp, converted to pixels when the overlay is built. On a density-3 screen,
     * for example, 100 dp becomes 300 px.
     */
    private int clusterRadius = 100;
    /**
     * Lazily filled by getDrawAble and keyed by bucket: 1 for a single item, 2 for 2–4 items, 3
     * for 5–9 items and 4 for 10 or more. Each icon is created once and reused for every cluster
     * in that bucket.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_distribution;
    }


    @Override
    public AttendanceDistributionPresenter newP() {
        return new AttendanceDistributionPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        BarUtils.addMarginTopEqualStatusBarHeight((RelativeLayout) findViewById(R.id.top));

        tvTitle = findViewById(R.id.title);
        mMapView = findViewById(R.id.distribution_map);
        // onCreate has to receive the saved state before getMap is called below.
        mMapView.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "考勤分布" : title);

        // The null check makes sure the map is fetched, its listener registered and the starting
        // camera set only once. The camera starts at a fixed centre with zoom 4.5 until clusters
        // exist.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            // Registering this listener defers the position request to onMapLoaded, so data is
            // only fetched once the map can display it.
            mAMap.setOnMapLoadedListener(this);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.996, 104.234), 4.5f));
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 获取用户坐标成功
     *
     * @param data
     */
    public void getUserPositionSucceed(List<ClockInPositionBean> data) {

        // The response can arrive after the screen has closed, so the result is dropped in that
        // case.
        if (isDestroyed()) {
            return;
        }
        if (data == null || data.size() == 0)
            return;
        // Parsing the positions and building the overlay run off the main thread.
        new Thread() {
            @Override
            public void run() {

                int size = data.size();
                List<ClusterItem> items = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    ClockInPositionBean item = data.get(i);

                    // Entries missing either coordinate are skipped. Non-numeric text would make
                    // Double.parseDouble throw a NumberFormatException and end this thread.
                    if (TextUtils.isEmpty(item.getLatitude()) || TextUtils.isEmpty(item.getLongitude()))
                        continue;
                    // Each ClockInPositionBean serves as its own ClusterItem, so its position is
                    // stored on the bean before it is added.
                    item.setPosition(new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude())));
                    items.add(item);
                }

                mClusterOverlay = new ClusterOverlay(mAMap, items,
                        SizeUtils.dp2px(clusterRadius),
                        getApplicationContext());
                // The renderer and click listener are attached after construction, and both point
                // back to this activity.
                mClusterOverlay.setClusterRenderer(AttendanceDistributionActivity.this);
                mClusterOverlay.setOnClusterClickListener(AttendanceDistributionActivity.this);
            }
        }.start();

    }


    @Override
    public void onMapLoaded() {

        getP().getUserLatAndLng();

    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {


        // All items in the cluster are added to one bounds builder so the camera can fit them
        // afterwards.
        LatLngBounds.Builder b = LatLngBounds.builder();
        StringBuilder stringBuilder = new StringBuilder();
        if (clusterItems != null && clusterItems.size() > 0) {
            int size = clusterItems.size();
            String addr = "";
            for (int i = 0; i < size; i++) {
                ClusterItem item = clusterItems.get(i);
                b.include(item.getPosition());

                // Only the first item's address is sent as the location. The employee numbers are
                // joined with commas, so numbers A1, B2 and C3 give "A1,B2,C3".
                if (i == 0) {
                    addr = ((ClockInPositionBean) item).getAddr();
                }

                if (i == size - 1) {
                    stringBuilder.append(((ClockInPositionBean) item).getEmployeeNo());
                } else {
                    stringBuilder.append(((ClockInPositionBean) item).getEmployeeNo());
                    stringBuilder.append(",");
                }
            }

            // The detail URL is a hash route on the uWorkerUrl base. The address, ids and token
            // are appended as raw query text, without encoding.
            String originUrl = HttpHeaderInterceptor.uWorkerUrl + "#/attendanceMap/detail";

            String ids = stringBuilder.toString();

            originUrl += "?location=" + addr;
            originUrl += "&ids=" + ids;
            originUrl += "&token=" + HttpHeaderInterceptor.uWorkerToken;

            // The URL travels to H5ContainerActivity inside a Module under the extra key
            // "H5Module".
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(originUrl);

            // token is masked so it does not end up in the log
            LogUtils.d("url", originUrl.replace("&token=" + HttpHeaderInterceptor.uWorkerToken, "&token=***"));

            Intent intent = new Intent(this, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            startActivity(intent);

        }

        LatLngBounds latLngBounds = b.build();

        // A padding of 0 fits the bounds of every item in the cluster tightly to the map view.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));

    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        // A 40 dp radius produces an 80 dp circle for multi-item clusters.
        int radius = SizeUtils.dp2px(40);

        // Buckets pick the icon and colour. For example, clusterNum 7 fails the <5 test, passes
        // <10, and gets the cached key 3 circle with alpha 199. Larger clusters get more opaque
        // colours.
        if (clusterNum == 1) {

            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable = getApplication().getResources().getDrawable(R.mipmap.location_on_map);
                mBackDrawAbles.put(1, bitmapDrawable);
            }


            return bitmapDrawable;
        } else if (clusterNum < 5) {
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (bitmapDrawable == null) {
                Bitmap bitmap = drawCircle(radius,
                        Color.argb(159, 210, 154, 6));
                bitmapDrawable = new BitmapDrawable(null, bitmap);
                mBackDrawAbles.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = mBackDrawAbles.get(3);
            if (bitmapDrawable == null) {
                Bitmap bitmap = drawCircle(radius,
                        Color.argb(199, 217, 114, 0));
                bitmapDrawable = new BitmapDrawable(null, bitmap);
                mBackDrawAbles.put(3, bitmapDrawable);
            }
            return bitmapDrawable;

        } else {
            Drawable bitmapDrawable = mBackDrawAbles.get(4);
            if (bitmapDrawable == null) {
                Bitmap bitmap = drawCircle(radius,
                        Color.argb(235, 215, 66, 2));
                bitmapDrawable = new BitmapDrawable(null, bitmap);
                mBackDrawAbles.put(4, bitmapDrawable);
            }
            return bitmapDrawable;

        }


    }

    /**
     * Produces a square ARGB_8888 bitmap with sides of 2 × radius. A full 360° arc drawn with
     * useCenter true fills a solid disc, leaving the corners transparent.
     */
    private Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);

        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cluster overlay is released before the map view it draws on.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }


    }
}
