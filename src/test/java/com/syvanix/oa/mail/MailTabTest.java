package com.syvanix.oa.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.view.OAToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mail tab (邮箱) of tenant 1003, whose menu has no new mail tab: the app itself logs in to the
 * mail server on this machine over IMAP and SMTP (JavaMail), with the host, port and protocol that
 * the OA server's mail config gives for the address's domain.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTabTest {

    private static final String ME = "chenjing@oa.example";

    private AppDriver driver;
    private MailServer mailServer;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        mailServer = new MailServer(driver.server);
    }

    @After
    public void tearDown() throws Exception {
        driver.closeAll();
        mailServer.stop();
        driver.stop();
    }

    private void login(String address, String password) {
        driver.type(R.id.account, address);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
    }

    @Test
    public void loginChecksTheFormTheDomainAndThePasswordThenShowsTheInboxAndSends() throws Exception {
        mailServer.send("lina@oa.example", ME, "月度报表", "请查收附件");
        driver.loginAs("13800000005", "333333");
        driver.clickText("邮箱");
        login("", "");
        assertEquals("请输入账号和密码", driver.lastToast());
        login("chenjing@other.example", "x");
        assertTrue(driver.waitFor(() -> "不支持该邮箱格式，请去企业管理端配置".equals(driver.lastToast()), 10000));
        login(ME, "wrong");
        assertTrue(driver.waitFor(() -> "账号或密码错误".equals(driver.lastToast()), 10000));

        login(ME, MailServer.PASSWORD);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("月度报表"), 15000));
        assertTrue(driver.screenText().contains("收件箱"));

        // Sent over SMTP by the app's own mail session.
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        MailTest.find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText("lina@oa.example ");
        driver.type(R.id.et_subject, "报表已收到");
        MailTest.find(driver.current.getWindow().getDecorView(), RichEditor.class).setHtml("<p>谢谢</p>");
        MailTest.find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        assertTrue(driver.waitFor(() -> {
            try {
                return mailServer.subjects("lina@oa.example", "INBOX").contains("报表已收到");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 15000));
    }
}
