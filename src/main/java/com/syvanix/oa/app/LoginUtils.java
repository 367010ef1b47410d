package com.syvanix.oa.app;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvanix.oa.features.main.LoginActivity;

import io.rong.imkit.RongIM;

/**
 * Ends the user's session.
 */
public class LoginUtils {

    /**
     * Drops the IM connection and the saved login, closes every screen and opens the login screen.
     */
    public static void logout() {
        disConnect();
        DataManager.setToken("");
        DataManager.setIsLogined(false);
        ActivityUtils.finishAllActivities();
        MApplication.getInstance().startActivity(new Intent(MApplication.getInstance(), LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Drops the IM connection; the login stays.
     */
    public static void disConnect() {
        RongIM.getInstance().disconnect();
    }

    /**
     * Closes every screen; the login stays for the next start.
     */
    public static void exit() {
        ActivityUtils.finishAllActivities();
    }
}
