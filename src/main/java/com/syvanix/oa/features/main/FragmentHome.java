/*
 * Drives the home screen: a news marquee, an image banner, a paged quick-entry grid, to-do and
 * schedule lists, and a clock-in panel that shows today's first and last attendance records. On
 * creation, on pull-to-refresh and partly on resume it asks HomePresenter for data, and the
 * presenter's results arrive through public methods such as loadBanner, loadAppData, loadNewsData,
 * loadDetailSucceed and listScheduleSuccess, which fill the views. The static flag
 * HttpHeaderInterceptor.isCompatibleUWorker picks one of two attendance paths throughout: UWorker
 * record and sign calls, or the standard calls that check the distance to an attendance place.
 * Location fixes arrive in onLocationChanged, which stores lat, lon and address, posts to mHandler
 * to recompute isSignNormal, and schedules another location request three seconds later. EventBus
 * events reload quick entries, schedules or records.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.mtjsoft.www.gridpager.GridPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.haibin.calendarview.Calendar;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ljy.devring.util.DensityUtil;
import com.sunfusheng.marqueeview.MarqueeView;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.GlideLoader;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.AddScheduleEvent;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.RecordCalendarBean;
import com.syvanix.oa.bean.TaskTodoBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.HomeNewsResponse;
import com.syvanix.oa.bean.response.LiteBannerResponse;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailNewActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity2;
import com.syvanix.oa.features.main.adapter.HomeTodoAdapter;
import com.syvanix.oa.features.main.adapter.ScheduleAdapter;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.features.main.presenter.HomePresenter;
import com.syvanix.oa.features.schedule.activity.ScheduleActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.UWorkerPlaceCheckInActivity;
import com.syvanix.oa.service.AutoClockInEvent;
import com.syvanix.oa.service.AutoClockInService;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.LocationUtil;
import com.syvanix.oa.utils.UrlUtils;
import com.syvanix.oa.view.MyScrollView;
import com.syvanix.oa.view.VpSwipeRefreshLayout;
import com.syvanix.oa.view.WaveView;
import com.syvanix.oa.view.ZGBanner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHome extends BaseFragment<HomePresenter> implements AMapLocationListener {

    /**
     * Set by getBaseAddressSucceed and read by mHandler for the base coordinates, the scope and
     * the attendanceClSys mode. While it is null, mHandler leaves isSignNormal and the wave colour
     * as they are.
     */
    private LiteAttendancePlaceBean liteAttendancePlaceBean;

    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;

    @BindView(R.id.tv_banner)
    MarqueeView marqueeView;

    @BindView(R.id.rl_news)
    RelativeLayout rlNews;


    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_address_end)
    TextView tvAddressEnd;


    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.toolbarBg)
    View toolbarBg;

    /**
     * Replaced by the list handed to loadNewsData. Its positions match the marquee messages, so
     * the marquee click handler indexes it directly, and its size (more than one) decides whether
     * the marquee flips when the page becomes visible.
     */
    private List<HomeNewsResponse.RecordsBean> mNewsMenuList = new ArrayList<>();
    /**
     * Changed only when loadNewsData gets a non-empty moreUrl, so an empty server value keeps the
     * previous link. While it is still empty, the "more news" click builds BASE_URL plus "?token="
     * and the token.
     */
    private String moreNewsUrl = "";
    /**
     * Filled from the quick entry named "我的待办" in loadMainApps. navToTodo does nothing while it is
     * empty, and it rewrites a relative value to an absolute one in place.
     */
    private String moreTodoUrl = "";

    private List<RecordCalendarBean.RecordCalendarDayBean> mRecordList = new ArrayList<>();
    private List<ScheduleCalResponse> mScheduleCalList = new ArrayList<>();
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    private String mCalender;
    /**
     * Captured once in onActivityCreated, with month shifted to the range 1..12. The
     * AddScheduleEvent handler uses them to build the mCalender month key, so they are not
     * advanced if the fragment outlives the month.
     */
    private int year;
    private int month;

    @BindView(R.id.callAddressBook)
    LinearLayout callAddressBook;
    @BindView(R.id.banner)
    ZGBanner banner;
    /**
     * Absolute image URLs from the last non-empty loadBanner. loadDefaultBanner checks it so a
     * later failure does not replace server images with the placeholder, and the banner click
     * handler bounds the position by its size.
     */
    private List<String> images = new ArrayList<>();

    @BindView(R.id.app_gridpager)
    GridPager gridPager;
    @BindView(R.id.rv_todo)
    RecyclerView rvTodo;
    private HomeTodoAdapter todoAdapter = new HomeTodoAdapter();
    @BindView(R.id.rv_schedule)
    RecyclerView rvSchedule;
    private ScheduleAdapter scheduleAdapter = new ScheduleAdapter();
    @BindView(R.id.rl_schedule_list)
    RelativeLayout rlScheduleList;
    @BindView(R.id.rl_check)
    RelativeLayout rlCheck;
    @BindView(R.id.searchTitle)
    RelativeLayout searchTitle;
    @BindView(R.id.wave_view)
    WaveView waveView;
    /**
     * attendanceFormat produces the day key sent with every record query and to the detail screen.
     * checkDateFormat puts spaces around the colons, which matches the layout of TIME_DEFAULT.
     */
    private SimpleDateFormat attendanceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat checkDateFormat = new SimpleDateFormat("HH : mm : ss", Locale.getDefault());

    /**
     * isClocking is set by doClockIn and cleared by loadDetailSucceed or loadDetailFail.
     * isLightMode records whether the toolbar is in its scrolled, dark-text state, so
     * initImmersionBar restores the matching status bar style.
     */
    private boolean isClocking;
    private boolean isLightMode;

    /**
     * 是否加载了打卡记录
     * 应用于 标记有没有打卡
     */
    private boolean isGetClockInRecord;

    /**
     * 开始上班的打卡
     */
    private LiteSignBean onWorkSign;

    /**
     * 下班打卡
     */
    private LiteSignBean offWorkSign;


    @BindView(R.id.home_search_line)
    View lineView;

    @BindView(R.id.moreNews)
    TextView moreNews;

    @BindView(R.id.tv_schedule_hint)
    TextView tvScheduleHint;

    @BindView(R.id.rightBtn)
    ImageView imgRightBtn;


    @BindView(R.id.cl_record)
    ConstraintLayout clRecord;


    /**
     * Placeholder for a clock slot with no record. Both slots are reset to it before each record
     * list is applied, so stale times never remain.
     */
    public static final String TIME_DEFAULT = "-- : -- : --";

    @BindView(R.id.rl_todo_list)
    RelativeLayout todoListRl;

    /**
     * Makes the automatic jump to the to-do page happen at most once per fragment instance,
     * although loadMainApps runs again on refresh, on WorkEvent and on quick-entry changes.
     */
    private boolean hasNavToTodo = false;

    /**
     * Overwritten from getAttendanceScope in mHandler right before it is compared, so the initial
     * value is never read. The comparison is against AMapUtils.calculateLineDistance, which
     * measures in meters.
     */
    private int overRange = 500;

    //当前是否在打卡范围内
    private boolean isSignNormal = false;

    /**
     * Pending three-second re-request of the location. Each location callback removes the old one
     * from mCompositeDisposable, which also disposes it, before adding a new one, so at most one
     * re-request is pending.
     */
    private Disposable relocateTimer;

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * lat, lon and address hold the last successful fix as strings. They stay null until the first
     * fix, so doClockIn substitutes "" for any missing value, and mHandler parses lat and lon back
     * into doubles.
     */
    private String lat;
    private String lon;
    private String address;

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public HomePresenter newP() {
        return new HomePresenter();
    }

    @Override
    protected void initImmersionBar() {
        // Makes the status bar transparent and applies the text style for the current scroll state
        // held in isLightMode.
        BarUtils.applyStatusBarColor(getActivity(), Color.TRANSPARENT, false);
        BarUtils.setStatusBarLightMode(getActivity(), isLightMode);
    }


    @Override
    protected void initView() {
        // Tints the work icon white to suit the transparent toolbar shown at scroll position 0.
        // onScroll swaps between this white tint and a dark tint.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.mipmap.ic_go_work));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), R.color.white));
        imgRightBtn.setImageDrawable(drawable);

        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorAccent)
        );

        /**
         * 状态栏沉侵
         */
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) searchTitle.getLayoutParams();
        // The title bar grows by the status bar height so that its background also covers the area
        // behind the transparent status bar.
        p.height += MApplication.getStatusBarHeight(mActivity);
        searchTitle.setLayoutParams(p);

        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideLoader());

        /**
         * 待办
         */
        rvTodo.setLayoutManager(new LinearLayoutManager(getContext()));
        todoAdapter.bindToRecyclerView(rvTodo);
        // The empty_home_todo layout is shown whenever loadTaskTodo supplies no items.
        todoAdapter.setEmptyView(R.layout.empty_home_todo, rvTodo);


        /**
         * 日程
         */
        rvSchedule.setLayoutManager(new LinearLayoutManager(getContext()));
        scheduleAdapter.bindToRecyclerView(rvSchedule);


        // The UWorker path never runs the range check in mHandler, so its wave stays green. The
        // standard path starts red and turns green only after getBaseAddressSucceed or mHandler
        // finds the user in range.
        if (HttpHeaderInterceptor.isCompatibleUWorker) {
            waveView.setColor(getResources().getColor(R.color.wave_green));
        } else {
            LogUtils.dTag("location_home", "web set red");

            waveView.setColor(getResources().getColor(R.color.wave_red));
        }

        // The pulsing ring grows from a 30dp radius to 48dp and is clickable for clock-in through
        // initEvent.
        waveView.setInitialRadius(SizeUtils.dp2px(30));
        waveView.setMaxRadius(SizeUtils.dp2px(48));
        waveView.start();

        tvStart.setText(TIME_DEFAULT);
        tvEnd.setText(TIME_DEFAULT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDetach, so location callbacks only reach this fragment
        // between those two points.
        LocationUtil.addListener(this);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        year = calendar.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. For example, a zero-based value of 2
        // becomes month 3.
        month = calendar.get(java.util.Calendar.MONTH) + 1;
        calendar.set(year, month, 0);
        // Initial loads. On the standard path, location is not requested here:
        // getBaseAddressSucceed and getBaseAddressFailed each request it once the attendance place
        // query returns. The UWorker path has no place check, so it requests location directly.
        getP().getMyQuickEntryMenus();
        getP().getBannerData();
        getP().obtainUpToDateNew();
        getP().listTodo();
        if (HttpHeaderInterceptor.isCompatibleUWorker) {
            LocationUtil.requestLocation();
            getP().getUWorkerAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
        } else {
            getP().getSelectAttendanceRecord();
            getP().getAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
        }

        getP().listSchedule();
    }


    @Override
    protected void initData() {
        AutoClockInService.start(getContext());
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces the quick-entry pages to rebind, so the to-do badge, which BindData reads from
        // DataManager, shows the current count. It looks up the pager inside GridPager by the id
        // R.id.viewpager, touches only its direct GridView children, and does nothing if no pager
        // is found.
        ViewPager viewPager = gridPager.findViewById(R.id.viewpager);
        if (viewPager != null) {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewPager.getChildAt(i);
                if (view instanceof android.widget.GridView) {
                    ListAdapter listAdapter = ((android.widget.GridView) view).getAdapter();
                    if (listAdapter instanceof BaseAdapter) {
                        ((BaseAdapter) listAdapter).notifyDataSetChanged();
                    }

                }
            }
        }

        // Today's records are fetched again on every resume, in addition to the load in
        // onActivityCreated, so the clock panel is rebuilt each time the fragment returns to the
        // foreground.
        if (HttpHeaderInterceptor.isCompatibleUWorker) {
            getP().getUWorkerAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
        } else {
            getP().getAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("isVisibleToUser", hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d("isVisibleToUser", isVisibleToUser);
        // The marquee stops when the page is hidden. It restarts only if there is more than one
        // headline and it is not already flipping, so a single headline stays still.
        if (!isVisibleToUser) {
            if (marqueeView != null) {
                marqueeView.stopFlipping();
                marqueeView.clearDisappearingChildren();
            }
        } else {
            if (marqueeView != null && mNewsMenuList.size() > 1 && !marqueeView.isFlipping()) {
                marqueeView.startFlipping();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Flipping resumes only through setUserVisibleHint or the delayed start in loadNewsData,
        // because onStart does not restart it.
        marqueeView.stopFlipping();
    }

    @Override
    protected void initEvent() {
        // Pull-to-refresh repeats the loads from onActivityCreated. It also clears
        // showLocationErrorToast so that a new location failure can toast again, and restarts
        // AutoClockInService with stop followed by start.
        refreshLayout.setOnRefreshListener(() -> {
            getP().obtainUpToDateNew();
            getP().getMyQuickEntryMenus();
            getP().getBannerData();
            getP().listTodo();
            if (HttpHeaderInterceptor.isCompatibleUWorker) {
                LocationUtil.requestLocation();
                getP().getUWorkerAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
            } else {
                getP().getSelectAttendanceRecord();
                getP().getAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
            }


            getP().listSchedule();
            showLocationErrorToast = false;
            AutoClockInService.stop();
            AutoClockInService.start(getContext());
        });

        //通讯录查询
        callAddressBook.setOnClickListener(view -> startActivity(new Intent(mActivity, HomeSearchAddressActivity.class)));

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // The threshold is 120dp. At or beyond it the toolbar becomes opaque with dark
                // status bar text, a grey search border, a dark icon and a divider line; below it
                // everything reverts to the transparent style.
                int slop = DensityUtil.dp2px(mActivity, 120);

                if (scrollY >= slop) {
                    LogUtils.d("scrollY", scrollY);
                    isLightMode = true;
                    BarUtils.setStatusBarLightMode(getActivity(), true); //修改状态栏为深色字体
                    callAddressBook.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.border_date_gray1));
                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_go_work));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), R.color.app_black_3));
                    imgRightBtn.setImageDrawable(drawable);
                    toolbarBg.setAlpha(1.0f);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    toolbarBg.setAlpha(0.0f);
                    isLightMode = false;
                    BarUtils.setStatusBarLightMode(getActivity(), false); //修改状态栏为浅色字体
                    callAddressBook.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.border_date_gray));
                    toolbarBg.setBackgroundColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.pur_white));
                    Drawable drawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_go_work));
                    DrawableCompat.setTint(drawable2, ContextCompat.getColor(getActivity(), R.color.white));
                    imgRightBtn.setImageDrawable(drawable2);
                    lineView.setVisibility(View.GONE);
                }
                // Refresh is allowed only at the very top, so a downward drag in the middle of the
                // page scrolls instead. A spinner still running after the user scrolls away is
                // cancelled.
                refreshLayout.setEnabled(scrollY == 0);

                if (scrollY != 0 && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (scrollY == 0) {
                    refreshLayout.findFocus();
                }


            }
        });

        imgRightBtn.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), WorkActivity.class));
        });

        moreNews.setOnClickListener(view -> {
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setName("资讯");
            // Absolute URLs get the token only on the base host. Relative ones are prefixed with
            // BASE_URL and always get it. In both cases the token is joined with "&" if a query
            // already exists, else with "?".
            if (moreNewsUrl.startsWith("http")) {
                module.setWebUrl(isBaseUrlHost(moreNewsUrl) ? moreNewsUrl + (moreNewsUrl.contains("?") ? "&" : "?") + "token=" + DataManager.getToken() : moreNewsUrl);
            } else {
                // For example, a relative "/news?id=1" becomes BASE_URL + "/news?id=1&token="
                // followed by the token.
                module.setWebUrl(JMessageManager.BASE_URL + moreNewsUrl + (moreNewsUrl.contains("?") ? "&" : "?") + "token=" + DataManager.getToken());
            }
            Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            startActivity(intent);
        });


        todoAdapter.setOnItemClickListener((adapter, view, position) -> {
            TaskTodoBean item = todoAdapter.getItem(position);
            // Items without a detail URL do nothing. The URL is passed through
            // UrlUtils.appendUrlToken instead of the host check used elsewhere in this class.
            if (item != null && null != item.getTodoDetailUrl()) {
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(UrlUtils.appendUrlToken(item.getTodoDetailUrl()));
                module.setName("流程详情");
                Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                intent.putExtra("H5Module", module);

                intent.putExtra("extra_from", 2);
                startActivity(intent);
            }
        });


        todoListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToTodo();
            }
        });

        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClockIn();
            }
        });

        rlScheduleList.setOnClickListener(view -> startActivity(new Intent(getActivity(), ScheduleActivity.class)));

        // The place check-in screen follows the same attendance flag as the rest of the class.
        rlCheck.setOnClickListener(view -> {
            if (HttpHeaderInterceptor.isCompatibleUWorker) {
                startActivity(new Intent(getActivity(), UWorkerPlaceCheckInActivity.class));
            } else {
                startActivity(new Intent(getActivity(), PlaceCheckInActivity2.class));
            }
        });

        scheduleAdapter.setOnItemClickListener((adapter, view, position) -> {
            startActivity(new Intent(getActivity(), ScheduleActivity.class));
        });

        clRecord.setOnClickListener(v -> {
            // Opens the attendance detail for today, using the same yyyy-MM-dd key as the record
            // queries.
            String nowStr = TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat);
            Intent intent = new Intent(getActivity(), AttendanceDetailNewActivity.class);
            intent.putExtra("extra_date", nowStr);
            startActivity(intent);
        });

    }


    /**
     * Marks a sign as in progress and sends the current position, with "" for any coordinate or
     * address that has not arrived yet. The UWorker call also sends the local time as "yyyy-MM-dd
     * HH:mm:ss". The standard call's last argument is 0 when isSignNormal is true and 1 otherwise,
     * so whatever mHandler last decided about the range is sent with the sign.
     */
    private void doClockIn() {
        isClocking = true;
        if (HttpHeaderInterceptor.isCompatibleUWorker) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String datetime = formatter.format(date);
            getP().doUworkerSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, TextUtils.isEmpty(address) ? "" : address, 2, datetime, 0);
        } else {
            if (isSignNormal) {
                getP().doSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, TextUtils.isEmpty(address) ? "" : address, 0);
            } else {
                getP().doSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, TextUtils.isEmpty(address) ? "" : address, 1);
            }
        }
    }

    private void navToTodo() {
        if (TextUtils.isEmpty(moreTodoUrl)) return;
        if (!moreTodoUrl.startsWith("http")) {
            moreTodoUrl = JMessageManager.BASE_URL + moreTodoUrl;
        }
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        if (!isBaseUrlHost(moreTodoUrl)) {
            module.setWebUrl(moreTodoUrl);
        } else if (moreTodoUrl.contains("?")) {
            module.setWebUrl(moreTodoUrl + "&" + "token=" + DataManager.getToken());
        } else {
            module.setWebUrl(moreTodoUrl + "?" + "token=" + DataManager.getToken());
        }
        module.setName("待办");
        Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        startActivity(intent);
    }


    /**
     * Compares hosts case-insensitively. It returns false when BASE_URL has no host, and also for
     * relative URLs, because their parsed host is null and equalsIgnoreCase(null) is false.
     */
    private static boolean isBaseUrlHost(String url) {
        String baseHost = Uri.parse(JMessageManager.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Only a successful sign triggers a reload of today's records. After a failure the panel keeps
     * its current times.
     */
    public void signResult(boolean isSucceed) {
        if (isSucceed) {
            if (HttpHeaderInterceptor.isCompatibleUWorker) {
                getP().getUWorkerAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
            } else {
                getP().getAttendanceRecords(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat));
            }
        }
    }

    /**
     * An attendanceClSys of 1 means the range is not limited, so the user is marked in range and
     * the wave turns green at once. Any other value leaves isSignNormal for mHandler to decide
     * after the location request made here. The isAdded guard matters because getResources throws
     * on a detached fragment.
     */
    public void getBaseAddressSucceed(LiteAttendancePlaceBean liteAttendancePlaceBean) {
        this.liteAttendancePlaceBean = liteAttendancePlaceBean;
        if (this.liteAttendancePlaceBean.getAttendanceClSys() == 1) {
            isSignNormal = true;
            if (isAdded()) {
                clockInEnable();
            }
        }
        LogUtils.dTag("location_home", "get base = " + this.liteAttendancePlaceBean.getAttendanceLocation());
        LocationUtil.requestLocation();
    }


    /**
     * Only turns the wave green. The red case is set inline in mHandler.
     */
    private void clockInEnable() {
        waveView.setColor(getResources().getColor(R.color.wave_green));
    }

    /**
     * Compares a single field, for example YEAR, of two calendars.
     */
    private boolean calendarFiledEquals(java.util.Calendar calendar, java.util.Calendar now, int filed) {
        return calendar.get(filed) == now.get(filed);
    }


    public void getBaseAddressFailed() {

        LocationUtil.requestLocation();
    }

    /**
     * 打卡类型不为 0 时在时间后追加“范围外”标记
     */
    private CharSequence buildClockInTimeFormat(String clockInTimeStr, int type) {
        // A non-zero type appends the tag in red at 14sp, using SpanUtils' sp flag.
        if (type == 0) return clockInTimeStr;

        return new SpanUtils().append(clockInTimeStr).append("  [范围外]")
                .setForegroundColor(Color.RED).setFontSize(14, true).create();
    }

    /**
     * Marks the records as loaded, ends the in-progress state and clears both slots. The first
     * record fills the start slot and, when there are two or more, the last record fills the end
     * slot; records in between are not shown. For example, three records at 08:59:00, 12:00:00 and
     * 18:05:00 show "08 : 59 : 00" and "18 : 05 : 00". A null or empty list clears onWorkSign and
     * offWorkSign as well.
     */
    public void loadDetailSucceed(List<LiteSignBean> list) {
        isGetClockInRecord = true;

        isClocking = false;
        tvStart.setText(TIME_DEFAULT);
        tvEnd.setText(TIME_DEFAULT);
        tvAddress.setText("");
        tvAddressEnd.setText("");

        if (Objects.isNull(list) || list.isEmpty()) {
            onWorkSign = null;
            offWorkSign = null;
            return;
        }
        if (list.size() == 1) {//只有上班打卡
            onWorkSign = list.get(0);
            offWorkSign = null;

            tvStart.setText(formatCheckDateString(list.get(0)));
            tvAddress.setText(list.get(0).getAddr());
            tvAddress.setVisibility(View.VISIBLE);
        }
        if (list.size() > 1) {
            LiteSignBean endSign = list.get(list.size() - 1);
            LiteSignBean startSign = list.get(0);
            onWorkSign = startSign;
            offWorkSign = endSign;

            tvStart.setText(formatCheckDateString(startSign));
            tvAddress.setText(startSign.getAddr());
            tvEnd.setText(formatCheckDateString(endSign));
            tvAddressEnd.setText(endSign.getAddr());
            tvAddress.setVisibility(View.VISIBLE);
            tvAddressEnd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same slot layout as loadDetailSucceed. It leaves isClocking, isGetClockInRecord, onWorkSign
     * and offWorkSign unchanged, and signDayDetailBean itself must not be null.
     */
    public void loadUWorkerDetailSucceed(SignDayDetailBean signDayDetailBean) {
        tvStart.setText(TIME_DEFAULT);
        tvEnd.setText(TIME_DEFAULT);
        tvAddress.setText("");
        tvAddressEnd.setText("");
        List<SignDayDetailBean.AttDayDetailsBean> list = signDayDetailBean.getAttDayDetails();
        if (Objects.isNull(list) || list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {//只有上班打卡

            tvStart.setText(formatCheckDateString(list.get(0)));
            tvAddress.setText(list.get(0).getAddr());
            tvAddress.setVisibility(View.VISIBLE);
        }
        if (list.size() > 1) {
            SignDayDetailBean.AttDayDetailsBean endSign = list.get(list.size() - 1);
            SignDayDetailBean.AttDayDetailsBean startSign = list.get(0);

            tvStart.setText(formatCheckDateString(startSign));
            tvAddress.setText(startSign.getAddr());
            tvEnd.setText(formatCheckDateString(endSign));
            tvAddressEnd.setText(endSign.getAddr());
            tvAddress.setVisibility(View.VISIBLE);
            tvAddressEnd.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 获取今日打卡时间的格式
     */
    private CharSequence formatCheckDateString(LiteSignBean liteSignBean) {
        // The record time is parsed with TimeUtils' default full pattern and reformatted. For
        // example, a time of 08:30:05 is shown as "08 : 30 : 05". A time that does not parse
        // leaves dateString null.
        Date date = TimeUtils.string2Date(liteSignBean.getTime());
        String dateString = null;
        if (date != null) {
            dateString = checkDateFormat.format(date);
        }
        return buildClockInTimeFormat(dateString, liteSignBean.getType());
    }

    /**
     * UWorker 的获取今日打卡时间的格式
     */
    private CharSequence formatCheckDateString(SignDayDetailBean.AttDayDetailsBean liteSignBean) {
        // Same formatting as the LiteSignBean overload, applied to a UWorker day detail.
        Date date = TimeUtils.string2Date(liteSignBean.getTime());
        String dateString = null;
        if (date != null) {
            dateString = checkDateFormat.format(date);
        }
        return buildClockInTimeFormat(dateString, liteSignBean.getType());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * An empty list returns before images is cleared, so earlier banners stay. Entries without an
     * image URL are left out of both images and shownBanners, which keeps click positions aligned
     * with the images shown. Relative image paths are prefixed with BASE_URL.
     */
    public void loadBanner(List<LiteBannerResponse> list) {
        if (list.isEmpty()) return;
        images.clear();
        List<LiteBannerResponse> shownBanners = new ArrayList<>();
        for (LiteBannerResponse r : list) {
            String url = r.getBannerUrl();
            if (!TextUtils.isEmpty(url)) {
                images.add(url.startsWith("http") ? r.getBannerUrl() : JMessageManager.BASE_URL + r.getBannerUrl());
                shownBanners.add(r);
            }
        }
        banner.setImages(images);
        // The skip URL gets the token only when its host matches BASE_URL, joined with "&" if a
        // query already exists and with "?" otherwise. Empty skip URLs do nothing.
        banner.setOnBannerListener(position -> {
            if (position >= images.size()) return;
            LiteBannerResponse liteBannerResponse = shownBanners.get(position);
            if (liteBannerResponse != null) {
                String url = liteBannerResponse.getSkipUrl();
                if (!TextUtils.isEmpty(url)) {
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    if (isBaseUrlHost(url)) {
                        if (url.contains("?")) {
                            module.setWebUrl(url + "&" + "token=" + DataManager.getToken());
                        } else {
                            module.setWebUrl(url + "?" + "token=" + DataManager.getToken());
                        }
                    } else {
                        module.setWebUrl(url);
                    }
                    Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                }
            }
        });
        banner.start();
    }


    /**
     * Shows the bundled placeholder only when no server images have been loaded, so a later
     * failure does not replace banners that are already showing.
     */
    public void loadDefaultBanner() {
        if (!images.isEmpty()) return;
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_banner_default);
        banner.setImages(list);
        banner.start();
    }

    /**
     * A saved selection wins. Otherwise the first seven entries from the server are used, and
     * loadMainApps runs when the seventh is added. With fewer than seven entries it runs after
     * the loop with all of them.
     */
    public void loadAppData(List<QuickEntryBean> quickEntryBeans) {
        List<QuickEntryBean> quickEntryBeanList = DataManager.getMainQuickAppList();
        if (quickEntryBeanList == null || quickEntryBeanList.size() == 0) {
            List<QuickEntryBean> defaultQuickEntryBeanList = new ArrayList<>();
            for (int i = 0; i < quickEntryBeans.size(); i++) {
                // For example, with ten server entries the loop takes indices 0 to 6, calls
                // loadMainApps when the seventh is added and skips the rest. With exactly seven,
                // the call happens inside the loop and the check after it is false, so
                // loadMainApps is not called a second time.
                if (defaultQuickEntryBeanList.size() < 7) {
                    defaultQuickEntryBeanList.add(quickEntryBeans.get(i));
                    if (defaultQuickEntryBeanList.size() == 7) {
                        loadMainApps(defaultQuickEntryBeanList);
                    }
                }
            }
            if (defaultQuickEntryBeanList.size() < 7) {
                loadMainApps(defaultQuickEntryBeanList);
            }
        } else {
            loadMainApps(quickEntryBeanList);
        }
    }

    /**
     * Mutates the given list in place. The first entry whose URL is the to-do centre path is
     * removed and the scan stops there, so only entries before it are checked for "我的待办", which
     * sets moreTodoUrl. The list is saved before the "更多" entry is appended, then shown. On the
     * first call only, it opens the to-do page when DataManager reports a positive to-do count.
     */
    public void loadMainApps(List<QuickEntryBean> mainQuickAppList) {
        if (Objects.nonNull(mainQuickAppList)) {
            Iterator<QuickEntryBean> iterator = mainQuickAppList.iterator();
            while (iterator.hasNext()) {
                QuickEntryBean q = iterator.next();
                if (StringUtils.equals(q.getApplicationEnterUrl(), "/teamLinkH5/#/todoCenter")) {
                    iterator.remove();
                    break;
                }
                if (StringUtils.equals(q.getApplicationName(), "我的待办")) {
                    moreTodoUrl = q.getApplicationEnterUrl();
                }
            }
        }
        DataManager.setMainQuickAppList(mainQuickAppList);
        QuickEntryBean quickEntryBean = new QuickEntryBean();
        quickEntryBean.setApplicationName("更多");
        mainQuickAppList.add(quickEntryBean);
        setAppMenusData(mainQuickAppList);
        if (!hasNavToTodo) {
            hasNavToTodo = true;
            if (Integer.parseInt(DataManager.getMyTodoCount()) > 0) {
                navToTodo();
            }
        }
    }

    /**
     * Without server data, the grid still shows the single "更多" entry, which opens WorkActivity.
     */
    public void loadMainAppsFailed() {
        List<QuickEntryBean> mainQuickAppList = new ArrayList<>();
        QuickEntryBean quickEntryBean = new QuickEntryBean();
        quickEntryBean.setApplicationName("更多");
        mainQuickAppList.add(quickEntryBean);
        setAppMenusData(mainQuickAppList);
    }

    /**
     * Builds the paged grid from the list, one cell per position, with the indicator sizes and
     * colours set here. Empty lists are skipped. The "更多" cell gets a fixed icon, and clicking it
     * opens WorkActivity with isEditFirst set to false; every other cell is opened through
     * WorkHelper.
     */
    private void setAppMenusData(List<QuickEntryBean> mainQuickAppList) {
        if (mainQuickAppList.isEmpty()) return;
        gridPager.setDataAllCount(mainQuickAppList.size()).setPointMarginPage(30).setVerticalSpacing(20)
                .setPointChildWidth(15).setPointChildHeight(5).setPointChildMargin(5).setPointIsCircle(false)
                .setPointNormalColor(
                        ContextCompat.getColor(getContext(), R.color.home_uncheck)).setPointSelectColor(
                ContextCompat.getColor(getContext(), R.color.home_check)).setItemBindDataListener(new GridPager.ItemBindDataListener() {
            @Override
            public void BindData(ImageView itemView, TextView name, TextView num, int position) {
                QuickEntryBean bean = mainQuickAppList.get(position);
                if ("更多".equals(bean.getApplicationName())) {
                    Glide.with(itemView).load(R.mipmap.ic_home_app_more_new).into(itemView);
                } else {
                    String iconUrl = bean.getApplicationIcon();
                    if (iconUrl != null) {
                        if (iconUrl.startsWith("http")) {
                            // The regex matches a single backslash and the replacement produces
                            // "/", so a path such as img\a.png becomes img/a.png. The icon is
                            // circle-cropped, with a default icon shown while loading and on
                            // error.
                            Glide.with(itemView).load(iconUrl.replaceAll("\\\\", "\\/")).placeholder(R.mipmap.ic_work_app_default).error(R.mipmap.ic_work_app_default).transform(new CircleCrop()).into(itemView);
                        } else {
                            Glide.with(itemView).load(JMessageManager.BASE_URL + iconUrl.replaceAll("\\\\", "\\/")).placeholder(R.mipmap.ic_work_app_default).error(R.mipmap.ic_work_app_default).transform(new CircleCrop()).into(itemView);
                        }
                    } else {
                        Glide.with(itemView).load(JMessageManager.BASE_URL + iconUrl).placeholder(R.mipmap.ic_work_app_default).error(R.mipmap.ic_work_app_default).transform(new CircleCrop()).into(itemView);
                    }
                    if (StringUtils.equals(bean.getApplicationName(), "我的待办")) {
                        // The to-do count is stored as a string and parsed on every bind. The
                        // badge is shown only for a positive count.
                        int todoCount = Integer.parseInt(DataManager.getMyTodoCount());
                        if (todoCount > 0) {
                            num.setVisibility(View.VISIBLE);
                            num.setText("" + todoCount);
                        } else {
                            num.setVisibility(View.GONE);
                        }
                    } else {
                        num.setVisibility(View.GONE);
                    }


                }
                name.setText(bean.getApplicationName());
            }
        }).setGridItemClickListener(new GridPager.GridItemClickListener() {
            @Override
            public void click(int position) {
                QuickEntryBean quickEntryBean = mainQuickAppList.get(position);
                if ("更多".equals(quickEntryBean.getApplicationName())) {
                    Intent intent = new Intent(getActivity(), WorkActivity.class);
                    intent.putExtra("isEditFirst", false);
                    startActivity(intent);
                } else {
                    WorkHelper.openQucikEntryApp(mActivity, quickEntryBean);
                }
            }
        }).show();
    }

    /**
     * Builds one marquee line per record. Records whose status is set get the "new" icon drawn
     * over the first of two leading spaces. If the lines differ from those currently shown, the
     * marquee is reset to a single empty line and stopped; then, if it is not flipping, the real
     * lines start 500 ms later. An empty list hides the news row.
     */
    public void loadNewsData(List<HomeNewsResponse.RecordsBean> list, String moreUrl) {
        if (!TextUtils.isEmpty(moreUrl)) moreNewsUrl = moreUrl;
        mNewsMenuList = list;
        List<CharSequence> infos = new ArrayList<>();
        for (HomeNewsResponse.RecordsBean recordsBean : mNewsMenuList) {
            if (recordsBean.isStatus()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_news_new);
                ImageSpan imgSpan = new ImageSpan(getContext(), bitmap);
                String s = "  " + recordsBean.getTitle();
                SpannableString spanString = new SpannableString(s);
                spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infos.add(spanString);
            } else {
                infos.add(new SpannableString(recordsBean.getTitle()));
            }
        }
        if (!infos.isEmpty()) {
            rlNews.setVisibility(View.VISIBLE);
            if (marqueeView == null) return;
            if (!marqueeView.getMessages().equals(infos)) {
                marqueeView.removeAllViews();
                marqueeView.clearAnimation();
                marqueeView.stopFlipping();
                // Replacing the content with one empty line clears the old headlines before the
                // delayed start installs the new list.
                marqueeView.startWithList(Collections.singletonList(""));
                if (mNewsMenuList.size() > 1) {
                    if (!getUserVisibleHint()) {
                        marqueeView.stopFlipping();
                        marqueeView.clearDisappearingChildren();
                    }
                } else {
                    marqueeView.stopFlipping();
                }
            }

            if (!marqueeView.isFlipping()) {
                // The null check inside the delayed task covers the view being unbound during the
                // 500 ms wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (marqueeView != null) {
                            marqueeView.startWithList(infos);
                        }
                    }
                }, 500);
            }


            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    if (mNewsMenuList.isEmpty()) return;
                    // Marquee positions map one-to-one onto mNewsMenuList, because infos was built
                    // from it in the same order.
                    String url = mNewsMenuList.get(position).getCmsDetailUrl();
                    if (!TextUtils.isEmpty(url)) {
                        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                        module.setName("详情");
                        module.setWebUrl(UrlUtils.appendUrlToken(url));
                        Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                        intent.putExtra("H5Module", module);
                        startActivity(intent);
                    }
                }
            });
        } else {
            rlNews.setVisibility(View.GONE);
        }

    }

    /**
     * A failed news load hides the whole news row.
     */
    public void loadNewsDataFailed() {
        rlNews.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(WorkEvent event) {
        // Only actionId 2 reloads the grid from the saved quick-entry list. loadMainApps then
        // appends a fresh "更多" entry to that list.
        if (event.actionId == 2) {
            loadMainApps(DataManager.getMainQuickAppList());
        }
    }

    //自动打卡的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoClockEvent(AutoClockInEvent msg) {
        // An automatic clock-in is treated as a successful sign, so today's records are reloaded.
        signResult(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(AddScheduleEvent event) {
        mScheduleCalList.clear();
        // The month key is zero-padded: month 3 gives "03" and month 11 gives "11", each after the
        // year and a dash. EventBus also delivers the same AddScheduleEvent to onAddScheduleEvent,
        // so both the month calendar and the schedule list are requested.
        mCalender = year + "-" + (month > 9 ? month : "0" + month);
        getP().getScheduleCal(mCalender);
    }

    /**
     * A change to the common entries refetches the quick-entry menus from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StandbyCornerChangeEvent msg) {
        //常用入口发生改变
        getP().getMyQuickEntryMenus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void loadTaskTodo(String taskTodoListPageInfo, List<TaskTodoBean> resultList) {
        // Replaces the whole to-do list; an empty result shows the empty view set in initView.
        todoAdapter.setNewData(resultList);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Also stops the pull-to-refresh spinner. The null check covers calls that arrive after
        // the views are unbound.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Limits the location failure toast to one until the next pull-to-refresh, so repeated
     * failures from the three-second re-requests stay silent.
     */
    private boolean showLocationErrorToast;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A callback while the fragment is not added returns before the re-request is scheduled,
        // so the repeating requests end there.
        if (!isAdded()) {
            return;
        }

        if (Objects.nonNull(aMapLocation)) {
            // An error code of 0 is a successful fix. The coordinates are kept as decimal strings.
            // Without an address, a reverse geocode within 200 m is started and the handler is
            // posted from its callback; with an address, the handler is posted at once. On
            // failure, code 12 gets the message asking the user to enable the location service,
            // and every other code gets the manual-location message.
            if (aMapLocation.getErrorCode() == 0) {
                lat = aMapLocation.getLatitude() + "";
                lon = aMapLocation.getLongitude() + "";
                address = aMapLocation.getAddress();
                if (TextUtils.isEmpty(address)) {
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                // This overwrites address from the geocode result when one
                                // arrives. The handler message is sent whether or not the result
                                // has text.
                                if (result != null && result.getRegeocodeAddress() != null) {
                                    address = result.getRegeocodeAddress().getFormatAddress();
                                }
                                if (!TextUtils.isEmpty(address)) {
                                }

                                // The handler uses the message object only for a null check and
                                // reads its coordinates from the lat and lon fields.
                                Message msg = new Message();
                                msg.obj = aMapLocation;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            }
                        });
                        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        geocodeSearch.getFromLocationAsyn(query);
                    }

                } else {
                    Message msg = new Message();
                    msg.obj = aMapLocation;
                    mHandler.sendMessage(msg);
                }
            } else {
                Log.e("AmapErr", "定位失败," + "错误码:" + aMapLocation.getErrorCode() + "\n"
                        + "错误信息: " + aMapLocation.getErrorInfo());
                if (!showLocationErrorToast) {
                    showLocationErrorToast = true;
                    if (aMapLocation.getErrorCode() == 12) {
                        ToastUtils.showShort("定位失败,请检查手机定位服务是否打开");
                    } else {
                        ToastUtils.showShort("系统自动定位失败，请手动定位");
                    }
                }
            }
        }
        // Every callback, successful or not, schedules another request three seconds later. This
        // loop keeps lat, lon and isSignNormal following the user's movement while the fragment is
        // added.
        if (relocateTimer != null) {
            mCompositeDisposable.remove(relocateTimer);
        }

        relocateTimer = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    LocationUtil.requestLocation();
                }, Throwable::printStackTrace);
        mCompositeDisposable.add(relocateTimer);
    }

    public void loadDetailFail(String error) {
        // Only ends the in-progress state; the clock panel keeps what it showed.
        isClocking = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the addListener call in onActivityCreated.
        LocationUtil.removeListener(this);
    }

    public void listScheduleSuccess(List<ScheduleCalResponse.ScheduleVOBean> list) {
        // Null or empty clears the list and shows the "暂无日程" hint; otherwise the hint is blanked.
        if (list == null || list.isEmpty()) {
            scheduleAdapter.setNewData(null);
            tvScheduleHint.setText("暂无日程");
        } else {
            scheduleAdapter.setNewData(list);
            tvScheduleHint.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddScheduleEvent(AddScheduleEvent event) {
        // Only requests the list while the fragment is added.
        if (isAdded()) {
            getP().listSchedule();
        }
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * fragment. It returns early for the UWorker path, when no attendance place is known, and when
     * attendanceClSys is 1. Only when the scope is positive and attendanceClSys is 0 does it
     * compare the distance and set both the colour and isSignNormal. For example, with a scope of
     * 300, a distance of 250 m turns the wave green and 320 m turns it red. Any other case leaves
     * isSignNormal unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AMapLocation location = (AMapLocation) msg.obj;
            if (location == null) return;
            // The current position is built before the path checks, from the strings stored by
            // onLocationChanged.
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
            if (HttpHeaderInterceptor.isCompatibleUWorker) {
                return;
            }
            if (liteAttendancePlaceBean != null) {
                if (liteAttendancePlaceBean.getAttendanceClSys() == 1) { //不限制范围
                    return;
                }

                // The place coordinates arrive as strings and are parsed into doubles for the
                // distance calculation.
                LatLng base = new LatLng(Double.parseDouble(liteAttendancePlaceBean.getLatitude()), Double.parseDouble(liteAttendancePlaceBean.getLongitude()));
                overRange = liteAttendancePlaceBean.getAttendanceScope();
                if (overRange > 0 && liteAttendancePlaceBean.getAttendanceClSys() == 0) {
                    if (AMapUtils.calculateLineDistance(base, latLng) <= overRange) { //点与点之间的距离
                        isSignNormal = true;
                    } else {
                        isSignNormal = false;
                    }

                    if (!isSignNormal) {
                        if (isAdded()) {
                            waveView.setColor(getResources().getColor(R.color.wave_red));
                        }
                    } else {
                        if (isAdded()) {
                            clockInEnable();
                        }
                    }
                }
            }
        }
    };
}
