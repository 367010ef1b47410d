/*
 * Holds one timestamp and compares it with the device's current time on every getDetailTime call:
 * first by calendar year, then by day of year. The same object can therefore give a different
 * label later.
 */
package com.syvanix.oa.features.im.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天记录时间的显示：今天显示时分，昨天显示"昨天 时分"，今年显示月日，更早显示年月日
 */
public class TimeFormat {

    private Context mContext;
    private long mTimeStamp;

    public TimeFormat(Context context, long timeStamp) {
        mContext = context;
        mTimeStamp = timeStamp;
    }

    public String getDetailTime() {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mTimeStamp);
        Date date = new Date(mTimeStamp);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        // A timestamp later in the same year gives a negative difference and falls through to
        // MM-dd. For example, a message two days old gives 2 and shows as MM-dd, not "昨天".
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }
}
