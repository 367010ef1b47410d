/*
 * Covers text chat and @-mentions. Each test logs in afresh, injects a message from user 10004
 * into a private or group conversation, and opens its row. It then works the RongExtension input,
 * found by walking the chat's view tree. Typing "@" in a group opens ChooseAtMemberActivity, and
 * picking a member and going back leaves the mention in the input.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.features.im.activity.ChooseAtMemberActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private AppDriver driver;
    private final List<Message> sent = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** 赵强 (10004) writes into a conversation as the IM server hands it on. */
    private void fromZhao(Conversation.ConversationType type, String targetId, String text) {
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        // Sender is 10004, and the idle lets the list or the open chat update before the test goes
        // on.
        RongIMClient.getInstance().receiveMessage(Message.obtain(targetId, type, content), "10004");
        driver.idle();
    }

    private RongExtension input() {
        // Searched anew on each call because the current activity changes as screens are followed.
        return find(driver.current.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order, returning the first RongExtension or null if there is none.
     */
    private static RongExtension find(android.view.View view) {
        if (view instanceof RongExtension) {
            return (RongExtension) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RongExtension found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void typeAndSend(String text) {
        // Only appends and idles without pressing send; appending "@" in a group is enough to open
        // the member chooser.
        EditText edit = input().getInputEditText();
        edit.append(text);
        driver.idle();
    }

    @Test
    public void sendAndReceiveText() {
        fromZhao(Conversation.ConversationType.PRIVATE, "10004", "在吗");
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);

        typeAndSend("在，请讲");
        input().getSendButton().performClick();
        assertTrue(driver.waitFor(() -> driver.screenText().contains("在，请讲"), 3000));
        fromZhao(Conversation.ConversationType.PRIVATE, "10004", "明天见");
        // No wait is needed here because fromZhao already idles after delivery.
        assertTrue(driver.screenText().contains("明天见"));
    }

    @Test
    public void atAMemberOfTheGroupMentionsHim() {
        fromZhao(Conversation.ConversationType.GROUP, "g100", "大家好");
        driver.clickItem("g100");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // Waiting for the title with its member count makes sure the group's data is loaded before
        // typing.
        driver.waitFor(() -> driver.screenText().contains("销售群(2)"), 3000);

        typeAndSend("@");
        assertTrue(driver.follow(3000) instanceof ChooseAtMemberActivity);
        driver.waitFor(() -> driver.screenText().contains("赵强"), 3000);
        // In g100 the chooser lists 10004 but neither the other user nor the all-members entry.
        assertFalse(driver.screenText().contains("李娜"));
        assertFalse(driver.screenText().contains("所有成员"));
        driver.clickItem("赵强");
        driver.back();
        // The result is the typed "@" followed by the display name and one trailing space.
        assertEquals("@赵强 ", input().getInputEditText().getText().toString());
    }

    @Test
    public void onlyTheOwnerMayMentionAll() {
        fromZhao(Conversation.ConversationType.GROUP, "g101", "收到");
        driver.clickItem("g101");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        driver.waitFor(() -> driver.screenText().contains("项目群(2)"), 3000);

        typeAndSend("@");
        assertTrue(driver.follow(3000) instanceof ChooseAtMemberActivity);
        // In g101 the all-members entry is offered and is inserted the same way.
        driver.clickItem("所有成员");
        driver.back();
        assertEquals("@所有成员 ", input().getInputEditText().getText().toString());
    }
}
