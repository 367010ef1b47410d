package com.syvanix.oa;

import android.app.Activity;

import com.syvanix.oa.features.GuideActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.mail.MailServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs the app under Robolectric from its launcher activity against
 * the OA server stand-in and the mail server on this machine, logs in as a seeded user (-Dmobile,
 * -Dpassword) and prints what each screen shows; screenshots go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        MailServer mail = new MailServer(driver.server);
        try {
            driver.pointAppAtServer();
            Activity screen = driver.launch();
            int step = 0;
            while (screen != null) {
                step++;
                String name = screen.getClass().getSimpleName();
                System.out.println("== " + name);
                for (String text : driver.screenText()) {
                    System.out.println("   " + text);
                }
                File shot = new File("target/screens/" + step + "-" + name + ".png");
                driver.screenshot(shot);
                System.out.println("   (screenshot " + shot + ")");
                if (screen instanceof GuideActivity) {
                    driver.swipeToLastPage();
                    driver.click(R.id.startBtn);
                } else if (screen instanceof LoginActivity) {
                    driver.clickInDialog("同意");
                    driver.type(R.id.account, System.getProperty("mobile", "13800000002"));
                    driver.type(R.id.password, System.getProperty("password", "654321"));
                    driver.click(R.id.loginBtn);
                }
                screen = driver.follow(10000);
                if (screen == null && driver.lastToast() != null) {
                    System.out.println("   toast: " + driver.lastToast());
                }
            }
        } finally {
            driver.stop();
            mail.stop();
        }
    }
}
