/*
 * Covers the friend list reached from the contacts tab. Setup fills four phone contacts as name
 * and number pairs, logs in, opens 我的好友 and waits for one friend's name, so each test starts on a
 * loaded list. The tests delete a friend, search by company, add friends by hand and from the
 * phone contacts, and work through new-friend requests.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.lite_app.member.NewFriendActivity;
import com.syvanix.oa.lite_app.member.NewFriendAllActivity;
import com.syvanix.oa.relationship.friend.activity.AddFriendByContactActivity;
import com.syvanix.oa.relationship.group.activity.FriendAddActivity;
import com.syvanix.oa.relationship.widget.MemberInfoEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 我的好友: the friend list, deleting, searching and adding friends, and new-friend requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FriendsTest {

    private AppDriver driver;

    @Before
    public void openMyFriends() throws Exception {
        driver = new AppDriver();
        // The first number is written with a country code, spaces and dashes unlike the others, so
        // the phone book holds a formatted number next to plain ones.
        PhoneContacts.fill(driver, "张伟", "+86 138-0000-0001", "王芳", "13800000003", "赵强", "13800000004", "周杰", "13900000011");
        driver.loginAs("13800000002", "654321");
        driver.clickText("通讯录");
        driver.click(R.id.buddy);
        assertTrue(driver.follow(3000) instanceof MyFriendActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("王芳"), 3000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void friendsAreListedAndOneIsDeleted() {
        assertTrue(driver.screenText().contains("晨光文具店"));
        // The delete must remove the friend whose company is checked above, while the other listed
        // friend stays.
        driver.clickItem("删除");
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("陈晨"), 3000));
        assertTrue(driver.screenText().contains("王芳"));
    }

    @Test
    public void searchFindsAFriendByCompany() {
        driver.click(R.id.search_src_text);
        assertTrue(driver.follow(3000) instanceof EasySearchActivity);
        driver.type(R.id.search, "晨光");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("陈晨"), 3000));
        // The company term alone must leave out friends of other companies. The second query then
        // finds a friend by name.
        assertFalse(driver.screenText().contains("王芳"));
        driver.type(R.id.search, "王");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("王芳"), 3000));
        driver.clickItem("王芳");
        assertTrue(driver.follow(3000) instanceof UserInfoActivity);
    }

    @Test
    public void aFriendIsAddedByHandAfterTheChecks() {
        driver.click(R.id.myfriend_add);
        driver.clickInPopup("手动添加");
        assertTrue(driver.follow(3000) instanceof FriendAddActivity);
        // Save checks the phone field before the name. With both empty the phone toast shows, and
        // once the phone is filled the name toast shows, so the steps here follow that order.
        driver.clickItem("保存");
        assertEquals("请输入电话", driver.lastToast());
        // The fields are MemberInfoEditText views whose text is set directly rather than typed.
        field(R.id.mobile).setText("13700000005");
        driver.clickItem("保存");
        assertEquals("请输入名字", driver.lastToast());

        field(R.id.postname).setText("孙丽");
        field(R.id.company).setText("丽华商行");
        // the main screen's own permission request, still waiting, is not what this test follows
        shadowOf(driver.app()).clearNextStartedActivities();
        driver.clickItem("保存");
        // A valid save returns to the friend list, which must then show the new friend.
        assertTrue(driver.follow(3000) instanceof MyFriendActivity);
        assertEquals("添加成功", driver.lastToast());
        assertTrue(driver.waitFor(() -> driver.screenText().contains("孙丽"), 3000));
    }

    /**
     * findViewById is generic, so its result is cast to the declared return type. A view of
     * another type under this id throws ClassCastException.
     */
    private MemberInfoEditText field(int id) {
        return driver.current.findViewById(id);
    }

    @Test
    public void friendsAreAddedFromThePhoneContacts() {
        driver.click(R.id.myfriend_add);
        driver.clickInPopup("从通讯录添加");
        assertTrue(driver.follow(3000) instanceof AddFriendByContactActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("周杰"), 3000));
        driver.click(R.id.btn_select_commit);
        // With nothing ticked, commit shows a toast instead of adding. After one contact is
        // ticked, the success toast reports one friend.
        assertEquals("请选择好友", driver.lastToast());

        driver.clickItem("周杰");
        driver.click(R.id.btn_select_commit);
        assertTrue(driver.waitForToast("成功添加1位好友", 3000));
    }

    @Test
    public void aRequestIsAcceptedAndSomeoneYouMayKnowIsInvited() {
        driver.clickItem("新的好友");
        assertTrue(driver.follow(3000) instanceof NewFriendActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("可能认识的人"), 3000));
        assertTrue(driver.screenText().containsAll(java.util.Arrays.asList("张伟", "赵强")));
        driver.clickItem("同意");
        // The screen text and the last toast form the failure message, so a failed accept shows
        // what was on screen at the time.
        assertTrue(driver.screenText() + " " + driver.lastToast(), driver.waitFor(() -> driver.screenText().contains("已添加"), 3000));

        // Tapping 好友 and then 发送 in its popup must produce the request-sent toast within three
        // seconds.
        driver.clickItem("好友");
        driver.clickInPopup("发送");
        assertTrue(driver.waitForToast("已发送好友请求", 3000));
    }
}
