/*
 * Covers the ways into a booked meeting. A meeting can be started or joined from the meetings
 * list, joined by number through the list's 加入会议 dialog, or joined through the 加入会议 quick entry
 * with its own search screen. Every test begins on the work tab after setUp's login and a fixed
 * pause. openMeetings then opens the list and waits for the seeded 客户需求沟通 so the list has loaded.
 * confirm drives password dialogs directly through their views, and each test ends by checking the
 * roomID extra that JanusActivity is started with.
 */
package com.syvanix.oa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starting or joining a booked meeting, and joining one by its number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class JoinMeetingTest {

    private AppDriver driver;
    /**
     * The logged-in main screen, used as the context when the quick entry is opened.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The user allowed these on an earlier run.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        main = driver.loginAs("13800000002", "654321");
        driver.clickText("工作");
        // waitFor with a condition that is never true acts as a fixed 1.5 s pause while the work
        // tab loads.
        driver.waitFor(() -> false, 1500);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private Activity openMeetings() {
        driver.clickItem("会议");
        Activity meetings = driver.follow(5000);
        assertTrue(meetings instanceof MeetingMainActivity);
        // Waiting for this seeded title means the list has loaded before a test taps in it.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("客户需求沟通"), 3000));
        return meetings;
    }

    /**
     * Targets whichever dialog is the latest, so it must run while the wanted dialog is still the
     * newest one shown.
     */
    private void typeInDialog(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /** Types the password into the app's password dialog and confirms it. */
    private void confirm(Dialog password, String text) {
        ((EditText) password.findViewById(R.id.process_dialog_edit)).setText(text);
        password.findViewById(R.id.process_dialog_positive).performClick();
        // idle runs the work the positive button posts, so the toast or the dismissal is in place
        // before the caller asserts.
        driver.idle();
    }

    @Test
    public void theHostStartsABookedMeetingAndAnAttendeeJoinsARunningOne() {
        Activity meetings = openMeetings();
        // The room that 开启 opens is 80004, reached over websocket port 8188.
        driver.clickText("开启");
        Activity room = driver.follow(5000);
        assertTrue(room instanceof JanusActivity);
        assertEquals("80004:127.0.0.1", room.getIntent().getStringExtra("roomID"));
        assertEquals("8188", room.getIntent().getStringExtra("wsPort"));

        // The room screen is now current, so the driver is pointed back at the list before the
        // next meeting is tapped.
        driver.current = meetings;
        driver.clickItem("销售周会");
        driver.follow(5000);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("加入会议"), 3000));
        // tv_go_meeting joins the running meeting from its detail screen.
        driver.click(R.id.tv_go_meeting);
        room = driver.follow(5000);
        assertTrue(room instanceof JanusActivity);
        assertEquals("80001:127.0.0.1", room.getIntent().getStringExtra("roomID"));
    }

    @Test
    public void joiningByNumberAsksAnOutsiderForThePassword() {
        openMeetings();
        driver.clickText("加入会议");
        driver.clickInDialog("加入");
        assertEquals("请输入会议号", driver.lastToast());
        // The join dialog is kept here because the password dialog will later become the latest
        // dialog.
        Dialog join = ShadowDialog.getLatestDialog();
        typeInDialog(R.id.edt_meeting_id, "80003");
        driver.clickInDialog("加入");
        // 80003 is found not to be running, so the dialog stays open and the number is retyped
        // below.
        assertTrue(driver.waitForToast("会议不在进行中，无法入会", 3000));

        ((EditText) join.findViewById(R.id.edt_meeting_id)).setText("80002");
        // Confirms on the kept join dialog directly rather than on the latest dialog.
        join.findViewById(R.id.tv_join_confirm).performClick();
        // Passes once the latest dialog is one with the password field.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.process_dialog_edit) != null, 3000));
        Dialog password = ShadowDialog.getLatestDialog();
        // An empty password and a wrong one each leave the dialog open with a toast. Only 135790
        // dismisses it and opens the room.
        confirm(password, "");
        assertEquals("请输入密码", driver.lastToast());
        confirm(password, "000000");
        assertEquals("密码错误", driver.lastToast());
        confirm(password, "135790");
        assertTrue(!password.isShowing());
        Activity room = driver.follow(5000);
        assertTrue(room instanceof JanusActivity);
        assertEquals("80002:127.0.0.1", room.getIntent().getStringExtra("roomID"));
    }

    @Test
    public void joinMeetingLooksUpTheNumberAndChecksThePassword() {
        // Opens the 加入会议 entry through WorkHelper as a home-tab shortcut would, with a bean that
        // carries only its code and name.
        QuickEntryBean entry = new QuickEntryBean();
        entry.setApplicationCode("加入会议");
        entry.setApplicationName("加入会议");
        WorkHelper.openQucikEntryApp(main, entry);
        assertTrue(driver.follow(5000) instanceof VideoMeetingJoinActivity);
        driver.click(R.id.btn_meeting_search);
        assertEquals("请输入会议编号", driver.lastToast());
        driver.type(R.id.edit_meet_num, "99999");
        driver.click(R.id.btn_meeting_search);
        // 99999 matches no meeting.
        assertTrue(driver.waitForToast("请输入正确的会议号", 3000));
        driver.type(R.id.edit_meet_num, "80003");
        driver.click(R.id.btn_meeting_search);
        // 80003 is found but may not be joined: its title still shows and the join button stays
        // disabled.
        assertTrue(driver.waitForToast("当前会议不允许加入", 3000));
        assertTrue(driver.screenText().contains("年度总结"));
        assertTrue(!driver.current.findViewById(R.id.meeting_join_Btn).isEnabled());

        driver.type(R.id.edit_meet_num, "80002");
        driver.click(R.id.btn_meeting_search);
        // A joinable number enables the button once the lookup returns.
        assertTrue(driver.waitFor(() -> driver.current.findViewById(R.id.meeting_join_Btn).isEnabled(), 3000));
        assertTrue(driver.screenText().containsAll(java.util.List.of("季度预算评审", "普通会议", "赵强")));
        driver.click(R.id.meeting_join_Btn);
        confirm(ShadowDialog.getLatestDialog(), "000000");
        assertTrue(driver.waitForToast("会议密码错误", 3000));
        driver.click(R.id.meeting_join_Btn);
        confirm(ShadowDialog.getLatestDialog(), "135790");
        assertTrue(driver.waitForToast("密码校验成功,将进入会议", 3000));
        // then the room's gateway from the coworker domain, and into the room
        Activity room = driver.follow(10000);
        assertTrue(room instanceof JanusActivity);
        // This route's intent differs from the list's: roomID ends in ":0" and the host arrives
        // separately in serverUrl.
        assertEquals("80002:0", room.getIntent().getStringExtra("roomID"));
        assertEquals("127.0.0.1", room.getIntent().getStringExtra("serverUrl"));
    }
}
