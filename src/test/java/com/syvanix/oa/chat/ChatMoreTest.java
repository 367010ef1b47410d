/*
 * Drives the chat screen under Robolectric. Each test logs in afresh and has user 10004 send a
 * text so that a conversation row appears. It then opens that row into RongyunIMChatActivity and
 * taps an entry of the "+" panel or the voice toggle. Picked files are answered by feeding a
 * result back to the picker intent that the chat started. Outcomes are checked on the screen text,
 * on the next intent the app starts, or on the conversation history; the last test starts from the
 * messages tab instead of a chat.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.video.activity.ChooseMemberInVideoActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sending images, files and voice from the chat's input, and the app's plugins of its "+" panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        // A new driver per test, stopped in tearDown, so no screen or message state carries over
        // between tests.
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** 赵强 (10004) writes into the conversation; its row on the messages tab opens the chat. */
    private void openChatFromZhao(Conversation.ConversationType type, String targetId, String row) {
        TextMessage content = TextMessage.obtain("你好");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        // The message is injected with 10004 as sender, and the idle lets the conversation list
        // show it before its row is clicked; a group row is found by its id text, e.g. "g101".
        RongIMClient.getInstance().receiveMessage(Message.obtain(targetId, type, content), "10004");
        driver.idle();
        driver.clickItem(row);
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
    }

    private void plugin(String title) {
        driver.clickText("+");
        driver.clickText(title);
    }

    /** The system's picker hands back the chosen file. */
    private void pick(File file) throws Exception {
        // Creates the folder under the cache dir and writes a few bytes so the picked file exists
        // and is not empty; the PDF test gets the same bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Takes the pending startActivityForResult intent of the chat, requires it to be a
        // GET_CONTENT request, and answers it with RESULT_OK and the file's Uri, as the system
        // picker would.
        Intent picker = shadowOf(driver.current).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(driver.current).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        driver.idle();
    }

    /** The next screen of this app that the app starts (the permission requests left aside). */
    private Intent nextScreen() {
        Intent[] next = new Intent[1];
        driver.waitFor(() -> {
            // Each poll removes one started intent, and intents without a component are dropped
            // while polling goes on. If 3000 ms pass first, the last polled value is returned,
            // possibly null.
            next[0] = shadowOf(driver.app()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        }, 3000);
        return next[0];
    }

    private List<Message> sentTo(Conversation.ConversationType type, String targetId) {
        // Reads up to 10 messages, and the tests take element 0 as the one just sent.
        return driver.history(type, targetId, 10);
    }

    private static View find(View view, String text) {
        // Depth-first in child order, returning the first TextView whose text equals the string or
        // null. contentEquals compares against the CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sendAnImage() throws Exception {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        plugin("图片");
        pick(new File(driver.app().getCacheDir(), "photos/invoice.png"));
        // A sent image is recognised by the "[图片]" placeholder on screen, while a sent file is
        // recognised by its name.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("[图片]"), 3000));
    }

    @Test
    public void sendAFile() throws Exception {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        plugin("文件");
        pick(new File(driver.app().getCacheDir(), "docs/quote.pdf"));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("quote.pdf"), 3000));
    }

    @Test
    public void holdToSendVoiceAndTooShortIsRefused() {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        driver.clickText("语音");
        View hold = find(driver.current.getWindow().getDecorView(), "按住 说话");
        long now = SystemClock.uptimeMillis();
        // Down and up at the same moment make a press of zero length, which must be refused with
        // the toast.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音时间太短", driver.lastToast());

        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advances the main looper clock three seconds while held, after which a 3" bubble is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("3\""), 3000));
    }

    @Test
    public void sendABusinessCard() {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        plugin("个人名片");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        driver.waitFor(() -> driver.screenText().contains("李娜"), 3000);
        driver.clickItem("李娜");
        // btn_sure confirms the chosen contact, and after going back the chat asks in a dialog
        // before sending a card with the contact's name and department.
        driver.click(com.syvanix.oa.R.id.btn_sure);
        driver.back();
        driver.clickInDialog("确定");
        Message card = sentTo(Conversation.ConversationType.PRIVATE, "10004").get(0);
        assertEquals("李娜", ((BusinessCardCustomMessage) card.getContent()).getNickName());
        assertEquals("销售部", ((BusinessCardCustomMessage) card.getContent()).getDeptName());
    }

    @Test
    public void phoneThePartner() {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        plugin("电话");
        // Read directly, since nextScreen skips intents that have no component.
        Intent call = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("tel:13800000004", call.getDataString());
    }

    @Test
    public void aVideoMeetingInAPrivateChatInvitesThePartner() {
        openChatFromZhao(Conversation.ConversationType.PRIVATE, "10004", "赵强");
        plugin("视频会议");
        Intent next = nextScreen();
        // In a private chat the meeting opens at once with the partner's id as extra, and an
        // invitation message lands in the conversation.
        assertEquals(VideoMeetingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10004", next.getStringExtra("userId"));
        assertTrue(sentTo(Conversation.ConversationType.PRIVATE, "10004").get(0).getContent() instanceof JanusCustomMessage);
    }

    @Test
    public void aVideoMeetingInAGroupChoosesItsMembers() {
        openChatFromZhao(Conversation.ConversationType.GROUP, "g101", "g101");
        plugin("视频会议");
        Intent next = nextScreen();
        assertEquals(ChooseMemberInVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAudioMeetingFromTheMessagesTab() {
        // The popup of btnAddress offers the audio meeting, and once 10004 is chosen the
        // invitation sent to that private conversation has type "audio".
        driver.click(com.syvanix.oa.R.id.btnAddress);
        driver.clickInPopup("语音会议");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        driver.waitFor(() -> driver.screenText().contains("赵强"), 5000);
        driver.clickItem("赵强");
        driver.click(com.syvanix.oa.R.id.btn_sure);
        driver.back();
        Intent next = nextScreen();
        assertEquals(VideoMeetingActivity.class.getName(), next.getComponent().getClassName());
        Message invite = sentTo(Conversation.ConversationType.PRIVATE, "10004").get(0);
        assertEquals("audio", ((JanusCustomMessage) invite.getContent()).getType());
    }
}
