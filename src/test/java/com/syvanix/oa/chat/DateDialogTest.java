/*
 * Opens TimeMatchDialogActivity with a date as its Uri data. The test then checks that choosing
 * leave starts H5ContainerActivity on the process-start page, with the session token and a begin
 * time built from that date.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.im.activity.TimeMatchDialogActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.net.URLDecoder;
import java.time.Year;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date dialog (TimeMatchDialogActivity, started with the matched date as its data): a leave
 * request from that date.
 */
@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginAs("13800000002", "654321");
        // Drops the activities started during login, so the next started intent read is the
        // dialog's.
        shadowOf(driver.app()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void aDateStartsALeaveRequestFromThatMorning() throws Exception {
        driver.show(new Intent(driver.app(), TimeMatchDialogActivity.class).setData(Uri.parse("time:3月5日")));
        assertTrue(driver.screenText().contains("3月5日可能是一个时间,您可以进行以下操作"));
        driver.clickText("请假");
        Intent intent = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The module's web URL is percent-decoded first so the JSON can be compared as plain text.
        String url = URLDecoder.decode(((H5ModuleResponse.Module) intent.getParcelableExtra("H5Module")).getWebUrl(), "UTF-8");
        assertTrue(url.startsWith(JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId="));
        assertTrue(url.contains("token=" + DataManager.getToken()));
        // The date has no year, so the current year is used: "3月5日" becomes "<year>-03-05", and
        // the time is fixed at 08:00.
        assertTrue(url.endsWith("initialData={\"beginTime\":\"" + Year.now() + "-03-05 08:00\"}"));
        // The dialog finishes itself after the choice.
        assertTrue(driver.current.isFinishing());
    }
}
