/*
 * Posts and cancels one status bar notification through a single lazily created instance that
 * keeps the application context and the system NotificationManager. Every notification uses the
 * same id, so a new one replaces the one shown and cancelNotification removes whichever is
 * current.
 */
package com.syvanix.oa.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syvanix.oa.R;

/**
 * Shows and cancels the app's one status bar notification (for example the running video
 * meeting).
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "oa_notification";
    private static final String CHANNEL_NAME = "通知";
    private static final int NOTIFICATION_ID = 1001;

    private static NotificationUtils instance;

    private Context mContext;
    private NotificationManager mManager;

    private NotificationUtils(Context context) {
        // The application context is held because the instance lives as long as the process.
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification is shown only on a registered channel, so the channel is
        // created here once, before sendNotification can run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotificationUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get this instance whatever
            // context they pass.
            instance = new NotificationUtils(context);
        }
        return instance;
    }

    /**
     * @param ongoing true keeps the notification until cancelNotification, the user cannot swipe
     *                it away
     */
    public void sendNotification(String title, String content, boolean ongoing) {
        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
        mManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotification() {
        mManager.cancel(NOTIFICATION_ID);
    }
}
