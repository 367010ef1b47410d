/*
 * Drives the app end to end through Robolectric against a local GreenMail server. Each test seeds
 * mail with MailServer, logs in through AppDriver and binds a mailbox in the new mail tab. It then
 * acts on views and checks either the screen text or the server's folders over IMAP. setUp builds
 * a fresh driver and a mail server wired to driver.server for every test. The helpers at the
 * bottom find views by walking the view tree and poll with driver.waitFor, because the app loads
 * and sends mail asynchronously.
 */
package com.syvanix.oa.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.FileActivity;
import com.syvanix.oa.features.mail.MailDetailActivity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.features.mailnew.MailContactNewActivity;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rest of the new mail tab (新邮箱): the drawer's accounts and folders, the list's refresh, load
 * more, search, push alert and delete, attachments, replies, forwarding, drafts, recipients and
 * sharing to a group chat, against the OA server stand-in and the mail server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMoreTest {

    /**
     * The signed-in user's address; it and the two below are all in MailServer.ADDRESSES, so each
     * has a mailbox that takes MailServer.PASSWORD.
     */
    private static final String ME = "zhangwei@oa.example";
    private static final String LINA = "lina@oa.example";
    private static final String ZHAO = "zhaoqiang@oa.example";

    private AppDriver driver;
    private MailServer mailServer;
    /**
     * The activity returned by loginAs; mailRoot looks up the drawer under it, so openInbox or a
     * direct loginAs must set it before any drawer helper runs.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Built from driver.server so that server's mail config points at this mail server's ports
        // before the app logs in.
        mailServer = new MailServer(driver.server);
    }

    @After
    public void tearDown() throws Exception {
        // Activities are closed first, while both servers are still running.
        driver.closeAll();
        mailServer.stop();
        driver.stop();
    }

    // ---------------------------------------------------------------- accounts and folders

    @Test
    public void switchAndRemoveAccountsFromTheDrawer() {
        // Each account gets one mail that only it can see, so the list's content tells which
        // account is active.
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        mailServer.send(ZHAO, LINA, "报价单", "请查收报价");
        openInbox("13800000001", "123456", ME, "周报");
        drawer();
        // Adding a mailbox brings back the bind form; binding the second address should switch the
        // list to that inbox.
        clickIn(mailRoot().findViewById(R.id.addNewMail), "+ 添加邮箱");
        bind(LINA);
        assertTrue(shows("报价单"));
        assertFalse(driver.screenText().contains("周报"));

        drawer();
        // The drawer's account list now holds both addresses, and tapping the first switches back
        // to its inbox.
        clickIn(mailRoot().findViewById(R.id.mailList), ME);
        assertTrue(shows("周报"));
        assertFalse(driver.screenText().contains("报价单"));

        // The remove button in the second account's row asks for confirmation. After confirming,
        // the drawer list drops to one row and the first account's inbox stays.
        rowOf(mailRoot().findViewById(R.id.mailList), LINA).findViewById(R.id.logout).performClick();
        driver.idle();
        driver.clickInDialog("确定");
        assertTrue(driver.waitFor(() -> ((RecyclerView) mailRoot().findViewById(R.id.mailList)).getChildCount() == 1, 10000));
        assertTrue(shows("周报"));
        assertEquals(ME, ((TextView) ((RecyclerView) mailRoot().findViewById(R.id.mailList)).getChildAt(0)
                .findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void sentAndDraftsFromTheDrawer() throws Exception {
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        // append files these straight into Sent and Drafts over IMAP, whereas send only fills the
        // recipient's inbox.
        mailServer.append(ME, "Sent", LINA, "项目进度");
        mailServer.append(ME, "Drafts", LINA, "未完的草稿");
        openInbox("13800000001", "123456", ME, "周报");
        drawer();
        // Picking a folder from the drawer menu also changes the toolbar title to that folder's
        // name.
        clickIn(mailRoot().findViewById(R.id.mailMenu), "已发送");
        assertTrue(shows("项目进度"));
        assertEquals("已发送", ((TextView) mailRoot().findViewById(R.id.title)).getText().toString());
        assertFalse(driver.screenText().contains("周报"));
        drawer();
        clickIn(mailRoot().findViewById(R.id.mailMenu), "草稿箱");
        assertTrue(shows("未完的草稿"));
        assertFalse(driver.screenText().contains("项目进度"));
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        // This is 21 mails, one more than the 20 the first page is expected to hold, so a load
        // more must bring in exactly one.
        for (int i = 1; i <= 21; i++) {
            mailServer.send(LINA, ME, "通知" + i, "第" + i + "号通知");
        }
        // The list is newest first, so 通知21 is on top and 通知1 is the 21st row, which only shows
        // after loading more.
        openInbox("13800000001", "123456", ME, "通知21");
        RecyclerView list = shownView(RecyclerView.class, v -> v.getId() == R.id.recycleView);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 20, 10000));
        // The list must sit at its last row for an upward pull to count as load more; settle lets
        // the scroll be laid out first.
        list.scrollToPosition(19);
        settle();
        // A negative dy moves the finger up, which is the load more gesture.
        pull(shownView(SmartRefreshLayout.class, v -> true), -400);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 21, 10000));
        list.scrollToPosition(20);
        settle();
        assertTrue(shows("通知1"));

        // This mail arrives after the list has loaded, so only a pull-down refresh at the top
        // brings it in.
        mailServer.send(LINA, ME, "加急通知", "请尽快处理");
        list.scrollToPosition(0);
        settle();
        pull(shownView(SmartRefreshLayout.class, v -> true), 400);
        assertTrue(shows("加急通知"));
    }

    @Test
    public void searchFiltersTheList() {
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        mailServer.send(LINA, ME, "会议通知", "明天上午十点开会");
        openInbox("13800000001", "123456", ME, "会议通知");
        assertTrue(shows("周报"));
        SearchView search = shownView(SearchView.class, v -> v.getId() == R.id.mSearchView);
        // With submit false, the query filters the list as it is typed.
        search.setQuery("会议", false);
        driver.idle();
        assertTrue(driver.screenText().contains("会议通知"));
        assertFalse(driver.screenText().contains("周报"));
        // Clearing the query and then submitting the empty search from the keyboard gives a toast
        // and brings the full list back.
        search.setQuery("", false);
        ((TextView) search.findViewById(R.id.search_src_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.idle();
        assertEquals("请输入搜索内容", driver.lastToast());
        assertTrue(driver.screenText().contains("周报"));
    }

    @Test
    public void newMailPushRefreshesTheInbox() {
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        openInbox("13800000001", "123456", ME, "周报");
        mailServer.send(LINA, ME, "紧急会议", "下午三点开会");
        // The push service hands its notification to the app's JPush receiver.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(driver.app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"msgType\":\"mail\",\"to\":\"" + ME + "\"}");
        // The broadcast is limited to the app's package; the test then waits for the new mail to
        // appear without refreshing anything itself.
        driver.app().sendBroadcast(push);
        assertTrue(shows("紧急会议"));
    }

    @Test
    public void deleteMailFromTheList() throws Exception {
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        openInbox("13800000001", "123456", ME, "周报");
        // clickIn climbs from the text to the nearest view with a click listener, here the row's
        // delete control.
        clickIn(shownView(RecyclerView.class, v -> v.getId() == R.id.recycleView), "删除");
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("周报"), 10000));
        // Also checks the server, so the delete must remove the message from the IMAP inbox and
        // not just the row.
        assertTrue(driver.waitFor(() -> subjects(ME, "INBOX").isEmpty(), 5000));
        // A search afterwards doesn't bring the deleted mail back.
        shownView(SearchView.class, v -> v.getId() == R.id.mSearchView).setQuery("周", false);
        driver.idle();
        assertFalse(driver.screenText().contains("周报"));
    }

    // ---------------------------------------------------------------- reading

    @Test
    public void downloadAndOpenAttachment() throws Exception {
        mailServer.sendWithAttachment(LINA, ME, "合同", "附件是合同", "contract.txt",
                "合同正文".getBytes(StandardCharsets.UTF_8));
        openInbox("13800000001", "123456", ME, "合同");
        openMail("合同");
        assertTrue(shows("contract.txt"));
        // The first tap downloads the file; confirmDialogIfAny accepts a prompt only if one is
        // showing.
        clickIn(driver.current.findViewById(R.id.rv_attach), "contract.txt");
        confirmDialogIfAny();
        assertTrue(driver.waitForToast("附件：contract.txt 下载成功", 10000));
        // A second tap on the downloaded file opens it, which the shadow records as an ACTION_VIEW
        // intent with a FileProvider URI.
        clickIn(driver.current.findViewById(R.id.rv_attach), "contract.txt");
        Intent open = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.syvanix.yingjiang.fileprovider", open.getData().getAuthority());
        // Strips the leading "/external/" from the URI path and resolves the rest under external
        // storage. For example, "/external/a/contract.txt" becomes "a/contract.txt", and that
        // file's bytes must equal the attachment.
        File file = new File(Environment.getExternalStorageDirectory(), open.getData().getPath().replaceFirst("^/external/", ""));
        assertEquals("合同正文", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- replying and forwarding

    @Test
    public void quickReply() throws Exception {
        mailServer.send(LINA, ME, "会议通知", "明天上午十点开会");
        openInbox("13800000001", "123456", ME, "会议通知");
        openMail("会议通知");
        // Focusing the reply field opens a popup window, and the test reads the popup's content
        // view from the shadow.
        driver.current.findViewById(R.id.et_reply).requestFocus();
        driver.idle();
        View popup = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        // Sending with the field empty first gives a toast and sends nothing.
        popup.findViewById(R.id.tv_reply).performClick();
        driver.idle();
        assertEquals("请输入回复内容", driver.lastToast());
        ((EditText) popup.findViewById(R.id.et_reply)).setText("收到，准时参加");
        popup.findViewById(R.id.tv_reply).performClick();
        // The reply must reach the sender's inbox, and a copy must be filed in the user's Sent
        // folder.
        assertTrue(driver.waitFor(() -> subjects(LINA, "INBOX").contains("回复：会议通知"), 10000));
        assertTrue(driver.waitFor(() -> subjects(ME, "Sent").contains("回复：会议通知"), 5000));
    }

    @Test
    public void replyInTheEditor() throws Exception {
        mailServer.send(LINA, ME, "会议通知", "明天上午十点开会");
        openInbox("13800000001", "123456", ME, "会议通知");
        openMail("会议通知");
        driver.current.findViewById(R.id.et_reply).requestFocus();
        driver.idle();
        View popup = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_reply)).setText("我会准时参加");
        // toWrite carries the typed reply into the full editor, with the subject prefixed and the
        // original sender as a recipient tag.
        popup.findViewById(R.id.toWrite).performClick();
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        assertEquals("回复：会议通知", ((EditText) driver.current.findViewById(R.id.et_subject)).getText().toString());
        // The sender's tag starts with the local part of its address.
        assertTrue(showsTag("lina"));
        sendButton();
        assertTrue(driver.waitFor(() -> subjects(LINA, "INBOX").contains("回复：会议通知"), 10000));
    }

    @Test
    public void forwardWithAttachments() throws Exception {
        mailServer.sendWithAttachment(LINA, ME, "合同", "附件是合同", "contract.txt",
                "合同正文".getBytes(StandardCharsets.UTF_8));
        openInbox("13800000001", "123456", ME, "合同");
        openMail("合同");
        assertTrue(shows("contract.txt"));
        // Forwarding from the detail screen carries the attachment into the compose screen.
        driver.click(R.id.forward);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        assertTrue(shows("contract.txt"));
        assertEquals("转发：合同", ((EditText) driver.current.findViewById(R.id.et_subject)).getText().toString());
        // As in every address typed into these fields, the address ends with a space.
        toField().setText(ZHAO + " ");
        sendButton();
        assertTrue(driver.waitFor(() -> subjects(ZHAO, "INBOX").contains("转发：合同"), 10000));
        // attachments reads only the newest message in the inbox and maps each file name to its
        // UTF-8 content.
        assertEquals(Collections.singletonMap("contract.txt", "合同正文"), mailServer.attachments(ZHAO, "INBOX"));
    }

    // ---------------------------------------------------------------- writing

    @Test
    public void sendChecksAddressesAndAttachmentSize() throws Exception {
        openInbox("13800000001", "123456", ME, "收件箱");
        compose();
        // An address with no domain fails validation on send, and the toast quotes the text as
        // entered, trailing space included.
        toField().setText("lina@ ");
        driver.type(R.id.et_subject, "项目进度");
        sendButton();
        assertEquals("Email:lina@ 格式有误，请重新填写", driver.lastToast());

        toField().setText(LINA + " ");
        // The file is 30 MB plus one byte, just over the limit the toast names; setLength sizes it
        // without writing any content.
        File big = new File(Environment.getExternalStorageDirectory(), "录像.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(30L * 1024 * 1024 + 1);
        }
        driver.click(R.id.add_attach_write_mail);
        clickItemInDialog("选择文件");
        // The file picker opens as FileActivity, and going back from it returns with the file
        // attached.
        assertTrue(driver.follow(5000) instanceof FileActivity);
        driver.clickItem("录像.mp4");
        driver.back();
        assertTrue(driver.screenText().contains("录像.mp4"));
        sendButton();
        assertEquals("附件大小超过30MB", driver.lastToast());
        // Checked once with no polling: the inbox must still be empty right after the rejected
        // send.
        assertTrue(subjects(LINA, "INBOX").isEmpty());
    }

    @Test
    public void pickRecipientsFromContactsAndAutocomplete() throws Exception {
        mailServer.send(ZHAO, LINA, "报价单", "请查收报价");
        // Logs in here without openInbox, so main is set before compose reaches the drawer.
        main = driver.loginAs("13800000002", "654321");
        driver.clickText("通讯录");
        driver.clickText("新邮箱");
        bind(LINA);
        assertTrue(shows("报价单"));
        compose();
        // Opens the contact picker; the toolbar's right button confirms the choice before going
        // back to compose.
        driver.click(R.id.add_toc_write_mail);
        assertTrue(driver.follow(5000) instanceof MailContactNewActivity);
        assertTrue(shows("赵强"));
        driver.clickItem("赵强");
        find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        driver.idle();
        driver.back();
        assertTrue(driver.current instanceof MailWriteActivity);
        assertTrue(showsTag("赵强"));

        // Typing part of an address offers the known contacts that match it.
        EditText cc = find(driver.current.findViewById(R.id.tfl_cc), EditText.class);
        // The field the user taps has the focus.
        cc.requestFocus();
        // The activity's current focus is set on the shadow as well, so code that reads
        // getCurrentFocus sees the Cc field.
        shadowOf(driver.current).setCurrentFocus(cc);
        // Typing part of an address should open a popup that lists the matching known addresses.
        cc.setText("zhao");
        driver.idle();
        View suggestions = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        assertNotNull(find(suggestions, TextView.class, v -> ZHAO.contentEquals(v.getText())));
        // Picking the suggestion turns it into a Cc tag with the same name text as the To tag.
        driver.clickInPopup(ZHAO);
        // The picked address becomes the Cc field's tag, beside the To field's.
        assertEquals(2, driver.screenText().stream().filter("赵强，"::equals).count());
        driver.type(R.id.et_subject, "报价确认");
        sendButton();
        assertTrue(driver.waitFor(() -> subjects(ZHAO, "INBOX").contains("报价确认"), 10000));
    }

    @Test
    public void saveDraftAndEditIt() throws Exception {
        openInbox("13800000001", "123456", ME, "收件箱");
        compose();
        toField().setText(LINA + " ");
        driver.type(R.id.et_subject, "季度计划");
        // Sets the body through the rich editor's HTML, so the draft has content to save.
        editor().setHtml("<p>初稿</p>");
        // Back with content asks whether to save a draft. Confirming saves it to the server's
        // Drafts folder and shows a success dialog that closes with 完成.
        driver.current.onBackPressed();
        driver.idle();
        driver.clickInDialog("确定");
        assertTrue(dialogShows("保存草稿成功"));
        // Exactly one draft must exist, holding the typed subject.
        assertEquals(Collections.singletonList("季度计划"), subjects(ME, "Drafts"));
        driver.clickInDialog("完成");
        driver.back();

        drawer();
        clickIn(mailRoot().findViewById(R.id.mailMenu), "草稿箱");
        assertTrue(shows("季度计划"));
        openMail("季度计划");
        // 编辑 on a draft reopens it in the compose screen with its subject and recipient filled in.
        driver.clickText("编辑");
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        assertEquals("季度计划", ((EditText) driver.current.findViewById(R.id.et_subject)).getText().toString());
        assertTrue(showsTag("lina"));
        driver.type(R.id.et_subject, "季度计划（修订）");
        driver.current.onBackPressed();
        driver.idle();
        driver.clickInDialog("确定");
        assertTrue(dialogShows("保存草稿成功"));
        // Saving the edited draft leaves only the revised subject in Drafts, not the old one
        // beside it.
        assertEquals(Arrays.asList("季度计划（修订）"), subjects(ME, "Drafts"));
    }

    // ---------------------------------------------------------------- sharing

    @Test
    public void shareMailToGroupChat() throws Exception {
        mailServer.send(ZHAO, LINA, "报价单", "请查收报价");
        openInbox("13800000002", "654321", LINA, "报价单");
        openMail("报价单");
        // the chat members come from the staff list that the main screen syncs in the background
        assertTrue(driver.waitFor(() -> DataManager.emailToThirdIdMap.containsKey(ZHAO), 20000));
        // The detail screen's right image opens a popup menu that holds the group chat action.
        driver.click(R.id.rightImage);
        driver.clickInPopup("发起群聊");
        Activity chat = driver.follow(20000);
        assertNotNull("no chat, toast " + driver.lastToast(), chat);
        // The chat screen must show the subject both with "(2)" after it and on its own.
        assertTrue(shows("报价单(2)"));
        assertTrue(shows("报价单"));
    }

    // ---------------------------------------------------------------- helpers

    /** From the start to the new mail tab, binds the mailbox and waits for its inbox to show the text. */
    private void openInbox(String mobile, String password, String address, String text) {
        main = driver.loginAs(mobile, password);
        driver.clickText("新邮箱");
        bind(address);
        assertTrue(shows(text));
    }

    private void bind(String address) {
        // Every seeded mailbox shares one password, so only the address changes between accounts.
        driver.type(R.id.account, address);
        driver.type(R.id.password, MailServer.PASSWORD);
        driver.click(R.id.loginBtn);
    }

    private View mailRoot() {
        // The drawer is looked up under main, so it stays reachable even while another activity is
        // current.
        return main.findViewById(R.id.drawerLayout);
    }

    /** The toolbar's left button, which opens the drawer. */
    private void drawer() {
        mailRoot().findViewById(R.id.leftBtn).performClick();
        driver.idle();
    }

    private void openMail(String subject) {
        clickIn(shownView(RecyclerView.class, v -> v.getId() == R.id.recycleView), subject);
        assertTrue(driver.follow(5000) instanceof MailDetailActivity);
        // A condition that never holds just keeps the loop running for 1.5 s so the detail can
        // load; the result is ignored.
        driver.waitFor(() -> false, 1500);
    }

    private void compose() {
        // The main screen toolbar's right button opens the compose screen.
        mailRoot().findViewById(R.id.rightBtn).performClick();
        driver.idle();
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
    }

    private EditText toField() {
        // tfl_to is a container, and the first EditText inside it is the field that takes input.
        return find(driver.current.findViewById(R.id.tfl_to), EditText.class);
    }

    private RichEditor editor() {
        return find(driver.current.getWindow().getDecorView(), RichEditor.class);
    }

    /** The compose screen's toolbar button 发送. */
    private void sendButton() {
        find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        driver.idle();
    }

    private boolean shows(String text) {
        // Polls for up to 15 s; on failure it prints the current activity and its screen text to
        // standard output.
        boolean shown = driver.waitFor(() -> driver.screenText().contains(text), 15000);
        if (!shown) {
            System.out.println("MAILTEST not shown: " + text + " on " + driver.current + ": " + driver.screenText());
        }
        return shown;
    }

    /** Whether a recipient tag ("name，") that starts with the text shows. */
    private boolean showsTag(String text) {
        // Checks once without polling, so the tag must already be on screen.
        boolean shown = driver.screenText().stream().anyMatch(t -> t.startsWith(text) && t.endsWith("，"));
        if (!shown) {
            System.out.println("MAILTEST no tag " + text + ": " + driver.screenText());
        }
        return shown;
    }

    /** Lets the main looper's clock run on, so that layout passes and animations due meanwhile run. */
    private void settle() {
        // idleFor advances the paused main looper's clock by 200 ms and runs whatever becomes due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Waits for the latest dialog to show the text. */
    private boolean dialogShows(String text) {
        return driver.waitFor(() -> {
            // The latest dialog can be null, or already dismissed, before the wanted one shows.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), TextView.class,
                    v -> text.contentEquals(v.getText())) != null;
        }, 10000);
    }

    /** Taps the entry of the latest dialog's list that shows the text. */
    private void clickItemInDialog(String text) {
        View view = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                v -> text.contentEquals(v.getText()));
        // AdapterView rows report taps through the list's item click listener, so the loop climbs
        // to the row directly under the list. If no AdapterView is above the text, the loop fails
        // with an exception.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        driver.idle();
    }

    private void confirmDialogIfAny() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            driver.clickInDialog("确定");
        }
    }

    /** A pull on the refresh layout by dy pixels: down to refresh, up to load more. */
    private void pull(View layout, int dy) {
        // All four events share one down time and are 50 ms apart. The finger moves halfway, then
        // the full dy, then lifts.
        long now = SystemClock.uptimeMillis();
        // Starts from the layout's centre, so the gesture lands inside it.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        driver.idle();
    }

    /** Clicks the view under root that shows the text: the nearest view around it that takes clicks. */
    private void clickIn(View root, String text) {
        // Only text that is visible all the way up to root counts, so hidden copies elsewhere in
        // the tree are skipped.
        View view = find(root, TextView.class, v -> shownWithin(root, v) && text.contentEquals(v.getText()));
        assertNotNull("no " + text, view);
        // Climbs until a view has a click listener or the top of the tree is reached; performClick
        // then falls on the last view reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.idle();
    }

    /** Whether the view and its parents up to root are visible (the drawer's content counts once opened). */
    private static boolean shownWithin(View root, View view) {
        // Walks up through the parents. The first view that isn't visible gives false, reaching
        // root gives true, and running off the top without meeting root gives false.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    /** The row of the list that shows the text. */
    private View rowOf(RecyclerView list, String text) {
        // Only laid-out children are checked, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, TextView.class, v -> text.contentEquals(v.getText())) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private <T extends View> T shownView(Class<T> type, Predicate<T> test) {
        // Searches the current activity's window; isShown also requires every ancestor up to the
        // window to be visible.
        return find(driver.current.getWindow().getDecorView(), type, v -> v.isShown() && test.test(v));
    }

    private List<String> subjects(String address, String folder) {
        try {
            return mailServer.subjects(address, folder);
        } catch (Exception e) {
            // Wraps checked exceptions so this can be called inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        // Depth-first pre-order search: the view itself is tested before its children, the first
        // match wins, and null means there is none.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
