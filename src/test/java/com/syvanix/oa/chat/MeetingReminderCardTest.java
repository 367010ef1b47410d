/*
 * Checks the meeting reminder card in a private chat with user 10004 and the reminder screen it
 * relates to. tapReminder delivers a card naming a room, theme and time, opens that chat from the
 * messages tab, and taps the card. It returns the MeetingRemindDialog that appears once the
 * meeting's state is known; each test then checks the join or cancel branch. The last test starts
 * MeetRemindActivity straight from an Intent and walks its password dialog through an empty, a
 * wrong and a right password.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.MeetRemindActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingRemindCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.dialog.MeetingRemindDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 赵强 (10004) sends 李娜 a reminder of one of his booked meetings (seed-meeting.json); tapping the
 * card asks the server for the meeting's state and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingReminderCardTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** The reminder arrives, its chat is opened from the messages tab and the card tapped. */
    private Dialog tapReminder(String roomId, String theme, String time) {
        // The card carries the sender's name, the room number, the theme and the time text shown
        // to the user.
        MeetingRemindCustomMessage card = new MeetingRemindCustomMessage("赵强", roomId, theme, time);
        card.setUserInfo(new UserInfo("10004", "赵强", null));
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, card), "10004");
        driver.idle();
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // The card's text is the theme followed by a fixed sentence.
        assertTrue(driver.screenText().contains(theme + "的会议即将开始，请准时参加!"));
        // Empties Robolectric's queue of started activities, so later reads only see what tapping
        // the card starts.
        shadowOf(driver.app()).clearNextStartedActivities();
        driver.click(R.id.jmui_picture_iv);
        // The dialog only appears after the meeting's state comes back, hence the wait rather than
        // a direct read.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetingRemindDialog, 3000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRunningMeetingIsJoinedFromItsReminder() {
        // Today's date with a morning time range; room 80001 is expected to be running, so the
        // dialog offers 去开会.
        tapReminder("80001", "销售周会", LocalDate.now() + " 10:00 至 11:00");
        driver.clickInDialog("去开会");
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null, 3000);
        assertEquals(JanusActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("appointment", false));
        // The joined room's id is the room number with ":0" appended, and appointment is set to
        // true.
        assertEquals("80001:0", next[0].getStringExtra("roomID"));
    }

    @Test
    public void aCancelledMeetingCannotBeJoined() {
        // Tomorrow's date, for room 80003, which is expected to be cancelled.
        Dialog dialog = tapReminder("80003", "年度总结", LocalDate.now().plusDays(1) + " 09:00 至 10:00");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_cancel).getVisibility());
        // A cancelled meeting shows the cancel mark and hides the join button, leaving only 我知道了.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_goto_meet).getVisibility());
        driver.clickInDialog("我知道了");
        assertTrue(!dialog.isShowing());
    }

    /** Nothing in the app starts the reminder screen; it is started with the extras its code reads. */
    @Test
    public void theReminderScreenAsksTheMeetingsPasswordBeforeJoining() {
        // gomeetEnable, isOngoing and isNeedPwd together make the join button ask for a password
        // first.
        driver.show(new Intent(driver.app(), MeetRemindActivity.class).putExtra("theme", "季度预算评审")
                .putExtra("host", "赵强").putExtra("num", "80002").putExtra("gomeetEnable", true)
                .putExtra("isOngoing", true).putExtra("isNeedPwd", true));
        assertTrue(driver.screenText().containsAll(List.of("主题:季度预算评审", "邀请人:赵强", "会议号:80002")));
        shadowOf(driver.app()).clearNextStartedActivities();
        // Trace of the three tries: "" is refused locally with 请输入密码, and "000000" is refused with
        // 会议密码错误 after the check. "135790" has no check in the loop; its result is the started
        // meeting read below.
        for (String password : new String[]{"", "000000", "135790"}) {
            driver.click(R.id.btn_goto_meet);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.process_dialog_edit)).setText(password);
            driver.clickInDialog("确定");
            if (password.isEmpty()) {
                assertEquals("请输入密码", driver.lastToast());
            } else if (password.startsWith("0")) {
                assertTrue(driver.waitFor(() -> "会议密码错误".equals(driver.lastToast()), 3000));
            }
        }
        Intent[] next = new Intent[1];
        // The queue was cleared before the loop, so the first intent found is the one the accepted
        // password started.
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null, 3000);
        assertEquals(JanusActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("80002:0", next[0].getStringExtra("roomID"));
    }
}
