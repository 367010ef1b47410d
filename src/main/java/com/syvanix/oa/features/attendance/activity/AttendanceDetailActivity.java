/*
 * Shows one day's attendance result: the date and a provisional status from intent extras, then
 * clock-in and leave lists and worked hours from a SignDayDetailBean. initView builds both lists,
 * which do not scroll on their own, and initData reads toolBar, so initView must run first.
 * initData colours the status and asks the presenter for the date's records. loadDetail fills the
 * lists and, when any of three flags is 1, hides the status and asks for menu components.
 * loadComponent turns those menus into buttons that open an H5 page carrying the login token and
 * the date.
 */
package com.syvanix.oa.features.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.adapter.AttendanceLeaveAdapter;
import com.syvanix.oa.features.attendance.adapter.AttendanceSignInAdapter;
import com.syvanix.oa.features.attendance.presenter.AttendanceDetailPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.OAToolBar;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤结果详情
 */
public class AttendanceDetailActivity extends BaseActivity<AttendanceDetailPresenter> {
    /**
     * Intent extra keys for the day string and the status string read in initData.
     */
    public static final String EXTRA_DATE = "extra_date";
    public static final String EXTRA_STATUS = "extra_status";

    private TextView tvDate, tvStatus, tvWorkTime;
    private OAToolBar toolBar;
    private RecyclerView rvDaySignLeave, rvDaySignClockIn;

    private AttendanceSignInAdapter clockInAdapter;
    private AttendanceLeaveAdapter leaveAdapter;
    private LinearLayout ll_button;

    /**
     * Kept after initData because the button click handlers send date to the H5 page.
     */
    private String date, status;

    @Override
    public AttendanceDetailPresenter newP() {
        return new AttendanceDetailPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_detail;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        tvDate = findViewById(R.id.tv_date);
        ll_button = findViewById(R.id.ll_button);
        tvStatus = findViewById(R.id.tv_status);
        tvWorkTime = findViewById(R.id.tv_work_time);
        rvDaySignClockIn = findViewById(R.id.rv_day_sign_clock_in);
        rvDaySignLeave = findViewById(R.id.rv_day_sign_leave);


        clockInAdapter = new AttendanceSignInAdapter();
        leaveAdapter = new AttendanceLeaveAdapter();
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        // Auto-measure lets each list take its full content height, and disabling nested scrolling
        // below makes the lists move with their parent.
        manager1.setAutoMeasureEnabled(true);
        manager1.setSmoothScrollbarEnabled(true);
        rvDaySignClockIn.setLayoutManager(manager1);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setAutoMeasureEnabled(true);
        manager2.setSmoothScrollbarEnabled(true);
        rvDaySignLeave.setLayoutManager(manager2);
        clockInAdapter.bindToRecyclerView(rvDaySignClockIn);
        leaveAdapter.bindToRecyclerView(rvDaySignLeave);


        rvDaySignLeave.setHasFixedSize(true);
        rvDaySignLeave.setNestedScrollingEnabled(false);
        rvDaySignClockIn.setHasFixedSize(true);
        rvDaySignClockIn.setNestedScrollingEnabled(false);


        // Divider is 1px thick, with margins of 15dp and 0 converted to pixels for this screen.
        rvDaySignClockIn.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                                                   .size(1)
                                                   .margin(DensityUtil.dp2px(this, 15), 0)
                                                   .colorResId(R.color.app_black_5)
                                                   .build());
        rvDaySignLeave.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                                                 .size(1)
                                                 .margin(DensityUtil.dp2px(this, 15), 0)
                                                 .colorResId(R.color.app_black_5)
                                                 .build());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setTitle returns the toolbar, so the back listener chains onto it.
        toolBar.setTitle("考勤详情").setOnLeftListener(this::onBackPressed);
        // Adds a top margin equal to the status bar height, so the toolbar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
        date = getIntent().getStringExtra(EXTRA_DATE);
        status = getIntent().getStringExtra(EXTRA_STATUS);
        tvDate.setText(date);


        // Only these three status strings are shown, in red; any other value, null or empty
        // shows 正常 in green.
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "早退":
                case "旷工":
                case "迟到":
                    tvStatus.setText(status);
                    tvStatus.setTextColor(getResources().getColor(R.color.app_red));
                    tvWorkTime.setTextColor(getResources().getColor(R.color.app_red));

                    break;
                default:
                    tvStatus.setText("正常");
                    tvStatus.setTextColor(getResources().getColor(R.color.app_green));
                    tvWorkTime.setTextColor(getResources().getColor(R.color.app_green));
                    break;
            }
        } else {
            tvStatus.setText("正常");
            tvStatus.setTextColor(getResources().getColor(R.color.app_green));
            tvWorkTime.setTextColor(getResources().getColor(R.color.app_green));
        }
        // date is passed as read from the intent, and is null if the extra is absent.
        getP().getAttendanceRecords(date);

    }

    public void loadDetail(SignDayDetailBean bean) {
        // A null list leaves that adapter's current data in place instead of clearing it.
        if (bean.getAttDayDetails() != null) {
            //上下班签到记录
            clockInAdapter.setNewData(bean.getAttDayDetails());
        }
        if (bean.getAttendanceLeaves() != null) {
            //请假记录
            leaveAdapter.setNewData(bean.getAttendanceLeaves());
        }

        // Formats with the default locale, so 7.5 becomes "7.50", or "7,50" in locales that use a
        // comma.
        tvWorkTime.setText(String.format("%.2f", bean.getPunchedTime()));
        // Any one flag equal to 1 hides the status text, even a red one set in initData, and
        // requests components for the menuId extra (0 if absent) as a one-element array.
        if (bean.getEarlyRetreatState() == 1 || bean.getAbsenteeismNum() == 1 || bean.getLateState() == 1) {
            tvStatus.setVisibility(View.GONE);
            getP().getComponent(new int[]{getIntent().getIntExtra("menuId", 0)});
        } else {
            // Only the status text switches to green here; tvWorkTime keeps whatever colour
            // initData gave it.
            tvStatus.setText("正常");
            tvStatus.setTextColor(getResources().getColor(R.color.app_green));
        }

    }

    public void loadComponent(List<AppMenusResponse> menusResponses) {
        // Clears earlier buttons, so a repeated call does not add duplicates.
        ll_button.removeAllViews();
        // Walks the list backwards, so menus [A, B, C] appear as buttons C, B, A in the row.
        for (int i = menusResponses.size() - 1; i >= 0; i--) {
            AppMenusResponse menu = menusResponses.get(i);
            TextView btn = new TextView(this);
            // Fixed 45dp by 25dp size, so long menu names are constrained to that box.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 45), DensityUtil.dp2px(this, 25));
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.tv_margin_left));
            btn.setLayoutParams(layoutParams);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn.setBackgroundResource(R.drawable.btn_blue_square);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setText(menu.getName());
            btn.setGravity(Gravity.CENTER);
            ll_button.addView(btn);
            btn.setOnClickListener(v -> {
                // Stays empty if JSON building or encoding throws, so the URL then ends with an
                // empty initialData.
                String encoderUrl = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only orderNum 2 sends repairTime with the page date; any other menu sends an
                    // empty object.
                    if (menu.getOrderNum() == 2) {
                        jsonObject.put("repairTime", date);
                    } else {
                        menu.getOrderNum();
                    }
                    // The JSON is URL-encoded to fit in a query parameter, for example {} becomes
                    // %7B%7D.
                    encoderUrl = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H5ModuleResponse.Module data = new H5ModuleResponse.Module();
                data.setName(menu.getName());
                // Parameters are joined with '&', so href must already contain a query string; the
                // token is read from the interceptor's static field at click time.
                data.setWebUrl(menu.getHref() + "&token=" + HttpHeaderInterceptor.uWorkerToken + "&initialData=" + encoderUrl);

                Intent intent = new Intent(this, H5ContainerActivity.class);
                intent.putExtra("H5Module", data);
                startActivity(intent);
            });
        }
    }
}
