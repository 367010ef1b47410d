// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the push SDK. This stand-in connects to no push service: it records what it is
 * asked and answers from that record.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static Context sContext;
    private static boolean sDebugMode;
    private static boolean sPushStopped;
    private static BasicPushNotificationBuilder sDefaultBuilder;
    private static java.util.Set<String> sTags = new java.util.LinkedHashSet<>();
    private static String sAlias;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sPushStopped = false;
        log("init");
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
        log("resumePush");
    }

    /**
     * Reports that the user opened the notification msgId, delivered through the vendor channel
     * whichPushSdk.
     */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
        log("reportNotificationOpened msgId=" + msgId + ", whichPushSdk=" + whichPushSdk);
    }

    /**
     * Replaces the device's tags; sequence identifies the request.
     */
    public static void setTags(Context context, int sequence, java.util.Set<String> tags) {
        sTags = new java.util.LinkedHashSet<>(tags);
        log("setTags sequence=" + sequence + ", tags=" + sTags);
    }

    /**
     * Sets the device's alias; sequence identifies the request.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        log("setAlias sequence=" + sequence + ", alias=" + alias);
    }

    private static void log(String message) {
        if (sDebugMode) {
            Log.d(TAG, message);
        }
    }
}
