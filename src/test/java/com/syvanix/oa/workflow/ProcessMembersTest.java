/*
 * Robolectric tests of the screens that act on a workflow item's people. Most tests first get a
 * real item the way the app does: item() logs in, waits for the synced staff list, opens a
 * workflow list, taps a row and takes the ProcessDetailEntity from the intent that tap would
 * start. The item is then handed to a member list through its extras. From there the tests pick
 * people and follow the next started activity into the mail, chat or contacts screens, or check
 * toasts and the dial intent. The mail test also reads the server's record of the item to see who
 * was mailed.
 */
package com.syvanix.oa.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.activity.ProcessMailWriteActivity;
import com.syvanix.oa.features.work.activity.ProcessMultipleMemberListActivity;
import com.syvanix.oa.features.work.activity.ProcessSelectFromContactsActivity;
import com.syvanix.oa.features.work.activity.ProcessSingleMemberListActivity;
import com.syvanix.oa.web.WebPage;

import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The people of a workflow item: mailing them (ProcessMultipleMemberListActivity,
 * ProcessMailWriteActivity), a group chat with them, picking more from the contacts
 * (ProcessSelectFromContactsActivity) and calling one (ProcessSingleMemberListActivity). Nothing in
 * the app starts the two member lists; they are started with the extras their code reads, the
 * item as the to-do list hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessMembersTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** Logs in, opens the list of the type at its tab and taps the item; the item it hands to its page. */
    private ProcessDetailEntity item(int type, int tab, String subject) {
        driver.loginAs("13800000002", "654321");
        // the mail screen names recipients from the staff list that the main screen syncs
        driver.waitFor(() -> DataManager.staffBeanList != null
                && DataManager.staffBeanList.stream().anyMatch(staff -> "赵强".equals(staff.getName())), 10000);
        driver.show(new Intent(driver.app(), ProcessListActivity.class).putExtra(ProcessListActivity.EXTRA_TYPE, type));
        ((ViewPager) driver.current.findViewById(R.id.vpList)).setCurrentItem(tab, false);
        driver.waitFor(() -> driver.screenText().contains(subject), 5000);
        // Start records are cleared before the tap so that getNextStartedActivity returns this
        // tap's detail intent and nothing left over from login or the list. Clearing again
        // afterwards keeps that intent from being read by a later step.
        shadowOf(driver.app()).clearNextStartedActivities();
        driver.clickItem(subject);
        Intent detail = shadowOf(driver.app()).getNextStartedActivity();
        shadowOf(driver.app()).clearNextStartedActivities();
        // The entity is read back as a serializable from the extra_process extra, so the item
        // passed on is the one the detail screen would receive.
        return (ProcessDetailEntity) detail.getSerializableExtra("extra_process");
    }

    /** The list of the people of the item for mail or chat. */
    private Activity members(ProcessDetailEntity item, int type) {
        Activity list = driver.show(new Intent(driver.app(), ProcessMultipleMemberListActivity.class)
                .putExtra(ProcessMultipleMemberListActivity.EXTRA_PROCESS, item)
                .putExtra(ProcessMultipleMemberListActivity.EXTRA_TYPE, type));
        // The wait ends once 李娜 shows, a person every tested item lists. Its result is not
        // asserted, so a slow load shows up in the later asserts instead.
        driver.waitFor(() -> driver.screenText().contains("李娜"), 5000);
        return list;
    }

    private ProcessDetailEntity leaveOfZhaoQiang() {
        return item(ProcessListActivity.TYPE_MY_TODO, 0, "赵强的年假申请");
    }

    @Test
    public void participantsAreMailedTheItemsNotice() throws Exception {
        Activity list = members(leaveOfZhaoQiang(), ProcessMultipleMemberListActivity.TYPE_EMAIL);
        // screenText gives every visible text in view order, so this also pins the order of the
        // header controls, the participant rows with their roles, and the picker entries.
        assertEquals(List.of("选择人员", "确定", "全选", "流程相关人员", "赵强", "发起人", "李娜", "选择更多的人", "从我的通讯录里选择"),
                driver.screenText());
        driver.clickItem("赵强");
        // rightBtn confirms the choice, and the activity returned by follow must be the mail
        // screen.
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(5000) instanceof ProcessMailWriteActivity);
        assertTrue(driver.screenText().toString(), driver.screenText().contains("发送邮件"));

        // right sends the mail. Success is read from the latest dialog's texts rather than from a
        // toast.
        driver.click(R.id.right);
        assertTrue(driver.waitFor(() -> Texts.ofDialog().contains("发送成功"), 5000));
        driver.clickInDialog("确定");
        // Once the mail is sent and the mail screen is left, the member list must be finishing as
        // well.
        driver.back();
        assertTrue(list.isFinishing());

        // The server's history of item P101 is read with the logged-in token, and its first
        // mailedTo entry must be 赵强's address.
        String api = driver.server.url() + "bpm/api/processHistoryPage?processId=P101&processDefId=leave&token=" + DataManager.getToken();
        JSONObject item = new JSONObject(WebPage.fetch(api)).getJSONObject("data");
        assertEquals("zhaoqiang@oa.example", item.getJSONArray("mailedTo").getString(0));
    }

    @Test
    public void aGroupChatWithParticipantsStartsWithTheItemsCard() {
        members(leaveOfZhaoQiang(), ProcessMultipleMemberListActivity.TYPE_CHAT);
        // The chat screen is only followed once the chat client reports this user's id, 10002, so
        // the group is created for a connected client.
        driver.waitFor(() -> "10002".equals(RongIMClient.getInstance().getCurrentUserId()), 5000);
        driver.click(R.id.cb_select_all);
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        // The group is named after the item, and its first message is the item's card.
        driver.waitFor(() -> driver.screenText().contains("请假申请(2)"), 5000);
        assertEquals(List.of("请假申请(2)", "赵强发起请假申请", "赵强的年假申请"), driver.screenText().subList(0, 3));
    }

    @Test
    public void confirmingNobodyIsRefusedAndMorePeopleComeFromTheContacts() {
        members(item(ProcessListActivity.TYPE_MY_APPLY, 2, "事假半天"), ProcessMultipleMemberListActivity.TYPE_EMAIL);
        // subList(3, 7) skips the header texts. This applied item lists one person, 李娜, as its
        // starter.
        assertEquals(List.of("流程相关人员", "李娜", "发起人", "选择更多的人"), driver.screenText().subList(3, 7));
        driver.click(R.id.rightBtn);
        // Confirming with nobody ticked is answered with a toast.
        assertEquals("请选择联系人", driver.lastToast());

        driver.clickItem("从我的通讯录里选择");
        assertTrue(driver.follow(3000) instanceof ProcessSelectFromContactsActivity);
        driver.waitFor(() -> driver.screenText().contains("赵强"), 5000);
        SearchView search = driver.current.findViewById(R.id.report_search);
        // Up to three characters are searched only when they are all Chinese.
        search.setQuery("E00", false);
        driver.idle();
        assertTrue(driver.screenText().containsAll(List.of("李娜", "赵强")));
        search.setQuery("E0004", false);
        driver.idle();
        assertTrue(driver.screenText().contains("赵强"));
        assertFalse(driver.screenText().contains("李娜"));
        search.setQuery("李", false);
        driver.idle();
        assertTrue(driver.screenText().contains("李娜"));
        assertFalse(driver.screenText().contains("赵强"));
        search.setQuery("", false);
        // An empty query brings back the full contact list.
        driver.waitFor(() -> driver.screenText().contains("赵强"), 3000);

        // The toast record is reset so that lastToast reads the toast of this confirm, not the
        // identical one shown earlier on the member list.
        ShadowToast.reset();
        driver.click(R.id.rightBtn);
        assertEquals("请选择联系人", driver.lastToast());
        driver.clickItem("赵强");
        // A second tap within a second of the last is ignored.
        driver.waitFor(() -> false, 1100);
        driver.click(R.id.rightBtn);
        // Back from the picker returns to the member list, where the picked 赵强 is expected as the
        // last text, after the picker entries.
        driver.back();
        driver.idle();
        List<String> rows = driver.screenText();
        assertEquals("赵强", rows.get(rows.size() - 1));
    }

    @Test
    public void theContactsPickerStaysOpenWhenItsSearchBoxLosesFocus() {
        members(leaveOfZhaoQiang(), ProcessMultipleMemberListActivity.TYPE_EMAIL);
        driver.clickItem("从我的通讯录里选择");
        Activity picker = driver.follow(3000);
        assertTrue(picker instanceof ProcessSelectFromContactsActivity);
        android.view.View box = picker.findViewById(R.id.search_src_text);
        // requestFocus must succeed first; otherwise clearFocus would change nothing and the check
        // would pass without testing the focus loss.
        assertTrue(box.requestFocus());
        box.clearFocus();
        driver.idle();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theMailNeedsARecipientAndValidTypedAddresses() {
        driver.loginAs("13800000002", "654321");
        // The mail screen is opened directly with a subject and content but no recipient, so
        // sending first runs into the recipient check.
        driver.show(new Intent(driver.app(), ProcessMailWriteActivity.class)
                .putExtra(ProcessMailWriteActivity.EXTRA_SUBJECT, "【请假申请】赵强的年假申请")
                .putExtra(ProcessMailWriteActivity.EXTRA_CONTENT, "<p>请知悉</p>"));
        driver.click(R.id.right);
        assertEquals("请选择收件人", driver.lastToast());

        findEdit(driver.current.findViewById(R.id.tfl_to)).setText("zhaoqiang;");
        driver.idle();
        assertEquals("Email:zhaoqiang 格式有误，请重新填写", driver.lastToast());
        findEdit(driver.current.findViewById(R.id.tfl_to)).setText("zhaoqiang@oa.example;");
        driver.idle();
        assertTrue(driver.screenText().contains("zhaoqiang@oa.example，"));
    }

    @Test
    public void aParticipantIsCalledAfterConfirming() {
        ProcessDetailEntity item = leaveOfZhaoQiang();
        driver.show(new Intent(driver.app(), ProcessSingleMemberListActivity.class)
                .putExtra(ProcessSingleMemberListActivity.EXTRA_PROCESS, item)
                .putExtra(ProcessSingleMemberListActivity.EXTRA_TYPE, ProcessSingleMemberListActivity.TYPE_PHONE));
        driver.waitFor(() -> driver.screenText().contains("赵强"), 5000);
        // Unlike the mail list, the phone list has no select-all or confirm controls and no
        // entries for picking more people.
        assertEquals(List.of("选择人员", "流程相关人员", "赵强", "发起人", "李娜"), driver.screenText());

        driver.clickItem("赵强");
        // Tapping a person first asks for confirmation in a dialog that shows the name and number
        // on two lines.
        assertTrue(Texts.ofDialog().containsAll(List.of("确定拨打电话", "赵强\n13800000004")));
        driver.clickInDialog("确定");
        // The dial intent is read from the started activities. ACTION_DIAL only opens the dialer
        // with the number and places no call.
        Intent dial = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    /**
     * This is a depth-first search in child order: the first EditText at any depth wins, a nested
     * one before a later sibling, and null is returned when the group holds none.
     */
    private static EditText findEdit(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof android.view.ViewGroup) {
                EditText found = findEdit((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
