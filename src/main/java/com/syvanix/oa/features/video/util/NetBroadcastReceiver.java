/*
 * Turns each CONNECTIVITY_ACTION broadcast into one int state from NetUtil.getNetWorkState and
 * passes it to a single optional listener. A listener set later replaces the earlier one.
 */
package com.syvanix.oa.features.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Reports every connectivity change as a NetUtil network state.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetChangeListener netChangeListener;

    public interface NetChangeListener {
        /**
         * @param status NetUtil.NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE
         */
        void onChangeListener(int status);
    }

    public void setNetChangeListener(NetChangeListener netChangeListener) {
        this.netChangeListener = netChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The state is read fresh from ConnectivityManager, not from
        // the intent extras, and it is read even when no listener is set.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int status = NetUtil.getNetWorkState(context);
            if (netChangeListener != null) {
                netChangeListener.onChangeListener(status);
            }
        }
    }
}
