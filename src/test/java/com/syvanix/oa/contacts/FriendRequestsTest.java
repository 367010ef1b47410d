/*
 * Follows the path from the contacts tab to 我的好友, then 新的好友 and its see-all link, and accepts one
 * request on the full list. Setup calls PhoneContacts.fill with no name and number pairs before
 * logging in. After accepting, the row must show the added state, and the list's adapter must hold
 * two items.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.lite_app.member.NewFriendActivity;
import com.syvanix.oa.lite_app.member.NewFriendAllActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 新的好友通知: all new-friend requests, opened from 新的好友's 查看全部.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FriendRequestsTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        PhoneContacts.fill(driver);
        driver.loginAs("13800000002", "654321");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void allRequestsAreListedAndOneIsAccepted() {
        driver.clickText("通讯录");
        driver.click(R.id.buddy);
        assertTrue(driver.follow(3000) instanceof MyFriendActivity);
        driver.waitFor(() -> driver.screenText().contains("新的好友"), 3000);
        driver.clickItem("新的好友");
        assertTrue(driver.follow(3000) instanceof NewFriendActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("查看全部"), 3000));
        driver.clickItem("查看全部");
        assertTrue(driver.follow(3000) instanceof NewFriendAllActivity);
        assertTrue(driver.screenText().contains("新的好友通知"));
        assertTrue(driver.waitFor(() -> driver.screenText().containsAll(java.util.Arrays.asList("新的好友请求", "张伟", "同意")), 3000));

        driver.clickItem("同意");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("已添加"), 3000));
        RecyclerView list = driver.current.findViewById(R.id.rv_list);
        // The count comes from the adapter rather than the screen, so rows that are not laid out
        // still count.
        assertTrue(list.getAdapter().getItemCount() == 2);
    }
}
