/*
 * Starts screens directly with Intents and checks what each one shows and how its buttons and
 * dialogs answer. Setup puts one phone contact into the device contacts before login, so the
 * add-from-contacts screen has someone to list, then clears the activity starts queued so far.
 * openManager opens the member manager and waits for its list. The tests then edit and delete a
 * member, walk the three add options, tap the sub-department dialog, check the form titles, list
 * the groups, and check that the friend list's add menu starts nothing.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.GroupActivity;
import com.syvanix.oa.lite_app.member.Add_memberActivity;
import com.syvanix.oa.lite_app.member.DepartmentActivity;
import com.syvanix.oa.relationship.friend.FriendListActivity;
import com.syvanix.oa.relationship.friend.activity.AddFriendByContactActivity;
import com.syvanix.oa.relationship.group.activity.EnterpriseContactManagerActivity;
import com.syvanix.oa.relationship.group.activity.GroupQrCodeActivity;
import com.syvanix.oa.relationship.group.activity.MemberAddActivity;
import com.syvanix.oa.relationship.group.activity.MemberEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The enterprise member screens, my groups and the friend list's add menu: screens that nothing
 * in the app opens, started as their callers would with the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EnterpriseMembersTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        // The contact is filled before loginAs, so it is already in place whenever a screen reads
        // the phone book.
        PhoneContacts.fill(driver, "周杰", "13900000011");
        driver.loginAs("13800000002", "654321");
        // the main screen's own permission request, still waiting, is not what these tests follow
        shadowOf(driver.app()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void openManager() {
        // The manager is started with no extras. Waiting for a member name means its list has
        // loaded before any test taps a row.
        driver.show(new Intent(driver.app(), EnterpriseContactManagerActivity.class));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
    }

    @Test
    public void aMemberIsEditedAndDeleted() {
        openManager();
        assertTrue(driver.screenText().contains("李娜"));
        RecyclerView members = driver.current.findViewById(R.id.recyclerView_enterprise_member);
        // The last laid-out row is the member to edit, and the edit screen must then show that
        // member's name, phone and department.
        members.getChildAt(members.getChildCount() - 1).findViewById(R.id.bian_mumber).performClick();
        assertTrue(driver.follow(3000) instanceof MemberEditActivity);
        assertTrue(driver.screenText().containsAll(java.util.Arrays.asList("赵强", "13800000004", "销售部")));

        driver.click(R.id.btndelete);
        assertTrue(driver.waitForToast("删除好友成功", 3000));
        // After the delete toast the manager is followed again, and its reloaded list must keep
        // the remaining member and drop the deleted one.
        assertTrue(driver.follow(3000) instanceof EnterpriseContactManagerActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("李娜"), 3000));
        assertFalse(driver.screenText().contains("赵强"));
    }

    @Test
    public void theAddMenuOpensEachWayToAdd() {
        openManager();
        driver.click(R.id.tv_add_enterprise_member);
        driver.clickInDialog("手动添加");
        // The manual option shows a toast before opening the add form, and the form's save button
        // shows a toast too. The test checks nothing beyond those toasts.
        assertEquals("手动输入", driver.lastToast());
        assertTrue(driver.follow(3000) instanceof MemberAddActivity);
        assertTrue(driver.screenText().contains("添加成员"));
        driver.click(R.id.rightBtn);
        assertEquals("保存", driver.lastToast());
        // Finishing the form and pressing back bring the manager forward before its add menu is
        // opened again.
        driver.current.finish();
        driver.back();

        driver.click(R.id.tv_add_enterprise_member);
        driver.clickInDialog("从通讯录添加");
        assertTrue(driver.follow(3000) instanceof AddFriendByContactActivity);
        // This screen lists the phone contact filled in during setup.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("周杰"), 3000));
        driver.current.finish();
        driver.back();

        // the invitation's QR code needs a group the manager doesn't hand over: the screen closes
        driver.click(R.id.tv_add_enterprise_member);
        driver.clickInDialog("扫码添加");
        assertTrue(driver.follow(3000) instanceof GroupQrCodeActivity);
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void theSubDepartmentDialogAnswersItsButtons() {
        openManager();
        driver.click(R.id.tv_add_zi);
        // a tap on the name field, to type in it, keeps the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_team).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        driver.clickInDialog("确定");
        // Confirming shows a toast and dismisses the dialog.
        assertEquals("点击了确定", driver.lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMemberAndDepartmentFormsShowTheirTitles() {
        driver.show(new Intent(driver.app(), Add_memberActivity.class));
        assertTrue(driver.screenText().containsAll(java.util.Arrays.asList("取消", "添加成员", "保存")));
        driver.show(new Intent(driver.app(), DepartmentActivity.class));
        assertTrue(driver.screenText().contains("选择部门"));
    }

    @Test
    public void myGroupsListTheGroupsIAmInAndOneOpensItsChat() {
        driver.show(new Intent(driver.app(), GroupActivity.class));
        assertTrue(driver.screenText().contains("我的群组"));
        assertTrue(String.valueOf(driver.screenText()), driver.waitFor(() -> driver.screenText().containsAll(java.util.Arrays.asList("销售群", "项目群", "周报群")), 3000));
        driver.clickItem("项目群");
        // The group chat is not followed as a screen. It is read from the next started intent,
        // whose data URI carries the group id in the targetId query parameter.
        Intent chat = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("g101", chat.getData().getQueryParameter("targetId"));

        // With the extra wen set to 1, the same screen shows the organization title instead.
        driver.show(new Intent(driver.app(), GroupActivity.class).putExtra("wen", 1));
        assertTrue(driver.screenText().contains("我的组织"));
    }

    @Test
    public void theFriendListsAddMenuOnlyCloses() {
        driver.show(new Intent(driver.app(), FriendListActivity.class));
        assertTrue(driver.screenText().contains("我的好友"));
        driver.click(R.id.rightBtn);
        driver.clickInDialog("手动添加");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A null next activity means the option started nothing, and the clear in setup makes that
        // observable.
        assertEquals(null, shadowOf(driver.app()).getNextStartedActivity());
    }
}
