package com.syvanix.oa.features.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ljy.devring.other.toast.RingToast;

/**
 * Network state for the meeting screen.
 */
public class NetUtil {

    /**
     * 没有网络
     */
    public static final int NETWORK_NONE = -1;
    /**
     * 移动网络
     */
    public static final int NETWORK_MOBILE = 0;
    /**
     * 无线网络
     */
    public static final int NETWORK_WIFI = 1;

    private static PhoneStateListener sSignalListener;

    /**
     * The type of the active connection: NETWORK_WIFI, NETWORK_MOBILE, or NETWORK_NONE when there
     * is no connected network (or one of another type).
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }

    /**
     * Watches the mobile signal while on mobile data and warns once the signal drops below two
     * bars (of four), the same warning the screen gives for a weak Wi-Fi signal.
     */
    public static void getPhoneState(Context context) {
        Context appContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener must be created on a thread with a looper; its callbacks come there.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            if (sSignalListener != null) {
                telephonyManager.listen(sSignalListener, PhoneStateListener.LISTEN_NONE);
            }
            sSignalListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    if (getNetWorkState(appContext) == NETWORK_MOBILE && signalStrength.getLevel() < 2) {
                        RingToast.show("网络信号不稳定");
                    }
                }
            };
            telephonyManager.listen(sSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        });
    }
}
