/*
 * Follows one attendee from the home tab's 会议 app into a meeting room and out again. setUp grants
 * the permissions and logs the user in, and the screen is configured at w360dp-h1000dp. The room's
 * video surface is started by hand, by calling each registered SurfaceHolder callback. After that,
 * the screen text shows the joined state, and the hang-up button finishes the room.
 */
package com.syvanix.oa.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In the meeting room (JanusActivity) on the Janus gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class InMeetingTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The user allowed these on an earlier run.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Logged in after the grants, so the app finds the permissions already given.
        driver.loginAs("13800000002", "654321");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void anAttendeeJoinsTheRoomSeesHimselfAndHangsUp() {
        driver.clickText("工作");
        // The condition is never true, so this waits the full 1.5 seconds for the home tab to load
        // its apps.
        driver.waitFor(() -> false, 1500);
        driver.clickItem("会议");
        assertTrue(driver.follow(5000) instanceof MeetingMainActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售周会"), 3000));
        driver.clickText("加入");
        Activity room = driver.follow(5000);
        assertTrue(room instanceof JanusActivity);
        // the system creates the video surface once the screen shows
        SurfaceView surface = room.findViewById(R.id.glviewglview);
        // Robolectric does not create the surface by itself, so each registered callback is told
        // the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // joined: the own tile in the people list, the microphone still off
        assertTrue(driver.waitFor(() -> driver.screenText().equals(List.of("李娜", "您还未开启语音", "李娜")), 3000));
        driver.click(R.id.img_video_hangUp);
        // Hanging up finishes the room screen.
        assertTrue(room.isFinishing());
    }
}
