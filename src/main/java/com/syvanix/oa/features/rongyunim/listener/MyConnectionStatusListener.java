/*
 * Listens for RongIM connection status changes. Only the kicked-offline status acts, by starting
 * JPushOutActivity from the application context; every other status falls to the empty default
 * branch.
 */
package com.syvanix.oa.features.rongyunim.listener;

import android.content.Intent;

import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.im.activity.JPushOutActivity;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    /**
     * 当账号在其他终端登录时会收到 KICKED_OFFLINE_BY_OTHER_CLIENT 状态回调，
     * 此时跳转到被踢下线的提示页面。
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application
                // context, not from an Activity.
                MApplication.getInstance().startActivity(new Intent(MApplication.getInstance(), JPushOutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
        }
    }
}
