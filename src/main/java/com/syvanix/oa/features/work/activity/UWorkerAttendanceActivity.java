/*
 * Shows one user's monthly attendance as a header of counts and a calendar with a mark on each
 * day. The year and month fields hold the month on screen and drive the label, the presenter
 * request and the web statistics URLs. The month can change through the arrow buttons or by
 * swiping the calendar; each path updates the label and asks the presenter for records as a
 * "yyyy-MM" string. loadAttendanceRecords takes the result, fills the header and builds the
 * calendar marks. Tapping a day opens the detail screen, and tapping a statistic row opens a web
 * page for the current month.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.RecordCalendarBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.SignDetailHeaderModel;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.presenter.UworkerAttendancePresenter;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UWorkerAttendanceActivity extends BaseActivity<UworkerAttendancePresenter>
        implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    private static final String TAG = "AttendanceActivity";

    /**
     * The view fields are bound in initView, and initData, initEvent and loadAttendanceRecords use
     * them, so initView has to run first.
     */
    private ImageView avator;
    private TextView flexibleNumTv;
    private TextView userNameTv;
    private TextView userDepTv;
    private TextView monthWorkDaysTv;
    private TextView monthWorkTimesTv;
    private TextView lateTimesTv;
    private TextView holidayTv;
    private TextView leaveEarlyTimesTv;
    private TextView businessTripTv;
    private CalendarView mCalendarView;
    private TextView dateTextView;
    /**
     * Both hold the shown month; month is 1-based (1–12), unlike java.util.Calendar.MONTH.
     */
    private int year;
    private int month;
    /**
     * Debounced in initData; each value that survives the 200 ms window is shown as a toast on the
     * main thread.
     */
    private PublishSubject<String> dateSelectSubject;
    private SignDetailHeaderModel headerModel;
    private List<RecordCalendarBean.RecordCalendarDayBean> signMonthListData;

    private Disposable disposable;
    /**
     * Keyed by the library Calendar's toString, so a reloaded day replaces its old entry. Nothing
     * here clears the map, so marks from every loaded month stay and the whole map is passed to
     * the view each time.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    private OAToolBar toolbar;
    /**
     * Read from the launching intent (0 when absent) and passed on unchanged to the detail screen.
     */
    private int menuId;

    @Override
    public UworkerAttendancePresenter newP() {
        return new UworkerAttendancePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_uworker;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar title also comes from the intent, so callers supply "menuId" and "title".
        menuId = getIntent().getIntExtra("menuId", 0);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setOnLeftListener(this::onBackPressed);
        avator = findViewById(R.id.sign_detail_img);
        ImageUtils.displayImage(avator, DataManager.getHeadImg());
        flexibleNumTv = findViewById(R.id.tv_tx_count);
        userNameTv = findViewById(R.id.sign_detail_name);
        userDepTv = findViewById(R.id.sign_detail_dep);
        monthWorkDaysTv = findViewById(R.id.sign_detail_monthWorkDays);
        monthWorkTimesTv = findViewById(R.id.sign_detail_monthWorkTimes);
        lateTimesTv = findViewById(R.id.sign_detail_lateTimes);
        holidayTv = findViewById(R.id.sign_detail_holiday);
        leaveEarlyTimesTv = findViewById(R.id.sign_detail_leaveEarlyTimes);
        businessTripTv = findViewById(R.id.sign_detail_businessTrip);
        dateTextView = findViewById(R.id.sign_detail_date);
        findViewById(R.id.date_increase).setOnClickListener(this);
        findViewById(R.id.date_decrease).setOnClickListener(this);
        // The header model is created and given its name and department here, before any records
        // arrive, so loadAttendanceRecords always has them to show.
        headerModel = new SignDetailHeaderModel();
        setAdaperHeader();
        mCalendarView = findViewById(R.id.calendarView);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // Pushes the toolbar below the status bar. It uses the toolbar field that initView sets.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dateSelectSubject = PublishSubject.create();
        // debounce keeps only the last value when several arrive within 200 ms; observeOn moves
        // delivery to the main thread so the toast can touch the UI.
        disposable = dateSelectSubject.debounce(200, TimeUnit.MILLISECONDS) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(getDateSelectComsummer());

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        year = calendar.get(java.util.Calendar.YEAR);
        // java.util.Calendar.MONTH counts from 0, so adding 1 gives the 1–12 range the rest of the
        // class uses.
        month = calendar.get(java.util.Calendar.MONTH) + 1;
        calendar.set(year, month, 0);
        // Zero-pads one-digit months: month 3 gives the suffix "-03", month 11 gives "-11". The
        // same text is sent as the request key.
        dateTextView.setText(year + "-" + (month > 9 ? (month) : ("0" + month)));
        getP().getAttendanceRecords(year + "-" + (month > 9 ? (month) : ("0" + month)));
    }

    @Override
    protected void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // The four statistic rows map to tags 0–3, which pick the page in goToH5.
        findViewById(R.id.rl_chi_dao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(0);
            }
        });
        findViewById(R.id.rl_xiu_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(1);
            }
        });
        findViewById(R.id.rl_zao_tui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(2);
            }
        });
        findViewById(R.id.rl_chu_chai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(3);
            }
        });
    }

    /**
     * Builds the page URL from the base URL, a page path for the tag and the current year and
     * month as "month=yyyy-MM", so the web page shows the month on screen. The title is one of the
     * labels, and the token is appended as its own parameter in every case. The module travels to
     * H5ContainerActivity under the "H5Module" extra.
     */
    private void goToH5(int tag) {
        String url = HttpHeaderInterceptor.uWorkerUrl;
        String title = "";
        switch (tag) {
            case 0:
                //迟到统计
                title = "迟到统计";
                url = url + "webgui/page/#/viewPage?pageId=5da830ec55421e5819b34dee&applicationId=YOUR_APPLICATION_ID&month=" +
                        year + "-" + (month > 9 ? (month) : ("0" + month));
                break;
            case 1:
                //休假统计
                title = "休假统计";
                url = url + "webgui/page/#/viewPage?pageId=5da7ff7955421e5819b34ddf&applicationId=YOUR_APPLICATION_ID&month=" +
                        year + "-" + (month > 9 ? (month) : ("0" + month));
                break;
            case 2:
                //早退统计
                title = "早退统计";
                url = url + "webgui/page/#/viewPage?pageId=5da83c0455421e5819b34df2&applicationId=YOUR_APPLICATION_ID&month=" +
                        year + "-" + (month > 9 ? (month) : ("0" + month));
                break;
            case 3:
                //出差统计
                title = "出差统计";
                url = url + "webgui/page/#/viewPage?pageId=5da81da655421e5819b34de5&applicationId=YOUR_APPLICATION_ID&month=" +
                        year + "-" + (month > 9 ? (month) : ("0" + month));
                break;
            // Only tags 0–3 are passed from initEvent; any other value gives an empty URL and
            // title.
            default:
                url = "";
                break;
        }
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setName(title);
        module.setWebUrl(url + "&token=" + HttpHeaderInterceptor.uWorkerToken);
        Intent intent = new Intent(this, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        startActivity(intent);
    }

    private void setAdaperHeader() {
        // A null name or department falls back to the placeholder text shown in the header.
        headerModel.name = DataManager.getName() == null ? "暂无" : DataManager.getName();
        headerModel.deptName = DataManager.getDeptName() != null ? DataManager.getDeptName() : "暂无";
    }

    private Consumer<? super String> getDateSelectComsummer() {
        return item -> showToast(item);
    }

    /**
     * Entry point for the loaded month; a null bean returns without touching the views. Each count
     * becomes text with string concatenation, and the header and the calendar are then redrawn
     * from the model.
     */
    public void loadAttendanceRecords(RecordCalendarBean recordCalendarBean) {
        if (recordCalendarBean == null) return;
        headerModel.attendanceDays = recordCalendarBean.getHaveAttendance() + "";
        headerModel.monthDays = recordCalendarBean.getThisMonthDays() + "天";
        // Two decimals: 176.5 hours becomes "176.50" and then gets the hour suffix.
        headerModel.monthTimes = String.format("%.2f", recordCalendarBean.getThisMonthTims()) + "小时";
        headerModel.attendanceHours = recordCalendarBean.getPunchedTime() + "小时";
        headerModel.lateDays = recordCalendarBean.getLateNum() + "";
        headerModel.vacationDays = recordCalendarBean.getVacationNum() + "";
        headerModel.retreatDays = recordCalendarBean.getEarlyRetreatNum() + "";
        headerModel.travelDays = recordCalendarBean.getBusinessTravelNum() + "";

        signMonthListData = recordCalendarBean.getList();
        updateCalendar(signMonthListData);
        userNameTv.setText(headerModel.name);
        userDepTv.setText(headerModel.deptName);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(headerModel.attendanceDays).append("天/").append(headerModel.monthDays);
        // The span runs to the day count's length plus one, so it also colours the "天" that
        // follows. For a count of "18" it covers characters 0–3, which is "18天", and leaves the
        // month total plain.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                0, headerModel.attendanceDays.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthWorkDaysTv.setText(builder);

        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        builder2.append(headerModel.attendanceHours).append("/").append(headerModel.monthTimes);
        // Only the worked-hours part is coloured. Its length already includes the "小时" suffix
        // added above, so no extra character is needed.
        builder2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                0, headerModel.attendanceHours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthWorkTimesTv.setText(builder2);

        // The count is compared as the text "0". Zero shows grey and any other value shows red.
        // The early-leave count below follows the same rule.
        if ("0".equals(headerModel.lateDays)) {
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_red));
        }
        lateTimesTv.setText(headerModel.lateDays);
        holidayTv.setText(headerModel.vacationDays);

        if ("0".equals(headerModel.retreatDays)) {
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_red));
        }
        leaveEarlyTimesTv.setText(headerModel.retreatDays);
        businessTripTv.setText(headerModel.travelDays);
        flexibleNumTv.setText("当月弹性打卡次数：" + recordCalendarBean.getFlexibleNum() + "次");
    }

    /**
     * Turns each day record into a library Calendar: the status picks one scheme label, and the
     * type may add a coloured mark. Every parsed day goes into calendarSchemeMap, even one with
     * neither a label nor a mark.
     */
    private void updateCalendar(List<RecordCalendarBean.RecordCalendarDayBean> signMonthListData) {
        for (RecordCalendarBean.RecordCalendarDayBean recordCalendarDayBean : signMonthListData) {
            Calendar calendar = new Calendar();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // Days are expected as "yyyy-MM-dd". An unparseable or null-result day is skipped
                // rather than stopping the loop.
                date = simpleDateFormat.parse(recordCalendarDayBean.getDay());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                continue;
            }
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(date);
            int year1 = c.get(java.util.Calendar.YEAR);
            int month = c.get(java.util.Calendar.MONTH);
            int day = c.get(java.util.Calendar.DAY_OF_MONTH);
            calendar.setYear(year1);
            // java.util.Calendar months are 0-based and the calendar view's are 1-based, so a
            // parsed month of 0 is stored as 1.
            calendar.setMonth(month + 1);
            calendar.setDay(day);
            // Status 0 and unknown values leave the scheme label unset; statuses 1–5 each set one
            // label, which onCalendarSelect later passes to the detail screen.
            switch (recordCalendarDayBean.getStatus()) {
                case 0:
                    break;
                case 1:
                    //迟到
                    calendar.setScheme("迟到");
                    break;
                case 2:
                    //早退
                    calendar.setScheme("早退");
                    break;
                case 3:
                    //旷工
                    calendar.setScheme("旷工");
                    break;
                case 4:
                    //迟到早退
                    calendar.setScheme("迟到早退");
                    break;
                case 5:
                    //打卡一次考勤异常
                    calendar.setScheme("打卡一次考勤异常");
                    break;
                default:
                    break;
            }
            switch (recordCalendarDayBean.getType()) {
                case 0:
                    // For type 0, a red mark is added only when week is 6 or 7. Type 2 gets a
                    // yellow mark, and type 1 gets none.
                    if (recordCalendarDayBean.getWeek() == 6 || recordCalendarDayBean.getWeek() == 7) {
                        calendar.addScheme(getResources().getColor(R.color.app_red), "班");
                    }
                    break;
                case 1:
                    break;
                case 2:
                    //节假日
                    calendar.addScheme(getResources().getColor(R.color.app_yellow), "休");
                    break;
                default:
                    break;
            }
            // Inserting into the shared map means later months add to the marks already set
            // instead of replacing them.
            calendarSchemeMap.put(calendar.toString(), calendar);
        }
        mCalendarView.setSchemeDate(calendarSchemeMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_decrease:
                {
                    // Moving back from month 1 reaches 0, so it wraps to 12 and the year goes down
                    // by one. The increase branch below wraps 13 to 1 and raises the year.
                    month--;
                    if (month <= 0) {
                        month = 12;
                        year--;
                    }
                    dateTextView.setText(year + "-" + (month > 9 ? (month) : ("0" + month)));
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(year, month, 0);
                    // The loading indicator is shown before the request, and the calendar then
                    // scrolls one month to stay in step with the label.
                    showLoading("获取签到记录");
                    getP().getAttendanceRecords(year + "-" + (month > 9 ? (month) : ("0" + month)));
                    mCalendarView.scrollToPre(true);
                }
                break;
            case R.id.date_increase:
                {
                    month++;
                    if (month > 12) {
                        month = 1;
                        year++;
                    }
                    dateTextView.setText(year + "-" + (month > 9 ? (month) : ("0" + month)));
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(year, month, 0);
                    showLoading("获取签到记录");
                    getP().getAttendanceRecords(year + "-" + (month > 9 ? (month) : ("0" + month)));
                    mCalendarView.scrollToNext(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dateSelectSubject != null) {
            // The subject is completed before the subscription is disposed. Both are null-checked,
            // so this also works if initData never ran.
            dateSelectSubject.onComplete();
            dateSelectSubject = null;
        }
        if (disposable != null && (!disposable.isDisposed())) {
            disposable.dispose();
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Reads the selection from the view rather than the callback argument. %02d pads month and
        // day, so a day of 5 in month 3 gives "-03-05" after the year.
        Calendar dateCal = mCalendarView.getSelectedCalendar();
        String date = String.format("%02d-%02d-%02d", dateCal.getYear(), dateCal.getMonth(), dateCal.getDay());
        // Only user clicks open the detail screen; selection set from code passes false and does
        // nothing.
        if (isClick) {
            String schemeExtraStatus = dateCal.getScheme();
            Intent intent = new Intent(this, AttendanceDetailActivity.class);
            intent.putExtra("menuId", menuId);
            intent.putExtra("extra_date", date);
            // The status extra is added only when the day has a scheme label, so days without one
            // arrive with no "extra_status".
            if (!TextUtils.isEmpty(schemeExtraStatus)) {
                intent.putExtra("extra_status", schemeExtraStatus);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        this.month = month;
        dateTextView.setText(year + "-" + (month > 9 ? (month) : ("0" + month)) + "");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month, 0);
        showLoading("获取签到记录");
        getP().getAttendanceRecords(year + "-" + (month > 9 ? (month) : ("0" + month)));
    }
}
