/*
 * Converts between date strings, Date objects and millisecond timestamps, and builds relative
 * labels such as a time, 昨天 or a weekday name. Most methods create a new SimpleDateFormat per call
 * in the default locale and time zone; toDate and isToday instead reuse per-thread formatters held
 * in ThreadLocal fields, because SimpleDateFormat is not thread-safe. Parse errors are caught and
 * turned into null, 0, false, the input string or today's weekday depending on the method.
 */
package com.syvanix.oa.utils;

import com.blankj.utilcode.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    // 将日期字符串转为星期
    public static String dateToWeek(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[]  weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        // If parsing fails, cal keeps the current time, so today's weekday is returned.
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly: Sunday gives 0, 星期日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0){
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 将yyyy-MM-dd字符串转为日期
     */
    public static Date stringToDate(String time) {
        // Returns null when time does not parse.
        SimpleDateFormat sdf = new SimpleDateFormat(YMD);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss字符串转为时间戳
     */
    public static long stringToDateLong(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_HMS);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not parse gives 0.
        return date == null ? 0 : date.getTime();
    }


    public static String Date2String(Date now) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_HMS);

        return sdf.format(now);
    }

    /**
     * 判断是否为日期格式
     */
    public static boolean checkDate(String str) {

        DateFormat format = new SimpleDateFormat(YMD_HMS);
        DateFormat format1 = new SimpleDateFormat(YMD_HMS1);
        boolean res = false;
        Date date;
        String strResult;
        Date date1;
        String strResult1;
        try {
            // Both formats must parse str, or the catch leaves res false. The result then has to
            // equal str exactly after formatting back, which rejects values the lenient parser
            // rolls over: a day 32 parses but formats as a day of the next month, so the strings
            // differ.
            date = format.parse(str);
            date1 = format1.parse(str);
            strResult = format.format(date);
            strResult1 = format1.format(date1);
            // The second pattern has a one-digit month, so a month written as 3 matches only
            // through strResult1 and a month written as 03 only through strResult; months 10 to 12
            // match both.
            if (str.equals(strResult) || str.equals(strResult1)) {
                res = true;
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long time) {
        String timeString;
        String std_pattern = "yy/MM/dd";
        String[]  weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar now = Calendar.getInstance();
            Calendar sub = Calendar.getInstance();
            sub.setTimeInMillis(time);
            // Year, month and week of month must all match before the day difference is used;
            // anything older or in another week falls to yy/MM/dd.
            if (now.get(Calendar.YEAR) == sub.get(Calendar.YEAR)) {
                if (now.get(Calendar.MONTH) == sub.get(Calendar.MONTH)) {
                    // Week boundaries follow the default locale's first day of week, so whether
                    // two days share a week can differ between locales.
                    if (now.get(Calendar.WEEK_OF_MONTH) == sub.get(Calendar.WEEK_OF_MONTH)) {
                        // Example: now on the 14th and time on the 12th of the same week gives 2,
                        // so the weekday name is shown. A time later than now in the same week
                        // gives a negative difference and takes the default branch.
                        switch (now.get(Calendar.DAY_OF_MONTH) - sub.get(Calendar.DAY_OF_MONTH)) {
                            case 0:
                                timeString = getTime(time, "HH:mm");
                                break;
                            case 1:
                                timeString = "昨天";
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                timeString = weekDays[sub.get(Calendar.DAY_OF_WEEK) - 1];
                                break;
                            default:
                                timeString = getTime(time, std_pattern);
                        }
                    } else {
                        timeString = getTime(time, std_pattern);
                    }
                } else {
                    timeString = getTime(time, std_pattern);
                }
            } else {
                timeString = getTime(time, std_pattern);
            }
        } catch (Exception e) {
            LogUtils.e("getTimeString", e.getMessage());
            // Any exception yields an empty label.
            timeString = "";
        }
        return timeString;
    }

    public static String gethourandmin(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException to
     * the caller.
     */
    public static String getTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static String getyeartime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * Static initializers run before any static method can be called, so the methods above can use
     * these patterns even though they are declared later.
     */
    private static String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    private static String YMD = "yyyy-MM-dd";
    private static String YMD_HMS1 = "yyyy-M-dd HH:mm:ss";
    /**
     * Each thread gets its own yyyy-MM-dd parser, used by toDate.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(YMD);
        }
    };

    /**
     * Same pattern as dateFormater; used only by isToday to format both dates for comparison.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 判断给定字符串时间是否为今日
     */
    public static boolean isToday(String sdate) {
        boolean b = false;
        Date time = toDate(sdate);
        Date today = new Date();
        if (time != null) {
            // Compares the calendar day as yyyy-MM-dd text, so the clock time is ignored.
            String nowDate = dateFormater2.get().format(today);
            String timeDate = dateFormater2.get().format(time);
            if (nowDate.equals(timeDate)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 将字符串转位日期类型
     */
    public static Date toDate(String sdate) {
        try {
            // parse(String) may stop before the end of the text, so a string with a trailing time
            // still yields that day at midnight.
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 将一种时间格式转换成另一种时间格式
     *
     * @param strTime      待转换的时间
     * @param oldPattern   待转换时间的格式
     * @param newPattern   需要转换成的时间格式
     * @return 转换后的结果，失败时返回原字符串
     */
    public static String changeFormat(String strTime, String oldPattern, String newPattern) {
        String newTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(oldPattern);
            Date date = format.parse(strTime);
            // The same formatter is switched to the new pattern, keeping its locale and time zone.
            format.applyPattern(newPattern);
            newTime = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return strTime;
        }
        return newTime;
    }

}
