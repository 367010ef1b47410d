/*
 * Covers the meetings list reached from the work tab: booking a meeting, seeing it listed, copying
 * and sharing its details, and cancelling it. It also covers the booking form's checks and the
 * attendee grid once more than eight are picked. setUp only grants permissions; each test logs in
 * through openMeetings, which also opens the list. The private helpers fill the form. pickStart
 * answers the date dialog and then the time dialog, pickHours sets the length wheel, pickAttendees
 * picks names in the address book, and book taps the submit button after the pause it needs.
 */
package com.syvanix.oa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.meet.AttendanceMeetingActivity;
import com.syvanix.oa.meet.AttendanceMeetingDetailActivity;
import com.syvanix.oa.meet.CheckAttendanceMeetingMemberActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * My meetings (会议 on the home tab): the list, booking one, its detail and cancelling it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MeetingTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The user allowed these on an earlier run.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Logs in with the given account. After a fixed 1.5 s pause on the work tab it opens 会议 and
     * returns the list screen.
     */
    private Activity openMeetings(String mobile, String password) {
        driver.loginAs(mobile, password);
        driver.clickText("工作");
        driver.waitFor(() -> false, 1500);
        driver.clickItem("会议");
        Activity meetings = driver.follow(3000);
        assertTrue(meetings instanceof MeetingMainActivity);
        return meetings;
    }

    @Test
    public void aBookedMeetingShowsInTheListAndItsHostCancelsIt() {
        openMeetings("13800000002", "654321");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售周会"), 3000));

        driver.clickText("预约会议");
        assertTrue(driver.follow(3000) instanceof AttendanceMeetingActivity);
        driver.type(R.id.edt_title, "产品发布会");
        // Tomorrow at 14:30 for 2 hours, so the list below shows 14:30 to 16:30.
        pickStart(LocalDate.now().plusDays(1), 14, 30);
        pickHours(2);
        pickAttendees("赵强");
        book();
        // A complete booking finishes the form.
        assertTrue(driver.waitFor(() -> driver.current.isFinishing(), 3000));
        driver.backToFront();
        assertTrue(driver.waitFor(() -> driver.screenText().containsAll(
                List.of("14:30", "16:30", "产品发布会", "会议主持人：李娜")), 3000));
        // There are two 开启 buttons: one for the seeded 客户需求沟通 and one for the new booking.
        assertEquals(2, java.util.Collections.frequency(driver.screenText(), "开启"));

        driver.clickItem("产品发布会");
        assertTrue(driver.follow(3000) instanceof AttendanceMeetingDetailActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("产品发布会"), 3000));
        // The meeting number is read off the detail screen for the clipboard check.
        String roomId = ((TextView) driver.current.findViewById(R.id.tv_id)).getText().toString();
        assertTrue(driver.screenText().containsAll(List.of("赵强", "取消会议", "开始会议")));
        driver.click(R.id.rightBtn);
        driver.clickInDialog("复制会议信息");
        assertEquals("复制成功", driver.lastToast());
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the subject and the number, on two lines.
        assertEquals("会议主题:产品发布会\n会议号:" + roomId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.click(R.id.rightBtn);
        driver.clickInDialog("分享到聊天");
        // A booked meeting that has not started cannot be shared to a chat.
        assertEquals("会议未在进行中,不能邀请", driver.lastToast());

        driver.click(R.id.tv_cancel_meeting);
        assertTrue(driver.waitForToast("取消预约会议成功", 3000));
        driver.click(R.id.leftBtn);
        driver.backToFront();
        // a cancelled meeting can no longer be started: only the seeded 客户需求沟通 is left to start
        assertTrue(driver.waitFor(() -> java.util.Collections.frequency(driver.screenText(), "开启") == 1, 3000));
    }

    @Test
    public void bookingNeedsATitleAStartALengthAndAnAttendee() {
        openMeetings("13800000002", "654321");
        driver.clickText("预约会议");
        assertTrue(driver.follow(3000) instanceof AttendanceMeetingActivity);
        // Each tap reports the first field still missing, in the order title, start, length,
        // attendees.
        book();
        assertEquals("请输入会议标题", driver.lastToast());
        driver.type(R.id.edt_title, "产品发布会");
        book();
        assertEquals("请选择会议开始时间", driver.lastToast());
        pickStart(LocalDate.now(), 18, 0);
        book();
        assertEquals("请选择会议时长", driver.lastToast());
        // pickHours(12) sets the wheel to 11, which the form shows as 12小时.
        pickHours(12);
        assertEquals("12小时", ((TextView) driver.current.findViewById(R.id.tv_time)).getText().toString());
        book();
        assertEquals("请选择参会人员", driver.lastToast());
        assertTrue(!driver.current.isFinishing());
    }

    @Test
    public void moreThanEightAttendeesShowEightAndMoreWhichListsThemAll() {
        openMeetings("13800000002", "654321");
        driver.clickText("预约会议");
        Activity booking = driver.follow(3000);
        GridView attendees = booking.findViewById(R.id.gridview_attendance_member);
        // Position 0 is the add tile, which opens the address book.
        attendees.performItemClick(attendees.getChildAt(0), 0, 0);
        Activity addressBook = driver.follow(3000);
        // The seed's tenant has too few colleagues to pick ten: the address book's answer for ten.
        String[] ids = new String[10];
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            // The ids run from "20000" to "20009" and the names from 同事1 to 同事10; the head URLs
            // are ten nulls.
            ids[i] = "2000" + i;
            names[i] = "同事" + (i + 1);
        }
        addressBook.finish();
        // The picker is finished unused and its intent is answered with these arrays, as if ten
        // people had been chosen.
        shadowOf(booking).receiveResult(addressBook.getIntent(), Activity.RESULT_OK, new Intent()
                .putExtra("thirdIdArr", ids).putExtra("nameArr", names).putExtra("headUrlArr", new String[10]));
        // Points the driver back at the form, which is now on top.
        driver.current = booking;
        driver.idle();
        // All ten are in the adapter, yet the screen text stops at 同事8, followed by 更多.
        assertEquals(10, attendees.getAdapter().getCount());
        assertTrue(driver.screenText().containsAll(List.of("10人", "同事8", "更多")));
        assertTrue(!driver.screenText().contains("同事9"));

        // Tapping position 9 opens the member list, which shows all ten.
        attendees.performItemClick(attendees.getChildAt(9), 9, 0);
        assertTrue(driver.follow(3000) instanceof CheckAttendanceMeetingMemberActivity);
        assertTrue(driver.screenText().containsAll(List.of("同事1", "同事10")));
    }

    /** Taps 预约会议, which takes one tap a second. */
    private void book() {
        // A fixed 1.1 s pause, since the condition is never true, keeps taps at least a second
        // apart.
        driver.waitFor(() -> false, 1100);
        driver.click(R.id.tv_attendance_meeting);
    }

    /** Picks the start on the two picker dialogs of 开始时间. */
    private void pickStart(LocalDate day, int hour, int minute) {
        driver.click(R.id.rl_meeting_starttime_choose);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, so a day in March passes 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets confirming the date bring up the time dialog, which then becomes the latest
        // dialog.
        driver.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
    }

    /** Picks the length on the wheel of 会议时长. */
    private void pickHours(int hours) {
        driver.click(R.id.rl_meeting_time);
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel's value is one less than the hours: 2 hours sets 1 and 12 sets 11. find digs
        // the NumberPicker out of the dialog's views.
        find(wheel.getWindow().getDecorView(), NumberPicker.class).setValue(hours - 1);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
    }

    /** Picks the attendees in the address book that the add tile opens. */
    private void pickAttendees(String... names) {
        GridView attendees = driver.current.findViewById(R.id.gridview_attendance_member);
        attendees.performItemClick(attendees.getChildAt(0), 0, 0);
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        // Waits for the first name only, taken as a sign that the list has loaded.
        assertTrue(driver.waitFor(() -> driver.screenText().contains(names[0]), 3000));
        for (String name : names) {
            driver.clickItem(name);
        }
        // the buttons take one tap a second
        driver.waitFor(() -> false, 1100);
        driver.click(R.id.btn_sure);
        // Goes back from the address book to the form.
        driver.back();
    }

    /**
     * Searches the view tree depth-first, checking each view before its children. It returns the
     * view itself if it is of the type, otherwise the first match among its children in order, or
     * null when there is none.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
