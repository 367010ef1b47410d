/*
 * Checks the first-run path. Launching shows the splash, the splash hands over to the guide, and
 * swiping to the guide's last page and tapping its start button opens the login screen. A fresh
 * driver is built before the test and stopped after it.
 */
package com.syvanix.oa;

import static org.junit.Assert.assertTrue;

import com.syvanix.oa.features.GuideActivity;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.main.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void firstRunShowsSplashThenGuideThenLogin() {
        driver.pointAppAtServer();
        assertTrue(driver.launch() instanceof SplashActivity);
        assertTrue(driver.follow(10000) instanceof GuideActivity);
        driver.swipeToLastPage();
        driver.click(R.id.startBtn);
        assertTrue(driver.follow(5000) instanceof LoginActivity);
    }
}
