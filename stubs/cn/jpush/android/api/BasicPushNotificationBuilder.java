// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Settings for the notifications the push SDK shows: Notification flags and defaults.
 */
public class BasicPushNotificationBuilder {
    public int notificationFlags;
    public int notificationDefaults;

    private final Context mContext;

    public BasicPushNotificationBuilder(Context context) {
        mContext = context;
    }
}
