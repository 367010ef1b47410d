/*
 * Checks what opening a push notification starts, for user 10002, who is logged in. Most tests
 * fake the push SDK's NOTIFICATION_OPENED broadcast with a JSON extra. One starts
 * OpenClickActivity with the payload as its data Uri, as a phone maker's channel would deliver it.
 * The payload decides the target: a workflow task opens the process page, a url opens that page,
 * an empty payload opens the messages tab and a mail type opens the mail tab. Every test reads the
 * started intent from Robolectric's queue, which the setup empties.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.jpush.OpenClickActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 李娜 (10002), logged in, opens a push notification: the push SDK hands the tap to the app's
 * receiver (NOTIFICATION_OPENED), or through a phone maker's channel to OpenClickActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpenedTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
        // Drops the screens started by logging in, so opened() only returns what the notification
        // starts.
        shadowOf(driver.app()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private Intent opened() {
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    private void notificationOpened(String extra) {
        // setPackage limits the broadcast to this app's receivers; the payload goes under the push
        // SDK's EXTRA key, and idle lets the receiver run.
        driver.app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(driver.app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        driver.idle();
    }

    @Test
    public void aWorkflowTaskNotificationOpensTheProcessDetails() {
        // A task payload has to carry the process, definition, task id and URL, which the page
        // needs.
        notificationOpened("{\"msgType\":\"task\",\"processId\":\"p88\",\"processDefId\":\"askLeave\","
                + "\"processName\":\"请假\",\"taskId\":\"t5\",\"url\":\"http://bpm.example/task/5\"}");
        Intent intent = opened();
        assertEquals(H5ContainerActivity.class.getName(), intent.getComponent().getClassName());
        H5ModuleResponse.Module module = intent.getParcelableExtra("H5Module");
        assertEquals("流程详情", module.getName());
        assertEquals("http://bpm.example/task/5", module.getWebUrl());
        // The process page receives a ProcessDetailEntity with the task id and extra_from set to
        // 2.
        assertEquals("t5", ((ProcessDetailEntity) intent.getSerializableExtra("extra_process")).getTaskID());
        assertEquals(2, intent.getIntExtra("extra_from", 0));
    }

    @Test
    public void aPlainNotificationOpensTheMessagesTab() {
        // With no type and no url, the tap falls back to the messages tab.
        notificationOpened("{}");
        Intent intent = opened();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -2 makes a missing extra fail unless the tab index happens to be -2.
        assertEquals(MApplication.messageCurrIndex, intent.getIntExtra("extra_page_position", -2));
    }

    @Test
    public void aNotificationWithALinkOpensThePage() {
        notificationOpened("{\"url\":\"http://news.example/a\"}");
        Intent intent = opened();
        assertEquals(H5ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.example/a", ((H5ModuleResponse.Module) intent.getParcelableExtra("H5Module")).getWebUrl());
    }

    @Test
    public void aMailNotificationThroughAPhoneMakersChannelOpensTheMailTab() {
        // The maker's channel wraps the app's fields in n_extras next to the notification's title
        // and text; msgType mail chooses the mail tab.
        String data = "{\"msg_id\":\"m1\",\"rom_type\":2,\"n_title\":\"新邮件\",\"n_content\":\"您有一封新邮件\","
                + "\"n_extras\":{\"msgType\":\"mail\",\"to\":\"lina@oa.example\"}}";
        driver.show(new Intent(driver.app(), OpenClickActivity.class).setData(Uri.parse(data)));
        Intent intent = opened();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MApplication.mailCurrIndex, intent.getIntExtra("extra_page_position", -2));
    }
}
