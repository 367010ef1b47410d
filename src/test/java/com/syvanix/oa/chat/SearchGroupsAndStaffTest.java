/*
 * Checks the messages tab's search for staff and for groups. The setup clears the static staff
 * list, logs in and waits for the background sync to refill it, because the staff search reads
 * that list. A group only turns up once its chat has been opened, so the group test first delivers
 * a message to g101 and opens its chat. Each test then types a keyword, taps the first row of the
 * matching list and checks the started screen's extras.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.account.UserInfoActivity;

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
 * The messages tab's search: staff by name, groups that the user's chats know by their name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGroupsAndStaffTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        // The field is static, so it would keep a list from an earlier test; nulling it makes the
        // wait below see this login's sync.
        DataManager.staffBeanList = null;
        driver.loginToChat("13800000002", "654321", "10002");
        // The search reads the staff that the main screen's background sync stores.
        driver.waitFor(() -> DataManager.staffBeanList != null, 5000);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private Intent opened() {
        Intent[] next = new Intent[1];
        // Skips queued intents that have neither a component nor data, as neither the profile nor
        // the chat can be read from them.
        driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null
                && (next[0].getComponent() != null || next[0].getData() != null), 3000);
        return next[0];
    }

    private void tapFirstRow(int listId) {
        android.widget.ListView list = driver.current.findViewById(listId);
        // Taps row 0 with the adapter's own id for it, as a real tap would pass.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        driver.idle();
    }

    private void search(String keyword) {
        driver.click(R.id.search);
        // The search screen is expected to open on tapping the search box.
        assertTrue(driver.follow(3000) instanceof SearchContactsActivity);
        driver.type(R.id.ac_et_search, keyword);
    }

    @Test
    public void aColleagueFoundByNameOpensHisProfile() {
        search("赵");
        // Staff rows show department and name joined by a hyphen.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售部-赵强"), 3000));
        tapFirstRow(R.id.ac_lv_filtered_contact_list);
        Intent profile = opened();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the matched StaffBean under "info", here user 10004.
        assertEquals("10004", ((StaffBean) profile.getSerializableExtra("info")).getUserId());
    }

    @Test
    public void aGroupFoundByNameOpensItsChat() {
        TextMessage content = TextMessage.obtain("方案已更新");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        RongIMClient.getInstance().receiveMessage(Message.obtain("g101", Conversation.ConversationType.GROUP, content), "10004");
        driver.idle();
        // Opening the chat once is what lets the search find the group later.
        driver.clickItem("g101");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        driver.waitFor(() -> driver.screenText().contains("项目群(2)"), 3000);
        // Finishing the chat and going back returns to the messages tab, where the search box
        // lives.
        driver.current.finish();
        driver.back();

        search("项目");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("项目群"), 3000));
        tapFirstRow(R.id.ac_lv_filtered_groups_list);
        // The chat is started by a URI whose targetId is the group id.
        assertEquals("g101", opened().getData().getQueryParameter("targetId"));
    }
}
