/*
 * Drives the details screen of group g101 through the app's own screens under Robolectric,
 * checking what the screen answers with. Before each test the setup logs in as user 10002,
 * delivers a group message from user 10004 so that g101 has a row on the messages tab, opens that
 * chat and then its details. Each test therefore starts on the details screen with the member list
 * loaded. One test covers an owner who must hand the group over before quitting; the other covers
 * clearing the chat history.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatDetailActivity;
import com.syvanix.oa.features.im.activity.MembersInChatActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    private AppDriver driver;

    @Before
    public void openGroupDetails() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
        TextMessage content = TextMessage.obtain("周会改到周五");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        RongIMClient.getInstance().receiveMessage(Message.obtain("g101", Conversation.ConversationType.GROUP, content), "10004");
        // Lets the delivered message reach the message list before its row is clicked.
        driver.idle();
        driver.clickItem("g101");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // The chat title is the group name followed by its member count in brackets.
        driver.waitFor(() -> driver.screenText().contains("项目群(2)"), 3000);
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(3000) instanceof ChatDetailActivity);
        // Waiting for the member's name makes sure the member list has loaded before any test
        // taps.
        driver.waitFor(() -> driver.screenText().contains("赵强"), 3000);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void theOwnerHandsOverBeforeQuitting() {
        driver.click(R.id.chat_detail_del_group);
        driver.clickInDialog("转让");
        assertTrue(driver.follow(3000) instanceof MembersInChatActivity);
        driver.click(R.id.members_in_chat_commit);
        // Committing with no member picked must be refused with the toast 请选择成员, and the picker
        // stays open for the second try.
        assertEquals("请选择成员", driver.lastToast());

        driver.clickItem("赵强");
        driver.click(R.id.members_in_chat_commit);
        // The toast is polled because the handover answers after a round trip, not at once.
        assertTrue(driver.waitFor(() -> "转让成功".equals(driver.lastToast()), 3000));
    }

    @Test
    public void clearHistory() {
        driver.click(R.id.group_chat_del_ll);
        driver.clickInDialog("清空");
        assertTrue(driver.waitFor(() -> "清空成功".equals(driver.lastToast()), 3000));
    }
}
