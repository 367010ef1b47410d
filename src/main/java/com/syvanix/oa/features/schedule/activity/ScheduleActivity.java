/*
 * Shows a month calendar and the schedule items of the selected day, loading data month by month
 * through SchedulePresenter. The first load, each date selection and each AddScheduleEvent from
 * the event bus ask the presenter for the month held in monthStr. updateScheduleCal takes the
 * month's list, marks days that have schedules through addSchme, and then fills the item list for
 * the selected day. The date and monthStr fields carry the current selection between these calls.
 * The create buttons and item clicks open H5 pages in H5ContainerActivity, with the login token
 * appended to the URL.
 */
package com.syvanix.oa.features.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.AddScheduleEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.features.schedule.presenter.SchedulePresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleActivity extends BaseActivity<SchedulePresenter> implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.leftImage)
    ImageView leftBackImage;
    @BindView(R.id.schedule_edit)
    ImageView scheduleEditImage;
    @BindView(R.id.schedule_set)
    ImageView scheduleSetImage;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tv_date)
    TextView monthTv;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.img_today)
    ImageView todayImg;
    @BindView(R.id.scheduleLayout)
    LinearLayout scheduleLayout;
    @BindView(R.id.lv_schedule)
    LinearLayout scheduleLv;
    /**
     * Latest month list from the presenter; updateScheduleCal replaces it as a whole and
     * dataChanged clears it.
     */
    private List<ScheduleCalResponse> mScheduleCalList = new ArrayList<>();
    /**
     * Day markers keyed by Calendar.toString(); addSchme rebuilds it and hands the whole map to
     * the calendar view.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    /**
     * Selected day as yyyy-MM-dd, appended to the create-schedule URL.
     */
    private String date;
    /**
     * Selected month as yyyy-MM, the key sent to the presenter for both loading and reloading.
     */
    private String monthStr;

    @Override
    protected int contentLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The empty view starts out visible and is hidden only when a loaded day has schedule
        // items.
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The toolbar is moved down by the status bar height so the immersive status bar does not
        // cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Calendar calendar = calendarView.getSelectedCalendar();
        // %02d pads month and day to two digits, for example month 3 and day 7 become 03 and 07.
        date = String.format("%02d-%02d-%02d", calendar.getYear(),
                calendar.getMonth(), calendar.getDay());
        //月份显示格式
        String month = String.format("%02d年%02d月", calendar.getYear(),
                calendar.getMonth());
        monthTv.setText(month);
        monthStr = String.format("%02d-%02d", calendar.getYear(),
                calendar.getMonth());
        showLoading("加载中...");
         // The whole month is requested, not just the day, so markers can be drawn for each of its
         // days.
         getP().getScheduleCal(monthStr);
    }

    @Override
    protected void initEvent() {
        calendarView.setOnCalendarSelectListener(this);
        leftBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scheduleEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                // The URL already contains a query string, so the contains check takes the first
                // branch and the token is joined with &.
                String url = JMessageManager.BASE_URL+ "/teamLinkH5/#/schedule/add?date=" + date;
                if (url.contains("?")) {
                    module.setWebUrl(url + "&token=" + DataManager.getToken());
                } else {
                    module.setWebUrl(url + "?token=" + DataManager.getToken());
                }
                Log.d("this is url:", url);
                Intent intent = new Intent(context, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                // The flag is passed as an extra for H5ContainerActivity to read.
                intent.putExtra("isCreateSch", true);
                context.startActivity(intent);
            }
        });
        scheduleSetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The empty-state create button opens the same create page for the selected day.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                String url = JMessageManager.BASE_URL+ "/teamLinkH5/#/schedule/add?date=" + date;
                if (url.contains("?")) {
                    module.setWebUrl(url + "&token=" + DataManager.getToken());
                } else {
                    module.setWebUrl(url + "?token=" + DataManager.getToken());
                }
                Log.d("this is url:", url);
                Intent intent = new Intent(context, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                intent.putExtra("isCreateSch", true);
                context.startActivity(intent);
            }
        });
        todayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollToCurrent();
            }
        });
    }

    @Override
    public SchedulePresenter newP() {
        return new SchedulePresenter();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The selection is read back from the view instead of the parameter and formatted as in
        // initData; every selection, even inside the same month, sends a new request.
        Calendar mCalendar = calendarView.getSelectedCalendar();
        date = String.format("%02d-%02d-%02d", mCalendar.getYear(),
                mCalendar.getMonth(), mCalendar.getDay());
        //月份显示格式
        String month = String.format("%02d年%02d月", mCalendar.getYear(),
                mCalendar.getMonth());
        monthTv.setText(month);
        monthStr = String.format("%02d-%02d", mCalendar.getYear(),
                mCalendar.getMonth());
        showLoading("加载中...");
        getP().getScheduleCal(monthStr);
    }

    public void updateScheduleCal(List<ScheduleCalResponse> calResponseList) {
        this.mScheduleCalList = calResponseList;
        // Markers are redrawn before the list is filled, so they cover the whole month even if the
        // loop below returns early.
        addSchme();
        if (scheduleLayout != null){
            // Old items are removed first; if no entry matches the selected day, the list stays
            // empty and keeps whatever visibility it had.
            scheduleLayout.removeAllViews();
        }
        int year = calendarView.getSelectedCalendar().getYear();
        int month = calendarView.getSelectedCalendar().getMonth();
        int day = calendarView.getSelectedCalendar().getDay();
        // Builds yyyy-MM-dd by padding single digits by hand, the same form as date, so month 3
        // and day 7 become -03-07.
        String selectDay = year + "-"
                + (month > 9 ? month : ("0" + month)) + "-"
                + (day > 9 ? day : ("0" + day));
        for (int i = 0; i < mScheduleCalList.size(); i++) {
            ScheduleCalResponse response = mScheduleCalList.get(i);
            if (response.getDay().equals(selectDay)) {
                // A matching day whose schedule list is null shows the empty view and ends the
                // method.
                if (response.getScheduleVO() == null) {
                    scheduleLv.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                List<ScheduleCalResponse.ScheduleVOBean> scheduleList = response.getScheduleVO();

                if (scheduleList.size() > 0) {
                    scheduleLv.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                    for (int j = 0; j < scheduleList.size(); j++) {
                        ScheduleCalResponse.ScheduleVOBean bean = scheduleList.get(j);
                        // Inflating with no parent means the root layout attributes of the item
                        // XML are not applied, and addView gives the item default params.
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_home_schedule, null);
                        TextView titleTv = itemView.findViewById(R.id.title);
                        titleTv.setText(bean.getTheme());
                        TextView timeTv = itemView.findViewById(R.id.time);

                        // Start and end are parsed as yyyy-MM-dd HH:mm:ss and shown as HH:mm, so a
                        // start time of 09:30:00 appears as 09:30.
                        timeTv.setText(changeDateFormat(bean.getStartTime()) + "~" + changeDateFormat(bean.getEndTime()));
                        // Each listener captures its own bean, so a click opens the detail page
                        // for that schedule's id, with the isEditSch extra set.
                        itemView.setOnClickListener(v -> {
                            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                            String url = JMessageManager.BASE_URL+ "/teamLinkH5/#/schedule/detail?scheduleId=" + bean.getId();
                            if (url.contains("?")) {
                                module.setWebUrl(url + "&token=" + DataManager.getToken());
                            } else {
                                module.setWebUrl(url + "?token=" + DataManager.getToken());
                            }
                            Log.d("this is url:", url);
                            Intent intent = new Intent(context, H5ContainerActivity.class);
                            intent.putExtra("H5Module", module);
                            intent.putExtra("isEditSch", true);
                            context.startActivity(intent);
                        });
                        scheduleLayout.addView(itemView);

                    }

                } else {
                    scheduleLv.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private String changeDateFormat(String time){
        return DateUtils.changeFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    private void addSchme(){
        // A null or empty list leaves the previous markers in place, because the map is cleared
        // and pushed only when entries exist.
        if (mScheduleCalList != null && mScheduleCalList.size() > 0){
            calendarSchemeMap.clear();
            for (int i = 0; i < mScheduleCalList.size(); i++) {
                // Any exception, such as a day string that does not split into three numbers or a
                // null status, skips that day's marker and moves on to the next entry.
                try {
                    ScheduleCalResponse response = mScheduleCalList.get(i);
                    Calendar calendar = new Calendar();
                    // The day string is split on '-' into year, month and day, and parseInt turns
                    // a part such as 03 into 3.
                    String[] dayParts = response.getDay().split("-");
                    calendar.setYear(Integer.parseInt(dayParts[0]));
                    calendar.setMonth(Integer.parseInt(dayParts[1]));
                    calendar.setDay(Integer.parseInt(dayParts[2]));
                    //有日程，打标记
                    if ("y".equals(response.getStatus())){
                        List<ScheduleCalResponse.ScheduleVOBean> scheduleList = response.getScheduleVO();
                        for (int j = 0; j < scheduleList.size(); j++) {
                            ScheduleCalResponse.ScheduleVOBean bean = scheduleList.get(j);
                            RingLog.d("scheme",bean.getStatus());
                            // Statuses m, s and r each add one scheme in the same accent color
                            // with a different label; any other value adds nothing.
                            switch (bean.getStatus()) {
                                case "m":
                                    //会议
                                    calendar.addScheme(getResources().getColor(R.color.colorAccent), "会议");
                                    break;
                                case "s":
                                    //日程
                                    calendar.addScheme(getResources().getColor(R.color.colorAccent), "日程");
                                    break;
                                case "r":
                                    //备注
                                    calendar.addScheme(getResources().getColor(R.color.colorAccent), "备注");
                                    break;
                            }
                        }
                    }
                    // Keyed by the Calendar's string form, so when two entries share a day only
                    // the later one is kept.
                    calendarSchemeMap.put(calendar.toString(), calendar);
                }catch (Exception e){

                }

            }
            // The view's markers are replaced by this map as a whole.
            calendarView.setSchemeDate(calendarSchemeMap);
        }
    }

    /**
     * Registers the activity on the event bus so that dataChanged receives AddScheduleEvent.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    //监听日程变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(AddScheduleEvent event) {
        // The list is cleared and the month last selected is requested again, this time without a
        // loading indicator.
        mScheduleCalList.clear();
        getP().getScheduleCal(monthStr);
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }
}
