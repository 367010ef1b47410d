/*
 * Walks the settings screen opened by the 我的 tab's right button, one entry after another in a
 * single test: the shown version, the update check, the password change, feedback and logout. Each
 * entry opens a new screen, so the test points driver.current back at the saved settings activity
 * before the next click. The view is then looked up there. Logout ends the test on LoginActivity
 * with the login state cleared.
 */
package com.syvanix.oa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.account.SettingActivity;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen, from the button at the top of the "我的" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void settingsEntries() throws Exception {
        driver = new AppDriver();
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
        driver.clickText("我的");
        driver.click(R.id.rightBtn);
        Activity settings = driver.follow(3000);
        assertTrue(settings instanceof SettingActivity);
        // The version shown must be V1.0.5.
        assertTrue(driver.screenText().contains("V1.0.5"));

        driver.clickItem("版本更新");
        // The update check answers with a toast and opens no screen, so current is still the
        // settings screen for the next click.
        assertTrue(driver.waitForToast("没有新版本", 5000));

        driver.click(R.id.change_password_rl);
        assertTrue(driver.follow(3000) instanceof ModifyPasswordActivity);
        // The password change screen opens with the logged-in number already filled in.
        assertEquals("13800000002", ((TextView) driver.current.findViewById(R.id.account)).getText().toString());

        // After follow, current is the password screen; setting it back lets the next click find
        // rl_feedback on the settings screen.
        driver.current = settings;
        driver.click(R.id.rl_feedback);
        assertTrue(driver.follow(3000) instanceof FeedbackSubmitActivity);

        driver.current = settings;
        driver.click(R.id.logoutBtn);
        // Logout asks for confirmation in a dialog before returning to the login screen.
        driver.clickInDialog("确定");
        assertTrue(driver.follow(3000) instanceof LoginActivity);
        assertFalse(DataManager.isLogined());
    }
}
