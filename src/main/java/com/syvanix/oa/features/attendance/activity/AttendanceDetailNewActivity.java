/*
 * Shows one day's attendance result: the date and a provisional status from intent extras, then a
 * list of LiteAttendanceRecordBean entries. initView builds two lists that do not scroll on their
 * own, and initData reads toolBar, so initView must run first. initData colours the status from
 * the extra and asks the presenter for that date's records. loadDetail shows the records in
 * reverse order and always hides the status. loadComponent turns menus into buttons that open an
 * H5 page carrying the login token and the date.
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
import com.syvanix.oa.bean.LiteAttendanceRecordBean;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.attendance.adapter.AttendanceLeaveAdapter;
import com.syvanix.oa.features.attendance.adapter.AttendanceRecordNewAdapter;
import com.syvanix.oa.features.attendance.presenter.AttendanceDetailNewPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.OAToolBar;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤结果详情
 */
public class AttendanceDetailNewActivity extends BaseActivity<AttendanceDetailNewPresenter> {
    /**
     * Intent extra keys for the day string and the status string read in initData.
     */
    public static final String EXTRA_DATE = "extra_date";
    public static final String EXTRA_STATUS = "extra_status";

    private TextView tvDate, tvStatus, tvWorkTime;
    private OAToolBar toolBar;
    private RecyclerView rvDaySignLeave, rvDaySignClockIn;

    private AttendanceRecordNewAdapter clockInAdapter;
    private AttendanceLeaveAdapter leaveAdapter;
    private LinearLayout ll_button;

    /**
     * date outlives initData because button click handlers put it into the H5 page's data.
     */
    private String date, status;

    @Override
    public AttendanceDetailNewPresenter newP() {
        return new AttendanceDetailNewPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_detail_new;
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


        // The clock-in list here uses AttendanceRecordNewAdapter, which is fed
        // LiteAttendanceRecordBean lists by loadDetail.
        clockInAdapter = new AttendanceRecordNewAdapter();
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
        toolBar.setTitle("考勤详情").setOnLeftListener(this::onBackPressed);
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
        date = getIntent().getStringExtra(EXTRA_DATE);
        status = getIntent().getStringExtra(EXTRA_STATUS);
        tvDate.setText(date);


        // Only 早退, 旷工 and 迟到 are shown as given, in red; any other value, null or empty shows 正常
        // in green.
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

    public void loadDetail(List<LiteAttendanceRecordBean> recordBeans) {
        if (recordBeans != null) {
            // Reverses the caller's list in place, so [a, b, c] is shown as c, b, a, and the
            // caller's list stays reversed afterwards.
            Collections.reverse(recordBeans);
        }
        // A null list is passed through unchanged.
        clockInAdapter.setNewData(recordBeans);

        // The status text is hidden whenever details load, whatever initData showed.
        tvStatus.setVisibility(View.GONE);

    }

    public void loadComponent(List<AppMenusResponse> menusResponses) {
        // Clears earlier buttons, so a repeated call does not add duplicates.
        ll_button.removeAllViews();
        // Walks the list backwards, so menus [A, B, C] appear as buttons C, B, A in the row.
        for (int i = menusResponses.size() - 1; i >= 0; i--) {
            AppMenusResponse menu = menusResponses.get(i);
            TextView btn = new TextView(this);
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
                // The module travels under the "H5Module" key, which H5ContainerActivity is given
                // to read.
                intent.putExtra("H5Module", data);
                startActivity(intent);
            });
        }
    }
}
