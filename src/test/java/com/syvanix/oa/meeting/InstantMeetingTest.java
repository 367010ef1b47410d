/*
 * Drives the logged-in app through instant meetings with the AppDriver. One test starts an audio
 * meeting from the meetings screen and fakes the invitee's answer. The other fakes incoming
 * invitations and taps refuse or answer on the ringing screen. Incoming messages are injected with
 * RongIMClient.receiveMessage, and the replies the app sends are read back from the private chat
 * history with the invitee. Each test relies on setUp's login and granted permissions, and
 * tearDown stops the driver.
 */
package com.syvanix.oa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Instant audio and video meetings: the invitation goes out as a chat message and rings at the
 * invitee, who answers or refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class InstantMeetingTest {

    private AppDriver driver;
    /**
     * Keeps the screen returned by login so invitedBy can report it as the top activity.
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
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** The messages of the private chat with the user, oldest first. */
    private List<Message> chatWith(String userId) {
        // History is asked for 50 messages and is taken to come newest first; copying it into an
        // ArrayList lets reverse reorder the copy rather than the list history returned.
        List<Message> oldestFirst = new ArrayList<>(driver.history(Conversation.ConversationType.PRIVATE, userId, 50));
        java.util.Collections.reverse(oldestFirst);
        return oldestFirst;
    }

    private String lastStatus(String userId) {
        List<Message> chat = chatWith(userId);
        // After the reversal the last element is the newest message. It must be a
        // MeetingStatusCustomMessage or the cast throws, and an empty chat makes get(-1) throw.
        return ((MeetingStatusCustomMessage) chat.get(chat.size() - 1).getContent()).getStatus();
    }

    /** The system reports the screen on top, which the message tab asks before it rings. */
    private void onTop(Activity activity) {
        ActivityManager manager = (ActivityManager) driver.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        // setTasks replaces the shadow's task list with this single task, so the app sees the
        // given activity's component as topActivity.
        shadowOf(manager).setTasks(List.of(task));
    }

    private void invitedBy(String userId, String room, String type) {
        // Reported before the message arrives, so the top-screen check the tab makes on receipt
        // finds main.
        onTop(main);
        // The invitation arrives as if userId sent it in their private chat. It carries the room,
        // two host and port pairs, and the media type, which is "audio" or "video" in these tests.
        RongIMClient.getInstance().receiveMessage(Message.obtain(userId, Conversation.ConversationType.PRIVATE,
                JanusCustomMessage.obtain(room, "127.0.0.1", "8188", "127.0.0.1", "8088", type)), userId);
    }

    @Test
    public void anInstantMeetingInvitesAColleagueInAChatAndOpensWhenHeAnswers() {
        driver.clickText("工作");
        // The condition is never true, so this is a fixed 1.5 s pause for the work tab to load
        // before 会议 is tapped.
        driver.waitFor(() -> false, 1500);
        driver.clickItem("会议");
        assertTrue(driver.follow(5000) instanceof MeetingMainActivity);
        driver.clickText("发起会议");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.clickItem("赵强");
        // Another fixed pause, this one 1.6 s, before the selection is confirmed.
        driver.waitFor(() -> false, 1600);
        driver.click(R.id.btn_sure);
        driver.back();
        // Confirming and going back leads to the ringing screen of the outgoing invitation.
        Activity ringing = driver.follow(5000);
        assertTrue(ringing instanceof VideoMeetingActivity);
        assertTrue(driver.screenText().contains("正在等待对方接受语音会议邀请..."));
        List<Message> chat = chatWith("10004");
        // The newest message in the chat with 10004 is the invitation the app has just sent.
        JanusCustomMessage invitation = (JanusCustomMessage) chat.get(chat.size() - 1).getContent();
        assertEquals("audio", invitation.getType());

        // Fakes the invitee's reply: an answer status for the same room, sent from 10004.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE,
                MeetingStatusCustomMessage.obtain(invitation.getRoom(), "answer", "10004")), "10004");
        Activity room = driver.follow(3000);
        assertTrue(room instanceof JanusActivity);
        // The room id handed to JanusActivity is the invitation's room and host joined by a colon.
        assertEquals(invitation.getRoom() + ":127.0.0.1", room.getIntent().getStringExtra("roomID"));
    }

    @Test
    public void anInvitationRingsAndIsRefusedOrAnswered() {
        invitedBy("10004", "80011", "video");
        assertTrue(driver.follow(3000) instanceof VideoMeetingActivity);
        assertTrue(driver.screenText().containsAll(List.of("邀请你加入视频会议", "拒绝", "接听")));
        // Refusing finishes the ringing screen and sends a handUP status, which becomes the newest
        // message in the chat with 10004.
        driver.click(R.id.img_meeting_refuse);
        assertTrue(driver.current.isFinishing());
        assertEquals("handUP", lastStatus("10004"));

        invitedBy("10004", "80012", "audio");
        assertTrue(driver.follow(3000) instanceof VideoMeetingActivity);
        // Answering sends an answer status before the room opens; for room 80012 the roomID
        // becomes "80012:" plus the host.
        driver.click(R.id.img_meeting_answer);
        assertEquals("answer", lastStatus("10004"));
        Activity room = driver.follow(3000);
        assertTrue(room instanceof JanusActivity);
        assertEquals("80012:127.0.0.1", room.getIntent().getStringExtra("roomID"));
    }
}
