/*
 * Drives the chat search screen end to end under Robolectric through the AppDriver helper. Each
 * test starts from a logged-in chat session in which one private text message has arrived from
 * user 10004, then opens the search screen from the search button. The tests type into the search
 * field and poll the visible text for a result or for the no-results line, each wait bounded at
 * three seconds.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;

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
public class SearchTest {

    private AppDriver driver;

    @Before
    public void openSearch() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
        TextMessage content = TextMessage.obtain("报价单已发送");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        // Receiving the message before idling gives the search something to match, so typing part
        // of its text can find the sender by name.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, content), "10004");
        driver.idle();
        driver.click(R.id.search);
        // Setup stops here if the search button opened some other screen, since every test below
        // types into this screen's field.
        assertTrue(driver.follow(3000) instanceof SearchContactsActivity);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void messagesAreFoundByTheirText() {
        driver.type(R.id.ac_et_search, "报价");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        // A word that matches nothing leaves none of those messages shown.
        driver.type(R.id.ac_et_search, "不存在的词");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("没有找到“不存在的词”相关结果"), 3000));
        // the message search answers after the local one that shows the text
        assertTrue(driver.waitFor(() -> driver.current.findViewById(R.id.ac_ll_filtered_message_list).getVisibility() == View.GONE, 3000));
    }

    /**
     * Only the no-results line is checked, typed into a fresh search screen with no earlier
     * successful query.
     */
    @Test
    public void anUnknownWordFindsNothing() {
        driver.type(R.id.ac_et_search, "不存在的词");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("没有找到“不存在的词”相关结果"), 3000));
    }
}
