/*
 * Sets the unread count shown on the app's launcher icon, with one public method per launcher.
 * Huawei is reached through a launcher content provider call, vivo and the generic path through
 * broadcasts, and Xiaomi through a posted notification whose MIUI-specific message count is set by
 * reflection. The Samsung path both posts a badge notification and sends the count broadcast.
 * Static state is shared across calls: the last MIUI count, used to skip repeats, and a rising
 * notification id for MIUI posts. Errors are mostly printed or logged and swallowed, except in
 * setVivoBadgeNum and setGoogleBadgeNum, which let them reach the caller.
 */
package com.syvanix.oa.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BadgeNumUtils {

    private static ResolveInfo resolveInfo;
    /**
     * Incremented after every MIUI post, so each badge notification gets a new id; it is never
     * reset and is shared by all callers.
     */
    private static int notificationId = 0;
    /**
     * Last count passed to setBadgeNumMIUI; starts at 0.
     */
    private static int miuiCount;


    /**
     * Asks the launcher settings provider to store the count through the change_badge call; the
     * bundle names a fixed package and activity class rather than values read from the context.
     * Any exception from the call is printed and logged, never rethrown.
     */
    public static void setBadgeNumHuaWei(Context context, int count) {
        try {
            LogUtils.d("setBadgeNum", count);
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.syvanix.yingjiang");
            bundle.putString("class", "com.syvanix.oa.features.SplashActivity");
            bundle.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("setBadgeNum", e.toString());
        }
    }

    public static void setBadgeNumMIUI(Context context, int count) {
        // Repeated counts are dropped. Because miuiCount starts at 0, a first call with 0 returns
        // here without cancelling any notification.
        if (miuiCount ==  count){
            return;
        }
        // Recorded before the manufacturer check, so on other devices the value still changes and
        // a later identical call is skipped.
        miuiCount = count;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            tryNewMiuiBadge(context,count);
        }

    }

    private static void tryNewMiuiBadge(Context context, int count) {
        LogUtils.d("tryNewMiuiBadge","小米角标");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // A zero or negative count clears the badge by cancelling every notification this app has
        // posted, not only badge ones.
        if (count <= 0) {
            manager.cancelAll();
            return;
        }
        // On Android O and later a notification needs a channel; creating the existing "badge"
        // channel again on later calls does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "badge";
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);

            manager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0, so repeat calls get back the matching PendingIntent for
        // MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification badge = new NotificationCompat.Builder(context, "badge")
                .setContentTitle("通知")
                .setContentText("您有" + count + "条消息")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId("badge")
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();
        // Clears earlier notifications first so only the notification posted below remains.
        manager.cancelAll();
        // MIUI 通过 extraNotification.setMessageCount 设置角标数
        try {
            // On builds whose Notification class has no extraNotification field this throws; the
            // exception is printed and the notification is still posted, with only setNumber
            // carrying the count.
            Field field = badge.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(badge);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Post-increment: the first post uses id 0, the next 1, and so on.
        manager.notify(notificationId++, badge);
    }


    /**
     * Broadcasts the count with this app's package and launch activity class. There is no try
     * block, so failures from resolving the launch activity or sending reach the caller. The count
     * is sent as given, including zero.
     */
    public static void setVivoBadgeNum(Context context, int count) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        String launcherClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
        LogUtils.d("setVivoBadgeNum","1111111111111111111111111111111");
        intent.putExtra("className", launcherClassName);
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
        LogUtils.d("setVivoBadgeNum","2222222222222222222222222222");
    }

    /**
     * Posts a badge notification and then broadcasts BADGE_COUNT_UPDATE. Returns true only when
     * the broadcast is sent; false for a count of zero or less, a missing NotificationManager, an
     * empty launch class name, or any exception.
     */
    public static boolean setSamsungBadge(Context context, int count) {
        // Nothing is cancelled here, so a count of 0 leaves any earlier badge notification in
        // place.
        if (count <= 0) {
            return false;
        } else {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 0: each call replaces the previous badge notification instead of adding
                // another.
                int notificationCode = 0;
                if (manager == null) {
                    return false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "badge";
                        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setShowBadge(true);

                        manager.createNotificationChannel(channel);
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    Notification badge = new NotificationCompat.Builder(context, "badge")
                            .setContentTitle("通知")
                            .setContentText("您有" + count + "条消息")
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setChannelId("badge")
                            .setNumber(count)
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .build();
                    manager.notify(notificationCode, badge);

                    // Checked after notify, so a false result can still follow a posted
                    // notification.
                    String launcherClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
                    if (TextUtils.isEmpty(launcherClassName)) {
                        return false;
                    } else {
                        String packageName = context.getPackageName();
                        Intent intent1 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                        intent1.putExtra("badge_count", count);
                        intent1.putExtra("badge_count_package_name", packageName);
                        intent1.putExtra("badge_count_class_name", launcherClassName);
                        context.sendBroadcast(intent1);
                        return true;

                    }

                }
            } catch (Exception e) {
                LogUtils.d("setSamsungBadge Exception", e.toString());
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Throws below Android O. The class-name extra carries this app's launch activity class.
     */
    public static void setGoogleBadgeNum(Context context, int number) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new Exception("error launcher not suppor google");
        }
        // Same action and extras as the broadcast in setSamsungBadge, but no notification is
        // posted, and the count is sent even when it is 0 or negative.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }

}
