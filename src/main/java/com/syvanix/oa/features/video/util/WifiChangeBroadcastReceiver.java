/*
 * Checks each RSSI_CHANGED_ACTION broadcast, maps the new RSSI to a level from 0 to 4 and shows a
 * toast at level 0 or 1.
 */
package com.syvanix.oa.features.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.other.toast.RingToast;

/**
 * Hears Wi-Fi signal strength changes and warns when the signal drops below two bars (of five).
 */
public class WifiChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
            // Integer.MIN_VALUE is the default for a missing extra, so a broadcast without an RSSI
            // is skipped rather than counted as the weakest signal.
            if (rssi == Integer.MIN_VALUE) {
                return;
            }
            int signal = WifiManager.calculateSignalLevel(rssi, 5);
            LogUtils.d("rssi", signal);
            if (signal < 2) {
                RingToast.show("网络信号不稳定");
            }
        }
    }
}
