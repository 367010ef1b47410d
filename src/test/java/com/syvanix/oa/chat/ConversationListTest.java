/*
 * Checks the conversation list shown after login. Messages injected from user 10004 create a row
 * with the sender's name, the latest text and an unread count. The row opens the chat, and its
 * menu pins and deletes it.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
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
public class ConversationListTest {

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

    /** 赵强 (10004) writes to 李娜 as the IM server hands it on. */
    static void fromZhao(String text) {
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        // No idle here, so a test can inject several messages and then idle once.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, content), "10004");
    }

    @Test
    public void newMessagesShowWithTheirCountAndOpenTheChat() {
        fromZhao("下午开会");
        fromZhao("三点");
        driver.idle();
        assertTrue(driver.screenText().contains("赵强"));
        assertTrue(driver.screenText().contains("三点"));
        // Both messages arrived before the list was read, so the badge counts 2 and the row shows
        // the later text.
        assertEquals("2", ((TextView) driver.current.findViewById(R.id.unReadCount)).getText().toString());

        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // Inside the chat the earlier message is shown too.
        assertTrue(driver.screenText().contains("下午开会"));
    }

    @Test
    public void pinAndDeleteFromTheRowMenu() {
        fromZhao("你好");
        driver.idle();
        driver.clickText("置顶");
        // Once pinned, the menu entry turns into its unpin label.
        assertTrue(driver.screenText().contains("取消置顶"));

        driver.clickText("删除");
        assertFalse(driver.screenText().contains("赵强"));
    }
}
