/*
 * Exercises the flow where another app hands text or an image to this app with ACTION_SEND: the
 * user picks a chat in ShareFriendListActivity, confirms in CommomShareToDialog, and the result is
 * read back from the chat history. Setup logs in as user 10002 and delivers one named message from
 * 10004, so a private conversation with that user exists to be picked. share fakes the running
 * task before showing the intent, shareAndPick adds the tap on the contact, and lastTo reads the
 * newest message of a private chat. The tests cover a sent text, a send that fails after a
 * disconnect, the chat filter passing over a nameless chat, a new chat, and an image.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.share.CommomShareToDialog;
import com.syvanix.oa.features.share.CreateNewChatActivity;
import com.syvanix.oa.features.share.ShareFriendListActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another app shares through Android's share sheet (ACTION_SEND) into a chat of 李娜 (10002), who is
 * logged in and has a chat with 赵强 (10004).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoChatTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
        TextMessage hello = TextMessage.obtain("你好");
        hello.setUserInfo(new UserInfo("10004", "赵强", null));
        // The message's user info carries the display name, which share waits for in the list and
        // clickItem taps.
        RongIMClient.getInstance().receiveMessage(Message.obtain("10004", Conversation.ConversationType.PRIVATE, hello), "10004");
        driver.idle();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** As share, and the chat with 赵强 is picked. */
    private void shareAndPick(Intent send) {
        share(send);
        driver.clickItem("赵强");
    }

    /**
     * The system resolves the share to the app's screen, which opens on top of the app's running
     * task (its main screen beneath it).
     */
    private void share(Intent send) {
        // The fake task puts the main screen at the base and the share screen on top, two
        // activities deep. It is set before the intent is shown, so any look at the running tasks
        // from the share screen already finds the app running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(driver.app(), MainActivity.class);
        task.topActivity = new ComponentName(driver.app(), ShareFriendListActivity.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) driver.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(driver.show(send) instanceof ShareFriendListActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
    }

    private Message lastTo(String targetId) {
        // history returns up to ten messages of the private conversation, and index 0 is taken as
        // the newest, so the assertions look at what the share just sent.
        return driver.history(Conversation.ConversationType.PRIVATE, targetId, 10).get(0);
    }

    @Test
    public void aTextSharedFromAnotherAppArrivesInTheChat() {
        shareAndPick(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天九点开会"));
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomShareToDialog, 3000));
        driver.clickInDialog("发送");
        assertTrue(driver.waitForToast("分享成功", 3000));
        // The shared text arrives as a ShareCustomMessage whose title holds the text, not as a
        // plain TextMessage. The cast fails if the share is sent in another form.
        assertEquals("明天九点开会", ((ShareCustomMessage) lastTo("10004").getContent()).getTitle());
        // After a successful send the app comes back to its main screen, the one the fake task
        // places at the base.
        assertTrue(driver.follow(3000) instanceof MainActivity);
    }

    @Test
    public void aTextThatCannotBeSentIsReportedAsFailed() {
        shareAndPick(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天九点开会"));
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomShareToDialog, 3000));
        // Disconnecting after the dialog appears but before tapping send makes only the send fail;
        // the picker and the dialog were already built normally.
        RongIMClient.getInstance().disconnect();
        driver.clickInDialog("发送");
        assertTrue(driver.waitFor(() -> driver.lastToast() != null && driver.lastToast().startsWith("分享失败"), 3000));
        // After the failure toast the share screen is still the current activity.
        assertTrue(driver.current instanceof ShareFriendListActivity);
    }

    @Test
    public void theChatSearchPassesOverAChatWithoutAName() {
        // A message without user info creates a conversation with 20099 that has no display name.
        // Filtering the chat list must pass over it, both while a query is typed and after it is
        // cleared.
        RongIMClient.getInstance().receiveMessage(Message.obtain("20099", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")), "20099");
        driver.idle();
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天九点开会"));
        driver.type(R.id.ac_et_search, "赵");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        // Clearing the field brings back the full list, which again has to include the named chat.
        driver.type(R.id.ac_et_search, "");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
    }

    @Test
    public void aTextSharedIntoANewChatArrivesThere() {
        // No shareAndPick here. The chat is made through the create-chat button and the contact
        // picker, and commit then opens the same confirmation dialog.
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天九点开会"));
        driver.click(R.id.tv_create_chat);
        assertTrue(driver.follow(3000) instanceof CreateNewChatActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.clickItem("赵强");
        driver.click(R.id.btn_select_commit);
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomShareToDialog, 3000));
        driver.clickInDialog("发送");
        assertTrue(driver.waitForToast("分享成功", 3000));
        assertEquals("明天九点开会", ((ShareCustomMessage) lastTo("10004").getContent()).getTitle());
    }

    @Test
    public void anImageSharedFromTheGalleryArrivesInTheChat() {
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The shadow content resolver serves a few bytes for the media URI, so the share can read
        // the stream without a real gallery.
        shadowOf(driver.app().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shareAndPick(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, photo));
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomShareToDialog, 3000));
        driver.clickInDialog("发送");
        assertTrue(driver.waitForToast("分享成功", 3000));
        // Only the message type is checked: an image share has to arrive as an ImageMessage.
        assertTrue(lastTo("10004").getContent() instanceof ImageMessage);
    }
}
