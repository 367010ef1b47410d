/*
 * Shows one user's monthly attendance: a calendar marked with each day's status, monthly counts,
 * and the clock-in and clock-out times of a selected day. Start-up and every month change ask the
 * presenter for the record list and the user statistics. The presenter's results come back through
 * loadAttendanceRecords, getUserStatisticsSucceed and getDaySignSucceed. The year and month fields
 * are shared by the arrow buttons, the month-change callback and the links to the web pages.
 * Tapping a count row opens a web page for the shown month, and tapping the record row opens the
 * detail screen for the selected day.
 */
package com.syvanix.oa.features.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.RecordCalendarBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.SignDetailHeaderModel;
import com.syvanix.oa.bean.response.SignUserStatisticsBean;
import com.syvanix.oa.features.attendance.presenter.AttendancePresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.LineDashView;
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

public class AttendanceActivity extends BaseActivity<AttendancePresenter> implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    private static final String TAG = AttendanceActivity.class.getSimpleName();

    private OAToolBar toolbar;
    private TextView dateTextView;
    private ImageView avator;
    /**
     * Filled only by loadAttendanceRecords with the flexible clock-in count, prefixed by its label
     * and followed by "次".
     */
    private TextView flexibleNumTv;//当月弹性打卡次数
    private TextView userNameTv;
    private TextView userDepTv;

    /**
     * Shows "attendance days 天/month days" with the first part colored, built in
     * loadAttendanceRecords.
     */
    private TextView monthWorkDaysTv;//出勤天数/当月天数
    private TextView lateTimesTv;//迟到
    private TextView holidayTv;//休假
    private TextView leaveEarlyTimesTv;//早退
    private TextView businessTripTv;//出差



    private CalendarView calendarView;
    /**
     * Holds the header texts between the two steps that fill it: setAdaperHeader sets name and
     * department, and loadAttendanceRecords sets the counts before copying them into the views.
     */
    private SignDetailHeaderModel headerModel;


    /**
     * The month currently shown, with month counted from 1. The arrow buttons change it and
     * onMonthChange resets it from the calendar; goToH5 reads it for the page date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * The month on the day the screen opened; onMonthChange compares against it to decide whether
     * to query today or the 1st.
     */
    private int currentYear;
    private int currentMonth;

    private List<RecordCalendarBean.RecordCalendarDayBean> signMonthListData;
    /**
     * Keyed by the library Calendar's string form, so a day loaded twice replaces its earlier
     * mark. It is not cleared here, so marks from months loaded earlier stay in the map.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    //保存是否是界面初次加载
    private boolean isFirstLoading = true;
    private int menuId;

    @BindView(R.id.tv_sign_time1)
    TextView tvStartWork;
    @BindView(R.id.tv_sign_add1)
    TextView tvStartWorkTime;
    @BindView(R.id.tv_sign_time2)
    TextView tvEndWork;
    @BindView(R.id.tv_sign_add2)
    TextView tvEndWorkTime;
    @BindView(R.id.img_dot1)
    ImageView imgStartWork;
    @BindView(R.id.img_dot2)
    ImageView imgEndWork;
    @BindView(R.id.view_sign1)
    LineDashView lineStartWork;
    @BindView(R.id.view_sign2)
    LineDashView lineEndWork;
    @BindView(R.id.rl_record)
    RelativeLayout rlRecord;
    @BindView(R.id.tv_attendance_day_count)
    TextView tvAttendanceDayCount;

    private PublishSubject<String> dateSelectSubject;
    private Disposable disposable;

    @Override
    public AttendancePresenter newP() {
        return new AttendancePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance;
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds a top margin equal to the status bar height, so the toolbar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar); // toolbar 处理statusbar
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        menuId = getIntent().getIntExtra("menuId", 0);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setOnLeftListener(this::onBackPressed);
        avator = findViewById(R.id.sign_detail_img);
        ImageUtils.displayImage(avator,DataManager.getHeadImg());
        flexibleNumTv = findViewById(R.id.tv_tx_count);
        userNameTv = findViewById(R.id.sign_detail_name);
        userDepTv = findViewById(R.id.sign_detail_dep);
        monthWorkDaysTv = findViewById(R.id.sign_detail_monthWorkDays);
        lateTimesTv = findViewById(R.id.sign_detail_lateTimes);
        holidayTv = findViewById(R.id.sign_detail_holiday);
        leaveEarlyTimesTv = findViewById(R.id.sign_detail_leaveEarlyTimes);
        businessTripTv = findViewById(R.id.sign_detail_businessTrip);


        dateTextView = findViewById(R.id.sign_detail_date);
        findViewById(R.id.date_increase).setOnClickListener(this);
        findViewById(R.id.date_decrease).setOnClickListener(this);

        headerModel = new SignDetailHeaderModel();
        // Fills name and department with fallbacks before any server data arrives.
        setAdaperHeader();
        calendarView = findViewById(R.id.calendarView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // These texts are provisional: loadAttendanceRecords later overwrites them with
        // headerModel's name and department.
        userNameTv.setText(DataManager.getName());
        userDepTv.setText(DataManager.getTenantName());
        dateSelectSubject = PublishSubject.create();
        // Values pushed into the subject reach the consumer on the main thread, and only once 200
        // ms pass without a newer value.
        disposable = dateSelectSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDateSelectComsummer());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        year = calendar.get(java.util.Calendar.YEAR);
        // java.util.Calendar counts months from 0, so January gives 0 and is stored as 1.
        month = calendar.get(java.util.Calendar.MONTH) + 1;//月份以0-index为基准
        // Today's year and month are kept apart from year and month, which change as the user
        // pages through months.
        currentYear = year;
        currentMonth = month;
        day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

        calendar.set(year, month, 0);
        dateTextView.setText(year + "-" + (month > 9 ? month : "0" + month));

        // Both requests use today's full date, zero-padded; for example month 3 and day 7 give
        // "-03-07".
        getP().selectAttendanceRecordDate(year + "-" + (month > 9 ? month : "0" + month)+ "-"
                + (day > 9 ? day : "0" + day));
        getP().userStatistics(year + "-" + (month > 9 ? month : "0" + month)+ "-"
                + (day > 9 ? day : "0" + day));
    }

    @Override
    protected void initEvent() {
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        // The four rows pass 0 to 3 to goToH5, each selecting a different summary type for the
        // shown month.
        findViewById(R.id.rl_chi_dao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(0);

            }
        });
        findViewById(R.id.rl_zao_tui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(1);

            }
        });
        findViewById(R.id.rl_que_ka).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(2);

            }
        });
        findViewById(R.id.rl_kuang_gong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(3);

            }
        });
        rlRecord.setOnClickListener(view -> {
            Calendar calendar = calendarView.getSelectedCalendar();
            // Builds a zero-padded date from the calendar's selected day, so month 3 day 7 ends in
            // "-03-07", and hands it to the detail screen as "extra_date".
            String date = String.format("%02d-%02d-%02d",calendar.getYear(),calendar.getMonth(),calendar.getDay());
            Intent intent = new Intent(this, AttendanceDetailNewActivity.class);
            intent.putExtra("extra_date", date);
            startActivity(intent);
        });


    }



    /**
     * Builds a summary page address for the year and month fields, then appends the session token
     * as a query parameter. Index 0 to 3 picks belate, leaveearly, clockStatus0 or clockStatus1.
     * Any other index leaves url empty, so only "&token=" and the token are sent.
     */
    private void goToH5(int index) {
        String url = "";
        switch (index) {
            case 0:

                url = JMessageManager.BASE_URL+"teamLinkH5/#/attendanceSummary/detail?dateType=month&byUser=true&type=belate&date="
                        +year+ "-"+ (month > 9 ? month : "0" + month);

                break;
            case 1:

                url =  JMessageManager.BASE_URL+"teamLinkH5/#/attendanceSummary/detail?dateType=month&byUser=true&type=leaveearly&date="
                        +year+ "-"+ (month > 9 ? month : "0" + month);

                break;
            case 2:


                url = JMessageManager.BASE_URL+"teamLinkH5/#/attendanceSummary/detail?dateType=month&byUser=true&type=clockStatus0&date="
                        +year+ "-"+ (month > 9 ? month : "0" + month);
                break;
            case 3:

                url = JMessageManager.BASE_URL+"teamLinkH5/#/attendanceSummary/detail?dateType=month&byUser=true&type=clockStatus1&date="
                        +year+ "-"+ (month > 9 ? month : "0" + month);
                break;
        }
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        // The address travels inside an H5ModuleResponse.Module so H5ContainerActivity can read it
        // from the "H5Module" extra.
        module.setWebUrl(url+"&token="+ DataManager.getToken());
        Intent intent = new Intent(AttendanceActivity.this, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        startActivity(intent);
    }

    private void setAdaperHeader() {
        // Fills each header field with "暂无" when DataManager has no value.
        headerModel.name =DataManager.getName() == null ? "暂无" : DataManager.getName();
        headerModel.deptName = DataManager.getDeptName() != null ? DataManager.getDeptName() : "暂无";
    }

    private Consumer<? super String> getDateSelectComsummer() {
        return s -> showToast(s);
    }

    /**
     * Copies the monthly counts into headerModel as strings, marks the calendar, then writes every
     * header view. A null response leaves all views unchanged.
     */
    public void loadAttendanceRecords(RecordCalendarBean recordCalendarBean) {
        if (recordCalendarBean == null)
            return;
        headerModel.attendanceDays = recordCalendarBean.getHaveAttendance() + "";
        headerModel.monthDays = recordCalendarBean.getThisMonthDays() + "天";
        // Formats the month's hours with two decimals, so 8 becomes "8.00小时".
        headerModel.monthTimes = String.format("%.2f",recordCalendarBean.getThisMonthTims()) + "小时";
        headerModel.attendanceHours = recordCalendarBean.getPunchedTime() + "小时";
        headerModel.lateDays = recordCalendarBean.getLateNum() + "";
        headerModel.vacationDays = recordCalendarBean.getVacationNum() + "";
        headerModel.retreatDays = recordCalendarBean.getEarlyRetreatNum() + "";
        headerModel.travelDays = recordCalendarBean.getBusinessTravelNum() + "";
        signMonthListData = recordCalendarBean.getList();
        // Marking runs before the text views change, so the calendar reflects the new list even
        // though only the header text is redrawn below.
        updateCalendar(signMonthListData);

        userNameTv.setText(headerModel.name);
        userDepTv.setText(headerModel.deptName);
        SpannableStringBuilder workDaysText = new SpannableStringBuilder();
        workDaysText.append(headerModel.attendanceDays).append("天").append("/").append(headerModel.monthDays);
       // The span covers the count and the "天" after it: with "18" days and "22天", the text
       // "18天/22天" is colored over [0, 3), which is "18天".
       workDaysText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, headerModel.attendanceDays.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       monthWorkDaysTv.setText(workDaysText);

        SpannableStringBuilder workHoursText = new SpannableStringBuilder();
        workHoursText.append(headerModel.attendanceHours).append("/").append(headerModel.monthTimes);
        workHoursText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, headerModel.attendanceHours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A count of "0" is drawn in the neutral color and any other value in red; the same rule
        // applies to the early-leave count below.
        if ("0".equals(headerModel.lateDays)){
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_red));

        }
        // getUserStatisticsSucceed writes the same four count views, so whichever response arrives
        // later decides the shown numbers, while the colors come only from this method.
        lateTimesTv.setText(headerModel.lateDays);
        holidayTv.setText(headerModel.vacationDays);
        if ("0".equals(headerModel.retreatDays)){
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_red));

        }
        leaveEarlyTimesTv.setText(headerModel.retreatDays);
        businessTripTv.setText(headerModel.travelDays);
        flexibleNumTv.setText("当月弹性打卡次数："+recordCalendarBean.getFlexibleNum() +"次");
    }

    /**
     * Turns each day record into a library Calendar mark and hands the whole map to the calendar
     * view at the end. Days whose text does not parse as yyyy-MM-dd are skipped.
     */
    private void updateCalendar(List<RecordCalendarBean.RecordCalendarDayBean> beans) {
        for (RecordCalendarBean.RecordCalendarDayBean bean : beans) {
            Calendar calendar = new Calendar();
            String date = bean.getDay();
            java.util.Calendar mycalendar = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d==null){
                continue;
            }
            mycalendar = java.util.Calendar.getInstance();
            mycalendar.setTime(d);
            calendar.setYear(mycalendar.get(java.util.Calendar.YEAR));
            // The month is moved back to 1-based, because the calendar library uses 1 to 12.
            calendar.setMonth(mycalendar.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(mycalendar.get(java.util.Calendar.DATE));
            // Status 1 to 5 sets the scheme text; status 0, or any value not listed, leaves the
            // day without one.
            switch (bean.getStatus()) {
                case 1:
                    calendar.setScheme("迟到");
                    break;
                case 2:
                    calendar.setScheme("早退");
                    break;
                case 3:
                    calendar.setScheme("旷工");
                    break;
                case 4:
                    calendar.setScheme("迟到早退");
                    break;
                case 5:
                    calendar.setScheme("打卡一次考勤异常");
                    break;
                case 0:
                    break;
            }

            // Type 0 adds a red "班" mark only when week is 6 or 7; type 2 always adds a yellow "休"
            // mark; type 1 adds nothing.
            switch (bean.getType()) {
                case 0:
                    if (bean.getWeek() == 6 || bean.getWeek() == 7) {
                        calendar.addScheme(getResources().getColor(R.color.app_red), "班");
                    }
                    break;
                case 1:

                    break;
                case 2:
                    calendar.addScheme(getResources().getColor(R.color.app_yellow), "休");
                    break;
            }

            calendarSchemeMap.put(calendar.toString(), calendar);

        }
        calendarView.setSchemeDate(calendarSchemeMap);

    }

    @Override
    public void onClick(View v) {
        // The arrows only change the header text and scroll the calendar by one month. Reloading
        // is left to the registered month-change listener, which also resets year and month from
        // the calendar.
        switch (v.getId()) {
            case R.id.date_increase:
                month++;
                // Moving past December wraps to month 1 of the next year, so month 12 plus one
                // becomes 1 with year raised by one.
                if (month > 12) {
                    month = 1;
                    year++;
                }
                dateTextView.setText(year + "-" + (month > 9 ? month : "0" + month));
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.set(year, month, 0);
                calendarView.scrollToNext(true);

                break;
            case R.id.date_decrease:
                month--;
                // Moving before January wraps to month 12 of the previous year.
                if (month <= 0) {
                    month = 12;
                    year--;
                }
                dateTextView.setText(year + "-" + (month > 9 ? month : "0" + month));
                java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                calendar1.set(year, month, 0);
                calendarView.scrollToPre(true);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subject is completed first and the subscription disposed after, so no debounced
        // value reaches the toast once the screen is gone.
        if (dateSelectSubject != null) {
            dateSelectSubject.onComplete();
            dateSelectSubject = null;
        }
        if (disposable != null &&!disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        // Reads the day from calendarView.getSelectedCalendar() rather than the argument, and
        // queries only when isClick is true. Selections the calendar makes by itself, such as on a
        // month scroll, therefore do not trigger a request.
        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        String date = String.format("%02d-%02d-%02d",selectedCalendar.getYear(),selectedCalendar.getMonth(),selectedCalendar.getDay());
        if (isClick) {
            getP().selectAttendanceRecordDate(date);

        }



    }

    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        this.month = month;
        // 当前月份按今天查询，其他月份按当月1号查询
        if (currentYear == year && currentMonth == month) {
            getP().selectAttendanceRecordDate(year + "-" + (month > 9 ? month : "0" + month) + "-"
                    + (day > 9 ? day : "0" + day));
            getP().userStatistics(year + "-" + (month > 9 ? month : "0" + month) + "-"
                    + (day > 9 ? day : "0" + day));
        } else {
            getP().selectAttendanceRecordDate(year + "-" + (month > 9 ? month : "0" + month) + "-01");
            getP().userStatistics(year + "-" + (month > 9 ? month : "0" + month) + "-01");
        }
        // Keeps the header text in line with the calendar when the month changes by swiping rather
        // than by the arrow buttons.
        dateTextView.setText(year + "-" + (month > 9 ? month : "0" + month)+ "");

    }

    /*****
     * 设置日签列表数据
     */
    public void getDaySignSucceed(List<LiteSignBean> data) {
        // Picks the display by record count. None means neither slot is signed and both show
        // "-:-:-". One fills only the first slot, and two fill both in list order. A list of three
        // or more leaves the views as they were.
        if (data.isEmpty()) {
            imgStartWork.setImageResource(R.mipmap.ic_nosign);
            imgEndWork.setImageResource(R.mipmap.ic_nosign);
            lineStartWork.setLineColor(getResources().getColor(R.color.unsign_black));
            lineEndWork.setLineColor(getResources().getColor(R.color.unsign_black));
            tvStartWork.setTextColor(getResources().getColor(R.color.home_grey));
            tvEndWork.setTextColor(getResources().getColor(R.color.home_grey));
            tvStartWorkTime.setText("-:-:-");
            tvEndWorkTime.setText("-:-:-");
        } else if (data.size() == 1) {//只有一条打卡记录
            imgStartWork.setImageResource(R.mipmap.ic_signed);
            imgEndWork.setImageResource(R.mipmap.ic_nosign);
            lineStartWork.setLineColor(getResources().getColor(R.color.colorBlue));
            lineEndWork.setLineColor(getResources().getColor(R.color.unsign_black));
            tvStartWork.setTextColor(getResources().getColor(R.color.black_card));
            tvEndWork.setTextColor(getResources().getColor(R.color.home_grey));
            tvStartWorkTime.setText(data.get(0).getTime());
            tvEndWorkTime.setText("-:-:-");
        } else if (data.size() == 2) {//塞进去两个了，说明全签了
            imgStartWork.setImageResource(R.mipmap.ic_signed);
            imgEndWork.setImageResource(R.mipmap.ic_signed);
            lineStartWork.setLineColor(getResources().getColor(R.color.colorBlue));
            lineEndWork.setLineColor(getResources().getColor(R.color.colorBlue));
            tvStartWork.setTextColor(getResources().getColor(R.color.black_card));
            tvEndWork.setTextColor(getResources().getColor(R.color.black_card));
            tvStartWorkTime.setText(data.get(0).getTime());
            tvEndWorkTime.setText(data.get(1).getTime());
        }
    }

    public void getUserStatisticsSucceed(SignUserStatisticsBean data) {
        SpannableStringBuilder userStatisticsCount = new SpannableStringBuilder();
        // The label "出勤天数 " is five characters, so the colored span starting at 4 begins at its
        // space. Ending at length - 1 leaves out the final "天": for 18 the text is nine characters
        // long and [4, 8) colors " 18 ".
        userStatisticsCount.append("出勤天数 ").append(data.getAttendanceDayCount() + " 天");
        userStatisticsCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 4,
                userStatisticsCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAttendanceDayCount.setText(userStatisticsCount);
        lateTimesTv.setText(data.getBelate() + ""); //迟到次数
        leaveEarlyTimesTv.setText(data.getLeaveearly() + "");//早退次数
        // clockStatus0 and clockStatus1 are shown in the views filled by vacation and travel
        // counts in loadAttendanceRecords.
        holidayTv.setText(data.getClockStatus0() + "");
        businessTripTv.setText(data.getClockStatus1() + "");
    }


}
