/*
 * Drives the login screen end to end. Before each test, @Before builds a fresh driver, points the
 * app at the test server and launches it. It then steps past the guide pages and accepts the
 * consent dialog, so every test starts on LoginActivity. The login helper only fills the two
 * fields and taps the button. Each test judges the outcome by the screen follow returns, by the
 * last toast, or by the saved login state and the shared base URL. The driver is stopped after
 * every test.
 */
package com.syvanix.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.ServerSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppDriver driver;

    @Before
    public void openLogin() throws Exception {
        driver = new AppDriver();
        driver.pointAppAtServer();
        driver.launch();
        // The screen after the splash is followed without a check; the swipe and start button
        // below assume it is the guide.
        driver.follow(10000);
        driver.swipeToLastPage();
        driver.click(R.id.startBtn);
        assertTrue(driver.follow(5000) instanceof LoginActivity);
        // Accepted once here so that no test has to deal with the dialog itself.
        driver.clickInDialog("同意");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void login(String mobile, String password) {
        driver.type(R.id.account, mobile);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
    }

    @Test
    public void seededUserLogsInAndTheSavedTokenLogsInAgain() {
        login("13800000002", "654321");
        assertTrue(driver.follow(10000) instanceof MainActivity);
        assertTrue(DataManager.isLogined());

        // Closing every screen and launching again goes back through the splash. Reaching
        // MainActivity without typing anything shows the saved login is used.
        driver.closeAll();
        assertTrue(driver.launch() instanceof SplashActivity);
        assertTrue(driver.follow(10000) instanceof MainActivity);
    }

    @Test
    public void tenantOnOaLogsInThroughTheUWorkerStep() {
        login("13800000001", "123456");
        assertTrue(driver.follow(10000) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordGetsTheServerMessage() {
        login("13800000002", "wrong");
        // A null from follow means no new screen opened, so the app stayed on the login screen and
        // only the toast reports the refusal.
        assertNull(driver.follow(3000));
        assertEquals("用户名或密码错误", driver.lastToast());
    }

    @Test
    public void customServerTurnedOffGoesBackToTheDefaultServer() {
        driver.click(R.id.tv_server_set);
        assertTrue(driver.follow(3000) instanceof ServerSetActivity);
        ((CompoundButton) driver.current.findViewById(R.id.switch_server_diy)).setChecked(false);
        driver.click(R.id.tv_server_save);

        // Saving with the switch off resets the shared base URL field at once, before the login
        // below relies on it.
        assertEquals("https://app.oa.example/", JMessageManager.BASE_URL);
        assertTrue(driver.back() instanceof LoginActivity);
        login("13800000002", "654321");
        assertTrue(driver.follow(10000) instanceof MainActivity);
    }

    @Test
    public void emptyFieldsAreRefused() {
        login("", "");
        // The two fields are refused one at a time: first the empty number, then the empty
        // password once a number is present.
        assertEquals("请输入手机号", driver.lastToast());
        login("13800000002", "");
        assertEquals("请输入密码", driver.lastToast());
    }
}
