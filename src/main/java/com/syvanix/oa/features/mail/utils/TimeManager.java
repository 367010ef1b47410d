package com.syvanix.oa.features.mail.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 邮件时间的显示格式
 */
public class TimeManager {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Mail time for lists and quoted headers: "HH:mm" for today, "MM-dd HH:mm" for another day of
     * this year and "yyyy-MM-dd HH:mm" otherwise. For example, 2020-03-05 09:07 read in 2024
     * gives "2020-03-05 09:07".
     */
    public static String getMailTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != target.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Full date with the day of the week, e.g. "2024-03-05 星期二 09:07".
     */
    public static String getWeekTime2(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Date date = new Date(time);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                + " " + WEEK_DAYS[target.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
