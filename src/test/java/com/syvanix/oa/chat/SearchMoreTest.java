/*
 * Checks the messages tab's search when more than three groups match. The test first opens the
 * chats of four groups, g100 to g103, from the messages tab so that the search knows them. It then
 * searches for 群, expects the link to more groups to appear and follows it to
 * SearchMoreGroupActivity. On that screen it expects all four groups and taps g103 to check that
 * its chat opens.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;
import com.syvanix.oa.features.im.activity.SearchMoreGroupActivity;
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

/**
 * More than three groups match a search: the messages tab's search shows three and leads to the
 * screen with all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreTest {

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

    @Test
    public void allGroupsOfASearchOpenFromMore() {
        // Each group's chat is opened once from the messages tab, which keeps the group on the phone.
        for (String group : new String[]{"g100", "g101", "g102", "g103"}) {
            TextMessage content = TextMessage.obtain("早上好");
            content.setUserInfo(new UserInfo("10004", "赵强", null));
            // A message from user 10004 gives the group a row on the messages tab.
            RongIMClient.getInstance().receiveMessage(Message.obtain(group, Conversation.ConversationType.GROUP, content), "10004");
            driver.idle();
            driver.clickItem(group);
            assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
            // Waits until the raw group id is no longer on screen, so the chat has shown the group
            // by name.
            driver.waitFor(() -> !driver.screenText().contains(group), 3000);
            // Finishing the chat and going back returns to the messages tab for the next group.
            driver.current.finish();
            driver.back();
        }
        driver.click(R.id.search);
        assertTrue(driver.follow(3000) instanceof SearchContactsActivity);
        // The keyword is expected to match all four groups; with more than three matches, the link
        // to more groups becomes visible.
        driver.type(R.id.ac_et_search, "群");
        assertTrue(driver.waitFor(() -> driver.current.findViewById(R.id.ac_ll_more_groups).getVisibility() == View.VISIBLE, 5000));
        driver.click(R.id.ac_ll_more_groups);
        assertTrue(driver.follow(3000) instanceof SearchMoreGroupActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("客户群"), 3000));
        ListView list = driver.current.findViewById(R.id.ac_lv_group_list_detail_info);
        // All four groups opened above must be listed, not just the three shown on the search
        // screen.
        assertEquals(4, list.getCount());
        // The list order is not assumed, so the adapter items are scanned for the row that holds
        // g103.
        int row = 0;
        while (!"g103".equals(((RongyunIMGroupResponse) list.getItemAtPosition(row)).getGroupId())) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null, 3000);
        // The tapped group's chat is started by a URI whose targetId is g103.
        assertEquals("g103", next[0].getData().getQueryParameter("targetId"));
    }
}
