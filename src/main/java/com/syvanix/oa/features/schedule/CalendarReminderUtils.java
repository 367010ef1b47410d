/*
 * Writes events and reminders into the Android system calendar through the CalendarContract
 * content provider, reads and deletes events there, and opens the system new-event screen.
 * addCalendarEvent first calls checkAndAddCalendarAccount, which reuses the first calendar row it
 * finds or inserts a local calendar as a sync adapter and then queries again. It then inserts the
 * event, and a reminder that points at the new event's id. deleteCalendarEvent and getCalendarData
 * scan the whole events table with no selection. A failed lookup or insert ends the call silently,
 * and the caller gets no result.
 */
package com.syvanix.oa.features.schedule;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CalendarDataEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * @Description: 插入系统日历表格
 */
public class CalendarReminderUtils {
    //系统日历账户地址
    private static final String CALENDER_URL = "content://com.android.calendar/calendars";
    //系统日历事件地址
    private static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    //系统日历提醒地址
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    //手机日历
    private static String calanderEventURL;


    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     * 获取账户成功返回账户id，否则返回 -1
     */
    public static int checkAndAddCalendarAccount(Context context) {
        // Any existing calendar row counts, not only one this class created, and a non-negative id
        // is used as is.
        int accountId = checkCalendarAccount(context);
        if (accountId >= 0) {
            return accountId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // The id from the insert is not returned; the calendars are queried again and the
                // first row's id is returned, which may be another row if other calendars exist.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // A query with no projection or selection returns every calendar the provider exposes; a
        // null cursor is treated as having no account.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
        if (cursor == null) { return -1; }
        int ccountId = -1;
        try {
            int count = cursor.getCount();
            //存在现有账户，取第一个账户的id返回
            if (count > 0) {
                cursor.moveToFirst();
                // Only the first row is read, so with several calendars the result depends on the
                // provider's row order.
                ccountId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ccountId;
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // Name and email come from the current user's data in DataManager; the email serves as
        // both account name and owner account.
        value.put(CalendarContract.Calendars.NAME, DataManager.getName());
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, DataManager.getEmail());
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.uWorker");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DataManager.getName() + "账户");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, DataManager.getEmail());
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The provider accepts calendar inserts only from a sync adapter, so the URI is flagged as
        // one and carries the same account name and type that are put in the values above.
        calendarUri = calendarUri.buildUpon()
                //调用者是SyncAdapter
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                //设置用户名
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, DataManager.getEmail())
                //设置账户类型
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.uWorker")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing id segment of the returned row URI; a null URI means the
        // insert failed.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     */
    public static void addCalendarEvent(Context context, String title, String description, String location, long startMillis, long endMillis, int remindTime){
        if (context == null) {
            return;
        }
        //获取日历账户id
        int calId = checkAndAddCalendarAccount(context);
        if (calId < 0) {
            //获取账户id失败直接返回
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        // The calendar keeps the last value set, so end equals endMillis.
        calendar.setTimeInMillis(endMillis);
        long end = calendar.getTime().getTime();
        // DTSTART and DTEND take epoch milliseconds.
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        //添加入账户
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        //设置开始时间
        event.put(CalendarContract.Events.DTSTART, startMillis);
        //设置终止时间
        event.put(CalendarContract.Events.DTEND, end);
        //状态
        event.put(CalendarContract.Events.STATUS, 1);
        event.put(CalendarContract.EventsEntity.HAS_ALARM, 1);//设置有闹钟提醒
        // The zone is fixed rather than taken from TimeZone.getDefault() as in addCalendarAccount.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//时区
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event); //添加事件
        if (newEvent == null) {
            //添加日历事件失败直接返回
            return;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder is tied to the event by the id parsed from the inserted event's URI, so it
        // can only be written after the event insert succeeds.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前 remindTime 小时提醒
        values.put(CalendarContract.Reminders.MINUTES, remindTime * 60);
        // Together with MINUTES above, which is built from remindTime in hours, for example
        // remindTime 2 giving 120 minutes, this asks for an alert that far before the start; the
        // insert result is not checked.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
    }
    
    /**
     * 删除日历事件
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null) {
            return;
        }
        // Every event the provider returns, across all calendars, is read and matched on title
        // alone.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        try {
            if (eventCursor == null) {
                //查询返回空值
                return;
            }
            int count = eventCursor.getCount();
            //存在现有事件
            if (count > 0) {
                eventCursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty title matches nothing; every event whose title is exactly
                    // equal is deleted, not just the first one.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            //事件删除失败
                            return;
                        }
                    }
                    // The cursor advances whether or not a row was deleted, which keeps i and the
                    // cursor position in step.
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 打开手机日历
     * @param context
     * @param calendarTitle
     * @param startMillis
     * @param endMillis
     * @param description
     */
    public static void openCalendar(Context context, String calendarTitle, long startMillis, long endMillis, String description){
        // Picks the events URI by platform level and stores it in the static field, which then
        // serves as the data of the insert intent.
        if (Build.VERSION.SDK_INT >= 8) {
        	calanderEventURL = "content://com.android.calendar/events";
        } else {
        	calanderEventURL = "content://calendar/events";
        }
        // ACTION_INSERT opens the calendar app's new-event screen, prefilled with these begin and
        // end times, title and description.
        context.startActivity(new Intent(Intent.ACTION_INSERT)
        .setData(Uri.parse(calanderEventURL))
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
        .putExtra(CalendarContract.Events.TITLE, calendarTitle)//事件标题
        .putExtra(CalendarContract.Events.DESCRIPTION, description)//事件内容
        );
    }
    
    /**
     * Copies title, start, end, description and location of every event the provider returns into
     * a new list in cursor order; dtstart and dtend are read as strings, so the entities hold
     * epoch milliseconds as text.
     */
    public static List<CalendarDataEntity> getCalendarData(Context mContext){
		// calendar数据库字段信息；
    	Uri calendarUri = Uri.parse("content://com.android.calendar/events");
    	Cursor cursor = mContext.getContentResolver().query(calendarUri, null, null, null, null);
    	List<CalendarDataEntity> calendarList = new ArrayList<CalendarDataEntity>();
    	String title = "";
		String start = "";
		String end = "";
		String description = "";
		String location = "";
    	// moveToNext from the position before the first row visits each row once, and an empty
    	// cursor gives an empty list.
    	while(cursor.moveToNext()){
        	title = cursor.getString(cursor.getColumnIndex("title"));
        	start = cursor.getString(cursor.getColumnIndex("dtstart"));
        	end = cursor.getString(cursor.getColumnIndex("dtend"));
        	description = cursor.getString(cursor.getColumnIndex("description"));
        	location = cursor.getString(cursor.getColumnIndex("eventLocation"));
        	CalendarDataEntity calendarEntity=new CalendarDataEntity();
        	calendarEntity.setTitle(title);
        	calendarEntity.setStartTime(start);
        	calendarEntity.setEndTime(end);
        	calendarEntity.setDescription(description);
        	calendarEntity.setLocation(location);
            calendarList.add(calendarEntity);
        }
    	cursor.close();
    	return calendarList;
	}
}
