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
 * The mail tab (邮箱) of tenant 1003 with an address of its Exchange domain: the app logs in to the
 * Exchange stand-in over EWS (type 1 of the OA server's mail config) and sends through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private static final String ME = "chenjing@exchange.example";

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

    private void login(String password) {
        driver.type(R.id.account, ME);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
    }

    @Test
    public void loginChecksThePasswordThenShowsTheInboxAndSends() {
        driver.loginAs("13800000005", "333333");
        driver.clickText("邮箱");
        login("wrong");
        assertTrue(driver.waitFor(() -> "账号或密码错误".equals(driver.lastToast()), 10000));

        login("mailpass");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("季度预算"), 15000));

        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(5000) instanceof MailWriteActivity);
        MailTest.find(driver.current.findViewById(R.id.tfl_to), EditText.class).setText("lina@exchange.example ");
        driver.type(R.id.et_subject, "预算已阅");
        MailTest.find(driver.current.getWindow().getDecorView(), RichEditor.class).setHtml("<p>同意</p>");
        MailTest.find(driver.current.getWindow().getDecorView(), OAToolBar.class).getRightBtn().performClick();
        assertTrue(driver.waitFor(() ->
                driver.server.exchangeSubjects("lina@exchange.example", "inbox").contains("预算已阅"), 15000));
        assertEquals("预算已阅", driver.server.exchangeSubjects(ME, "sentitems").get(0));
    }
}
