/*
 * Exercises the group details screen of the chat app through its real UI under Robolectric: adding
 * and removing members, dismissing, muting, the avatar, renaming and the QR code. Each test logs
 * in as user 10002, and openDetails delivers a group message from user 10004 to give the group a
 * row on the messages tab. It then opens the chat and its details, so a test can only start there
 * after that call. Results are checked in three ways: on screen, through toasts, and for muting
 * and dismissing by reading state back from the RongIM client.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.activity.ChatDetailActivity;
import com.syvanix.oa.features.im.activity.GroupAvatarActivity;
import com.syvanix.oa.features.im.activity.MembersInChatActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.relationship.group.activity.GroupQrCodeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group details that the chat's ⋯ opens: members added and removed, dismissing, muting, the
 * avatar, the name and the QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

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

    /** A message of 赵强 in the group brings it to the messages tab; its chat's ⋯ opens the details. */
    private void openDetails(String groupId, String title) {
        TextMessage content = TextMessage.obtain("请看群公告");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        RongIMClient.getInstance().receiveMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, content), "10004");
        // Lets the message reach the list so the group's row exists before it is clicked.
        driver.idle();
        driver.clickItem(groupId);
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        driver.waitFor(() -> driver.screenText().contains(title), 3000);
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(3000) instanceof ChatDetailActivity);
        // The member's name in the grid shows the member list has loaded.
        driver.waitFor(() -> driver.screenText().contains("李娜"), 3000);
    }

    private void clickGridCell(int position) {
        // Reads the grid from whichever activity is current, so this only works while the details
        // screen is in front.
        GridView grid = driver.current.findViewById(R.id.chat_detail_group_gv);
        // Passes the position as both position and id; getChildAt counts only the cells laid out,
        // so the cell must be on screen.
        grid.performItemClick(grid.getChildAt(position), position, position);
        driver.idle();
    }

    private void addFromContacts(String name) {
        // Expects the address book next, then waits up to 5000 ms for the name because the
        // contacts load in the background.
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        driver.waitFor(() -> driver.screenText().contains(name), 5000);
        driver.clickItem(name);
        driver.click(R.id.btn_sure);
        // Going back returns to the details screen, where the tests check the result.
        driver.back();
    }

    @Test
    public void addAColleagueAndNotTwice() {
        // Group g102 has one member, as the (1) in its title shows, so cell 1 leads to the
        // contacts.
        openDetails("g102", "周报群(1)");
        assertFalse(driver.screenText().contains("赵强"));
        clickGridCell(1);
        addFromContacts("赵强");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));

        // The condition never holds, so this only lets up to 1600 ms pass before the second
        // attempt.
        driver.waitFor(() -> false, 1600);
        // With the new member the grid has one more cell, so the same entry has moved from
        // position 1 to 2.
        clickGridCell(2);
        addFromContacts("赵强");
        // Adding someone already in the group is refused with the toast 组员已存在.
        assertEquals("组员已存在", driver.lastToast());
    }

    @Test
    public void theOwnerRemovesAMember() {
        openDetails("g101", "项目群(2)");
        // With two members in g101, the test expects cell 3 to open the member picker used for
        // removal.
        clickGridCell(3);
        assertTrue(driver.follow(3000) instanceof MembersInChatActivity);
        driver.clickItem("赵强");
        driver.click(R.id.members_in_chat_commit);
        // Committing the pick finishes the picker; back then returns to the details, where the
        // removed name must disappear.
        assertTrue(driver.waitFor(() -> driver.current.isFinishing(), 3000));
        driver.back();
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("赵强"), 3000));
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        openDetails("g101", "项目群(2)");
        driver.click(R.id.dismiss_group_rl);
        driver.clickInDialog("确定");
        // A one-element array lets the lambda store the intent, since lambdas can only capture
        // effectively final locals. Each getNextStartedActivity call takes one intent off
        // Robolectric's queue, so the loop drops earlier intents and ones without a component
        // until one targets MainActivity.
        Intent[] next = new Intent[1];
        assertTrue(driver.waitFor(() -> (next[0] = shadowOf(driver.app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName()), 3000));
        java.util.List<Conversation>[] left = new java.util.List[1];
        // The conversation list is read back from the IM client; the callback stores it and idle
        // lets it run.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<java.util.List<Conversation>>() {
            @Override
            public void onSuccess(java.util.List<Conversation> conversations) {
                left[0] = conversations;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        driver.idle();
        // g101 is the only conversation this test created, so an empty list shows dismissing
        // removed it.
        assertTrue(left[0].isEmpty());
    }

    @Test
    public void muteTheGroup() {
        openDetails("g101", "项目群(2)");
        ((android.widget.CompoundButton) driver.current.findViewById(R.id.no_disturb_slip_btn)).setChecked(true);
        driver.idle();
        Conversation.ConversationNotificationStatus[] status = new Conversation.ConversationNotificationStatus[1];
        // The status is read from the IM client, not from the switch, so the check covers what was
        // actually stored.
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "g101",
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        status[0] = s;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        driver.idle();
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status[0]);
    }

    @Test
    public void uploadAGroupAvatarFromTheAlbum() throws Exception {
        openDetails("g101", "项目群(2)");
        driver.click(R.id.rl_groupAvatar);
        assertTrue(driver.follow(3000) instanceof GroupAvatarActivity);
        driver.clickItem("上传");
        driver.clickInDialog("从相册选择");
        // An 8×8 PNG is written into the app cache so the returned Uri points at a real, decodable
        // image. mkdirs is needed because the album subfolder does not exist yet.
        File photo = new File(driver.app().getCacheDir(), "album/team.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reads the album request that the avatar screen launched, which must use ACTION_PICK.
        Intent album = shadowOf(driver.current).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Hands the screen RESULT_OK with the file's Uri, as the album would; the avatar screen is
        // expected to finish once it has taken the image.
        shadowOf(driver.current).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(driver.waitFor(() -> driver.current.isFinishing(), 5000));
    }

    @Test
    public void renameTheGroupButNotToNothing() {
        openDetails("g101", "项目群(2)");
        driver.click(R.id.group_name_ll);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the EditText itself, as the cast requires.
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("");
        driver.clickInDialog("确定");
        // An empty name is refused with the toast 群名称不能为空.
        assertEquals("群名称不能为空", driver.lastToast());

        driver.click(R.id.group_name_ll);
        // Tapping again shows a new dialog, so its field is looked up again.
        name = (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        name.setText("项目一群");
        driver.clickInDialog("确定");
        assertTrue(driver.waitFor(() -> "项目一群".equals(((android.widget.TextView) driver.current.findViewById(R.id.chat_detail_group_name)).getText().toString()), 3000));
        driver.back();
        // Back in the chat, the title shows the new name with the unchanged member count.
        assertTrue(driver.screenText().contains("项目一群(2)"));
    }

    @Test
    public void theGroupQrCode() {
        openDetails("g101", "项目群(2)");
        driver.click(R.id.group_barcode_ll);
        assertTrue(driver.follow(3000) instanceof GroupQrCodeActivity);
        assertTrue(driver.screenText().contains("项目群"));
        // The QR code screen shows the group name and its member count, 2人.
        assertTrue(driver.screenText().contains("2人"));
    }
}
