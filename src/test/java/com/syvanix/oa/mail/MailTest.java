/*
 * Drives the mail screens through AppDriver and checks the results against a MailServer built on
 * the driver's server: binding a mailbox, reading a message, and composing and sending one. Each
 * test gets a fresh driver and mail server from setUp. It logs in, opens the mail tab and binds an
 * address before it touches any mail. Mail put in with send shows up in the bound inbox. unread
 * and subjects read folder state back from the mail server and wrap its checked exceptions, so
 * they can run inside waitFor conditions.
 */
package com.syvanix.oa.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.MailDetailActivity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.view.OAToolBar;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new mail tab (新邮箱) against the OA server stand-in, whose mail endpoints reach the mail
 * server on this machine over IMAP and SMTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * The mailbox bound in most tests, and the recipient of each mail that a test sends in before
     * reading.
     */
    private static final String ME = "zhangwei@oa.example";
    /**
     * The other side of each exchange: the sender of the mail ME reads and the recipient of the
     * mail ME writes.
     */
    private static final String LINA = "lina@oa.example";

    private AppDriver driver;
    private MailServer mailServer;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Built on the driver's server, so it can only be made once the driver exists.
        mailServer = new MailServer(driver.server);
    }

    @After
    public void tearDown() throws Exception {
        // The reverse of setUp: screens close first, then the mail server built on the driver's
        // server, and the driver last.
        driver.closeAll();
        mailServer.stop();
        driver.stop();
    }

    /** From the start to the new mail tab of a user of tenant 1001, whose mail domain is oa.example. */
    private void openMailTab() {
        driver.loginAs("13800000001", "123456");
        driver.clickText("新邮箱");
    }

    private void bind(String address, String password) {
        driver.type(R.id.account, address);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
    }

    private boolean shows(String text) {
        // Polls the visible text for up to 15 seconds, because the inbox is loaded from the mail
        // server. On timeout it yields false rather than throwing, so the caller's assertTrue
        // reports the failure.
        return driver.waitFor(() -> driver.screenText().contains(text), 15000);
    }

    @Test
    public void bindMailboxShowsItsInbox() {
        mailServer.send(LINA, ME, "周报", "本周工作总结");
        openMailTab();
        bind(ME, MailServer.PASSWORD);
        assertTrue(shows("周报"));
        assertTrue(driver.screenText().contains("本周工作总结"));
        assertTrue(driver.screenText().contains("收件箱"));
    }

    @Test
    public void bindChecksTheFormAndThePassword() {
        openMailTab();
        // Empty fields are rejected before any login, and each case has its own toast: both empty,
        // only the account empty, or only the password empty.
        bind("", "");
        assertEquals("请输入账号和密码", driver.lastToast());
        bind("", "x");
        assertEquals("请输入账号", driver.lastToast());
        // An address without a domain gets the same toast as a wrong password, and it is there at
        // once without waiting.
        bind("zhangwei", "x");
        assertEquals("账号或密码错误", driver.lastToast());
        bind(ME, "");
        assertEquals("请输入密码", driver.lastToast());
        bind(ME, "wrong");
        // A wrong password for a real address has to go to the mail server, so the toast is
        // awaited. Afterwards the form for adding a mailbox is still shown.
        assertTrue(driver.waitFor(() -> "账号或密码错误".equals(driver.lastToast()), 10000));
        assertTrue(driver.screenText().contains("添加邮箱"));
    }

    @Test
    public void readMailMarksItRead() throws Exception {
        mailServer.send(LINA, ME, "会议通知", "明天上午十点开会");
        openMailTab();
        bind(ME, MailServer.PASSWORD);
        assertTrue(shows("会议通知"));
        // Opens the message row, the only mail in the inbox.
        driver.click(R.id.content);
        assertTrue(driver.follow(5000) instanceof MailDetailActivity);
        assertTrue(shows(LINA));
        assertTrue(driver.screenText().contains("会议通知"));
        // Polled, since the server's unread count may drop only after the detail screen has
        // loaded.
        assertTrue(driver.waitFor(() -> unread(ME) == 0, 5000));
    }

    @Test
    public void writeAndSendMail() throws Exception {
        openMailTab();
        bind(ME, MailServer.PASSWORD);
        assertTrue(shows("收件箱"));
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        // The recipient EditText sits inside the tag layout and is found by its type. The address
        // is entered followed by a space.
        find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText(LINA + " ");
        driver.type(R.id.et_subject, "项目进度");
        // The body is set as HTML on the rich editor rather than typed key by key.
        find(driver.current.getWindow().getDecorView(), RichEditor.class).setHtml("<p>进度顺利</p>");
        sendButton();
        // Sent is polled for up to ten seconds. Once the copy is there, LINA's inbox is read
        // straight away and must hold exactly this one subject.
        assertTrue(driver.waitFor(() -> subjects(ME, "Sent").contains("项目进度"), 10000));
        assertEquals(Collections.singletonList("项目进度"), subjects(LINA, "INBOX"));
    }

    @Test
    public void sendNeedsRecipientAndSubject() throws Exception {
        openMailTab();
        bind(ME, MailServer.PASSWORD);
        assertTrue(shows("收件箱"));
        driver.click(R.id.rightBtn);
        driver.follow(5000);
        // With both fields empty, the recipient is checked first.
        sendButton();
        assertEquals("请选择收件人", driver.lastToast());
        find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText(LINA + " ");
        // With a recipient but no subject, the subject message follows.
        sendButton();
        assertEquals("请填写邮件主题", driver.lastToast());
        // Neither refused attempt left a copy in the Sent folder.
        assertTrue(subjects(ME, "Sent").isEmpty());
    }

    private int unread(String address) {
        try {
            // Wraps the checked exception so the call can sit inside a waitFor lambda.
            return mailServer.unread(address, "INBOX");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private java.util.List<String> subjects(String address, String folder) {
        try {
            // Same wrapping as unread, for use in waitFor conditions and plain assertions alike.
            return mailServer.subjects(address, folder);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The compose screen's toolbar button 发送. */
    private void sendButton() {
        // Clicks the toolbar's right button directly, then idles so the toast or the send has
        // started before the caller asserts.
        find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        driver.idle();
    }

    /**
     * Depth-first, pre-order search that includes the view itself and returns the first match of
     * the type, or null. For a tree root → [a, b → [c]], the order checked is root, a, b, c.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
