/*
 * Binds one leave entry per row, turning its begin and end timestamps into a single range shown in
 * tv_time.
 */
package com.syvanix.oa.features.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.SignDayDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceLeaveAdapter extends BaseQuickAdapter<SignDayDetailBean.AttendanceLeavesBean,BaseViewHolder> {


    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    public AttendanceLeaveAdapter() {
        super(R.layout.item_attendance_leave);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignDayDetailBean.AttendanceLeavesBean beanGson) {

        try {
            // A null bean or time returns early, and a string that fails to parse is only logged;
            // in both cases tv_time keeps its earlier or layout text. format reads the yyyy-MM-dd
            // HH:mm:ss input and format2 writes both ends joined by " - ".
            if(beanGson==null||beanGson.getBeginTime()==null||
                    beanGson.getEndTime()==null){
                return;
            }
            Date date = format.parse(beanGson.getBeginTime());
            Date date2 = format.parse(beanGson.getEndTime());
            String d = format2.format(date) + " - " + format2.format(date2);
            holder.setText(R.id.tv_time, d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
