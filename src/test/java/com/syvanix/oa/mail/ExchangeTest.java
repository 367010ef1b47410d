/*
 * A single long test walks a user through the mail tab and checks each step both on screen and on
 * the test server, through driver.server's per-folder queries of unread mail, subjects and
 * attachments. The steps depend on order. The mail is opened before the refresh and the refresh
 * comes before the delete. The attachment file is written to external storage before the file
 * picker opens. The second mailbox is added on the same tab so the forward returns to the first.
 * login fills the mail form, refresh drives the pull-to-refresh, and the view lookups reuse the
 * find helpers of MailTest and MailMoreTest.
 */
package com.syvanix.oa.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.FileActivity;
import com.syvanix.oa.features.mail.MailDetailActivity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.view.OAToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Map;

/**
 * The mail tab (邮箱) of tenant 1003 with an address of its Exchange domain: the app logs in to the
 * Exchange stand-in over EWS (type 1 of the OA server's mail config), keeps an opened mail read, deletes
 * it, sends a file and, signed in as the recipient, forwards the file back unopened, then opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /**
     * The sender's mailbox; LINA below is the recipient's, and both sign in with the same mail
     * password.
     */
    private static final String ME = "chenjing@exchange.example";
    private static final String LINA = "lina@exchange.example";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.closeAll();
        driver.stop();
    }

    /**
     * Fills and submits the mail login form without waiting; callers wait for a toast or the list.
     */
    private void login(String address, String password) {
        driver.type(R.id.account, address);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
    }

    @Test
    public void loginChecksThePasswordThenReadsDeletesAndSendsAFileThatTheRecipientForwardsAndOpens() throws Exception {
        // The OA login comes first, and the mail tab then shows its own login form.
        driver.loginAs("13800000005", "333333");
        driver.clickText("邮箱");
        login(ME, "wrong");
        assertTrue(driver.waitFor(() -> "账号或密码错误".equals(driver.lastToast()), 10000));

        login(ME, "mailpass");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("季度预算"), 15000));
        // The expected label comes from TimeManager applied to the same instant, so the check
        // holds in any time zone.
        assertTrue(driver.screenText().contains(TimeManager.getMailTime(Instant.parse("2026-12-01T09:30:00Z").toEpochMilli())));

        // Opened, the mail is read on the server and stays read after a refresh; deleted, it leaves the server.
        driver.clickItem("季度预算");
        assertTrue(driver.follow(5000) instanceof MailDetailActivity);
        driver.current.onBackPressed();
        driver.back();
        // Leaving the detail must have marked the mail read on the server, emptying the inbox's
        // unread list.
        assertTrue(driver.waitFor(() -> driver.server.exchangeUnread(ME, "inbox").isEmpty(), 10000));
        refresh();
        // The refreshed list may be bound after the adapter's first change.
        assertTrue(driver.waitFor(() -> MailMoreTest.find(driver.current.getWindow().getDecorView(), TextView.class,
                v -> v.getId() == R.id.tv_subject_item_mail && v.isShown() && "季度预算".contentEquals(v.getText())) != null, 20000));
        // Takes the first shown subject view, which must be that mail.
        TextView subject = MailMoreTest.find(driver.current.getWindow().getDecorView(), TextView.class,
                v -> v.getId() == R.id.tv_subject_item_mail && v.isShown());
        assertEquals("季度预算", subject.getText().toString());
        // The subject colour is how the list marks the mail read.
        assertEquals(driver.app().getColor(R.color.app_black_2), subject.getCurrentTextColor());
        View row = subject;
        // Climbs from the subject to the row, the RecyclerView's direct child, to reach the row's
        // delete button.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.delete).performClick();
        // The delete is checked on the server first. The refresh then waits for the adapter change
        // itself, so the check below needs no wait.
        assertTrue(driver.waitFor(() -> driver.server.exchangeSubjects(ME, "inbox").isEmpty(), 10000));
        refresh();
        assertFalse(driver.screenText().contains("季度预算"));

        byte[] form = "差旅费 1200 元".getBytes(StandardCharsets.UTF_8);
        // Written at the root of external storage, where the file picker lists it by name.
        Files.write(new File(Environment.getExternalStorageDirectory(), "报销单.txt").toPath(), form);
        // rightBtn on the mail list opens the composer.
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        MailTest.find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText(LINA + " ");
        driver.type(R.id.et_subject, "出差报销单");
        // The body is set as HTML on the RichEditor.
        MailTest.find(driver.current.getWindow().getDecorView(), RichEditor.class).setHtml("<p>附件是报销单</p>");
        driver.click(R.id.add_attach_write_mail);
        driver.clickInDialog("选择文件");
        assertTrue(driver.follow(5000) instanceof FileActivity);
        driver.clickItem("报销单.txt");
        driver.back();
        // Send is the composer toolbar's right button.
        MailTest.find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        assertTrue(driver.waitFor(() -> driver.server.exchangeSubjects(LINA, "inbox").contains("出差报销单"), 15000));
        Map<String, String> file = Map.of("报销单.txt", "差旅费 1200 元");
        // The attachment reaches the recipient's inbox and the sender's sent items whole, keyed by
        // file name, and no draft is left behind.
        assertEquals(file, driver.server.exchangeAttachments(LINA, "inbox"));
        assertEquals(file, driver.server.exchangeAttachments(ME, "sentitems"));
        assertTrue(driver.server.exchangeSubjects(ME, "drafts").isEmpty());

        // Lina's mailbox, added from the tab's drawer: the mail's date, its file forwarded to chenjing before
        // it is opened (fetched from the server on sending), then opened.
        driver.back();
        // addNewMail in the drawer opens the login form for a second mailbox.
        driver.click(R.id.addNewMail);
        login(LINA, "mailpass");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("出差报销单"), 15000));
        driver.clickItem("出差报销单");
        assertTrue(driver.follow(5000) instanceof MailDetailActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("报销单.txt"), 15000));
        // The date hint must not start with the epoch's first year, which a time of zero would
        // give.
        assertFalse(((TextView) driver.current.findViewById(R.id.tv_content_hint)).getText().toString().startsWith("1970"));
        driver.click(R.id.forward);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        MailTest.find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText(ME + " ");
        MailTest.find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        // Forwarding prefixes the subject with 转发：, and the server copy must carry the same file
        // and content.
        assertTrue(driver.waitFor(() -> driver.server.exchangeSubjects(ME, "inbox").contains("转发：出差报销单"), 15000));
        assertEquals(file, driver.server.exchangeAttachments(ME, "inbox"));
        driver.back();
        driver.clickItem("报销单.txt");
        Intent open = shadowOf(driver.app()).getNextStartedActivity();
        // The opened intent's path, once its /external/ prefix is removed, names the saved file
        // under external storage.
        File opened = new File(Environment.getExternalStorageDirectory(), open.getData().getPath().replaceFirst("^/external/", ""));
        assertEquals("差旅费 1200 元", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
    }

    /** Pulls the shown mail list down and waits for the mails that the refresh brings. */
    private void refresh() {
        // Only a shown list counts, since other views with this id may be present but hidden.
        RecyclerView list = MailMoreTest.find(driver.current.getWindow().getDecorView(), RecyclerView.class,
                v -> v.getId() == R.id.recycleView && v.isShown());
        boolean[] changed = {false};
        // Registered before the refresh starts so the adapter change it brings can't be missed.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // autoRefresh returns false when no refresh was started, failing here instead of timing
        // out below.
        assertTrue(((SmartRefreshLayout) list.getParent()).autoRefresh());
        // Only onChanged sets the flag, so other adapter notifications such as item inserts don't
        // end the wait.
        assertTrue(driver.waitFor(() -> changed[0], 15000));
    }
}
