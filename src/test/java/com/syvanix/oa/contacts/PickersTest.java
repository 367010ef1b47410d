/*
 * Logs the driver in before each test and stops it after, then opens the address book from each of
 * three callers and checks what it hands back. The business card picker, reached through a chat,
 * returns only the last name tapped and sends it as a card. The mail copy picker, started directly
 * by intent, returns every chosen name and id in matching order. The meeting attendee picker
 * returns its choice through the back arrow, including an emptied one.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.meet.AttendanceMeetingActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The address book as a picker for its other callers: the business card of a
 * chat, the mail's copy list and a meeting's attendees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PickersTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginAs("13800000002", "654321");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void theBusinessCardPickerKeepsOneChoice() {
        TextMessage hello = TextMessage.obtain("你好");
        hello.setUserInfo(new UserInfo("10004", "赵强", null));
        // A private message from 10004 puts a conversation with 赵强 on the message list, which the
        // next click opens.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, hello), "10004");
        // Runs the pending main-looper work so the list shows the new conversation before it is
        // clicked.
        driver.idle();
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        driver.clickText("+");
        driver.clickText("个人名片");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        // 选择人员 is the title the address book shows when opened for a business card.
        assertTrue(driver.screenText().contains("选择人员"));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("李娜"), 3000));
        driver.click(R.id.rightBtn);
        // Confirming before anything is chosen must give the toast and keep the picker open.
        assertEquals("请选择联系人", driver.lastToast());

        driver.clickItem("李娜");
        driver.clickItem("赵强");
        driver.click(R.id.rightBtn);
        Intent picked = shadowOf(driver.current).getResultIntent();
        // Two names were tapped but only the later one comes back, so the card picker replaces its
        // choice rather than adding to it.
        assertArrayEquals(new String[]{"赵强"}, picked.getStringArrayExtra("nameArr"));
        driver.back();
        // Back to the chat, the confirm dialog sends the chosen card.
        driver.clickInDialog("确定");
        List<Message> sent = driver.history(Conversation.ConversationType.PRIVATE, "10004", 10);
        // The first of up to 10 stored messages of the conversation is expected to be the card,
        // carrying 赵强 as its nick name.
        assertEquals("赵强", ((BusinessCardCustomMessage) sent.get(0).getContent()).getNickName());
    }

    @Test
    public void theMailCopyPickerHandsBackEveryoneChosen() {
        // no screen of the app picks a mail's copy list here: started as its caller would
        driver.show(new Intent(driver.app(), AddressBookActivity.class).putExtra("type", AddressBookActivity.TYPE_MAIL_COPY));
        // 选择抄送人 is the title for the TYPE_MAIL_COPY mode the intent asked for.
        assertTrue(driver.screenText().contains("选择抄送人"));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.click(R.id.rightBtn);
        assertEquals("请选择联系人", driver.lastToast());

        driver.clickItem("李娜");
        driver.clickItem("赵强");
        driver.click(R.id.rightBtn);
        // The picker reports RESULT_OK to its caller through the shadow activity's stored result.
        assertEquals(Activity.RESULT_OK, shadowOf(driver.current).getResultCode());
        Intent picked = shadowOf(driver.current).getResultIntent();
        // Both names come back in the order tapped, and idArr lines up with nameArr by index: 李娜
        // with 10002, 赵强 with 10004.
        assertArrayEquals(new String[]{"李娜", "赵强"}, picked.getStringArrayExtra("nameArr"));
        assertArrayEquals(new String[]{"10002", "10004"}, picked.getStringArrayExtra("idArr"));
    }

    @Test
    public void theAttendeePickerHandsBackItsChoiceOnBack() {
        driver.clickText("工作");
        // The condition is never true, so this is a plain 1.5 s pause for the 工作 tab to settle;
        // the false result is ignored.
        driver.waitFor(() -> false, 1500);
        driver.clickItem("会议");
        assertTrue(driver.follow(3000) instanceof MeetingMainActivity);
        driver.clickText("预约会议");
        assertTrue(driver.follow(3000) instanceof AttendanceMeetingActivity);

        // The first pass adds 赵强 to an empty attendee list.
        openAttendees();
        driver.clickItem("赵强");
        // The left button closes the picker and hands back its choice; back then returns the
        // meeting form to the driver.
        driver.click(R.id.leftBtn);
        driver.back();
        // The meeting form now lists 赵强 among its attendees.
        assertTrue(driver.screenText().contains("赵强"));

        // opened again with 赵强 chosen, the back arrow hands back an empty choice once he is deselected
        openAttendees();
        // The picker reopens with 赵强 already chosen, so this click deselects him.
        driver.clickItem("赵强");
        driver.click(R.id.leftBtn);
        driver.back();
        // The emptied choice still reaches the form, which no longer shows 赵强.
        assertFalse(driver.screenText().contains("赵强"));
    }

    /**
     * Opens the attendee picker from the meeting form and waits until its list has loaded.
     */
    private void openAttendees() {
        GridView attendees = driver.current.findViewById(R.id.gridview_attendance_member);
        // The first cell of the attendee grid opens the picker; item click at position 0 with id
        // 0.
        attendees.performItemClick(attendees.getChildAt(0), 0, 0);
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
    }
}
