/*
 * Exercises the account flows reached from the login screen. Each test starts where @Before leaves
 * it: launched against the test server, past the guide and the consent dialog, on LoginActivity.
 * SMS codes are read back from the server the driver holds, so a flow can type the right code or
 * one built to differ from it. Helpers only fill fields and tap. The tests check each step by the
 * screen follow returns and by the toast, waiting for toasts that come after a server reply.
 */
package com.syvanix.oa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.FindPasswordActivity;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.AddCompanyActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteRegisterActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.Lite_CaptchaActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.Lite_settingpasswprdActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.NoCompanyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs that start on the login screen: register, forgot password, the password change a first
 * login is sent to, and creating a company for a user without one.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndRegisterTest {

    private AppDriver driver;

    @Before
    public void openLogin() throws Exception {
        driver = new AppDriver();
        driver.pointAppAtServer();
        driver.launch();
        driver.follow(10000);
        driver.swipeToLastPage();
        driver.click(R.id.startBtn);
        assertTrue(driver.follow(5000) instanceof LoginActivity);
        driver.clickInDialog("同意");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Returns true only if the next screen is MainActivity; any other screen, or none, gives
     * false, so a whole login fits in one assertion.
     */
    private boolean login(String mobile, String password) {
        driver.type(R.id.account, mobile);
        driver.type(R.id.password, password);
        driver.click(R.id.loginBtn);
        return driver.follow(10000) instanceof MainActivity;
    }

    /**
     * Used for toasts that come after a server reply rather than straight after a tap, with 5000
     * ms given to waitForToast.
     */
    private boolean toast(String text) {
        return driver.waitForToast(text, 5000);
    }

    /** Asks for a code on the register screen and types the code that the SMS brought. */
    private void enterRegisterCode(String mobile) {
        driver.type(R.id.account, mobile);
        driver.click(R.id.register_getyan);
        // The code exists on the server only once the request has reached it, so the test waits up
        // to 5 s for lastSmsCode to become non-null before typing it.
        assertTrue(driver.waitFor(() -> driver.server.lastSmsCode(mobile) != null, 5000));
        driver.type(R.id.register_yan, driver.server.lastSmsCode(mobile));
        driver.click(R.id.submit_btn);
    }

    /**
     * Password and confirm are passed separately so tests can send an empty or mismatched pair
     * through the same form.
     */
    private void fillNewUser(String password, String confirm) {
        driver.type(R.id.full_name, "孙丽");
        driver.type(R.id.enterprise_name, "新创科技");
        driver.type(R.id.password, password);
        driver.type(R.id.confirm_password, confirm);
        driver.click(R.id.submit_btn);
    }

    @Test
    public void registerByPhoneThenLogIn() {
        driver.click(R.id.tv_register);
        assertTrue(driver.follow(3000) instanceof LiteRegisterActivity);
        enterRegisterCode("13900000009");
        assertTrue(driver.follow(5000) instanceof Lite_settingpasswprdActivity);
        fillNewUser("abc123", "abc123");
        assertTrue(driver.follow(5000) instanceof LoginActivity);
        // A successful registration returns to the login screen rather than logging in, so the
        // login below proves the new number and password were stored.
        assertEquals("注册成功", driver.lastToast());
        assertTrue(login("13900000009", "abc123"));
    }

    @Test
    public void registerChecksPhoneCodeAndPasswords() {
        driver.click(R.id.tv_register);
        driver.follow(3000);
        // Validation goes in order: no number, then a malformed five-digit one, then a valid
        // number that gets a code sent.
        driver.click(R.id.register_getyan);
        assertEquals("请输入手机号", driver.lastToast());
        driver.type(R.id.account, "12345");
        driver.click(R.id.register_getyan);
        assertEquals("请输入正确的手机号", driver.lastToast());
        driver.type(R.id.account, "13900000008");
        driver.click(R.id.register_getyan);
        assertTrue(toast("验证码已发送，请查收"));
        // Types a code that cannot match: 000000, unless the server sent exactly that, in which
        // case 111111.
        driver.type(R.id.register_yan, "000000".equals(driver.server.lastSmsCode("13900000008")) ? "111111" : "000000");
        driver.click(R.id.submit_btn);
        assertTrue(toast("验证码错误或已失效"));

        // 13800000002 is already seeded, so the code step passes but the final submit is refused
        // as a registered number. The empty and mismatched passwords in between are refused first.
        enterRegisterCode("13800000002");
        assertTrue(driver.follow(5000) instanceof Lite_settingpasswprdActivity);
        fillNewUser("", "");
        assertEquals("请输入密码", driver.lastToast());
        fillNewUser("abc123", "abc124");
        assertEquals("两次输入的密码不一致", driver.lastToast());
        fillNewUser("abc123", "abc123");
        assertTrue(toast("该手机号已注册"));
    }

    /** Types the code into the six cells of the code screen, one digit each. */
    private void enterCaptcha(String code) {
        // There are six separate cells. code.substring(i, i + 1) puts character i in cell i, so
        // the code needs at least six characters or substring throws.
        int[] cells = {R.id.account, R.id.account2, R.id.account3, R.id.account4, R.id.account5, R.id.account6};
        for (int i = 0; i < cells.length; i++) {
            driver.type(cells[i], code.substring(i, i + 1));
        }
    }

    @Test
    public void forgotPasswordBySmsCode() {
        driver.click(R.id.findPassword);
        assertTrue(driver.follow(3000) instanceof FindPasswordActivity);
        driver.type(R.id.account, "13800000002");
        driver.click(R.id.submit_btn);
        assertTrue(driver.follow(5000) instanceof Lite_CaptchaActivity);
        enterCaptcha(driver.server.lastSmsCode("13800000002"));
        assertTrue(driver.follow(5000) instanceof ModifyPasswordActivity);
        // The reset screen opens with the number from the earlier steps already filled in.
        assertEquals("13800000002", ((TextView) driver.current.findViewById(R.id.account)).getText().toString());
        driver.type(R.id.new_password, "new654");
        driver.type(R.id.confirm_password, "new654");
        driver.click(R.id.submit_btn);
        assertTrue(driver.follow(5000) instanceof LoginActivity);
        // Logging in with the new password shows the reset was stored.
        assertTrue(login("13800000002", "new654"));
    }

    @Test
    public void forgotPasswordChecksPhoneAndCode() {
        driver.click(R.id.findPassword);
        driver.follow(3000);
        driver.click(R.id.submit_btn);
        assertEquals("请输入手机号", driver.lastToast());
        driver.type(R.id.account, "1380000000");
        driver.click(R.id.submit_btn);
        assertEquals("请输入正确的手机号", driver.lastToast());
        driver.type(R.id.account, "13900000007");
        driver.click(R.id.submit_btn);
        // An unregistered number is refused, and the assertNull below shows no code was recorded
        // for it.
        assertTrue(toast("用户未注册"));
        assertNull(driver.server.lastSmsCode("13900000007"));

        driver.type(R.id.account, "13800000002");
        driver.click(R.id.submit_btn);
        assertTrue(driver.follow(5000) instanceof Lite_CaptchaActivity);
        enterCaptcha("000000".equals(driver.server.lastSmsCode("13800000002")) ? "111111" : "000000");
        assertTrue(toast("验证码错误或已失效"));
        // After the wrong code, no new screen opens within 1 s; the app stays on the code screen.
        assertNull(driver.follow(1000));
    }

    @Test
    public void firstLoginMustChangePassword() {
        // 13800000004 is seeded as a first-login user, so a correct login opens
        // ModifyPasswordActivity instead of MainActivity.
        driver.type(R.id.account, "13800000004");
        driver.type(R.id.password, "222222");
        driver.click(R.id.loginBtn);
        assertTrue(driver.follow(10000) instanceof ModifyPasswordActivity);
        assertEquals("初次登录，请修改密码", driver.lastToast());
        driver.type(R.id.old_password, "222222");
        driver.type(R.id.new_password, "zq2222");
        driver.type(R.id.confirm_password, "zq2222");
        driver.click(R.id.submit_btn);
        assertTrue(driver.follow(5000) instanceof LoginActivity);
        assertEquals("密码修改成功，请重新登录", driver.lastToast());
        // After the change the user has to log in again, and the new password now reaches
        // MainActivity.
        assertTrue(login("13800000004", "zq2222"));
    }

    @Test
    public void changePasswordChecksItsFields() {
        driver.type(R.id.account, "13800000004");
        driver.type(R.id.password, "222222");
        driver.click(R.id.loginBtn);
        // The screen is not checked here because firstLoginMustChangePassword already shows this
        // login opens ModifyPasswordActivity.
        driver.follow(10000);
        // Fields are checked in order: old password, new password, then a matching confirm. Only
        // once all three pass is the wrong old password refused, through the waiting toast path.
        driver.click(R.id.submit_btn);
        assertEquals("请输入原密码", driver.lastToast());
        driver.type(R.id.old_password, "222222");
        driver.click(R.id.submit_btn);
        assertEquals("请输入新密码", driver.lastToast());
        driver.type(R.id.new_password, "zq2222");
        driver.type(R.id.confirm_password, "zq2223");
        driver.click(R.id.submit_btn);
        assertEquals("两次输入的密码不一致", driver.lastToast());
        // The new password stays zq2222 and the confirm now matches it, so the wrong old password
        // is the only error left.
        driver.type(R.id.old_password, "999999");
        driver.type(R.id.confirm_password, "zq2222");
        driver.click(R.id.submit_btn);
        assertTrue(toast("原密码错误"));
        assertNull(driver.follow(1000));
    }

    /** Clicks the link of the text view that holds it, as a tap on the linked words does. */
    private void clickLink(int id, String text) {
        // The range of the given words in the text selects the ClickableSpan over them. Calling
        // its onClick with the view does what a tap on those words does. The words must be in the
        // text.
        Spanned spanned = (Spanned) ((TextView) driver.current.findViewById(id)).getText();
        int start = spanned.toString().indexOf(text);
        ClickableSpan[] links = spanned.getSpans(start, start + text.length(), ClickableSpan.class);
        links[0].onClick(driver.current.findViewById(id));
        driver.idle();
    }

    @Test
    public void userWithoutCompanyCreatesOne() {
        // 13800000003 is seeded without a company, so login opens NoCompanyActivity instead of
        // MainActivity.
        driver.type(R.id.account, "13800000003");
        driver.type(R.id.password, "111111");
        driver.click(R.id.loginBtn);
        assertTrue(driver.follow(10000) instanceof NoCompanyActivity);
        clickLink(R.id.tv_hint, "立即创建");
        assertTrue(driver.follow(3000) instanceof AddCompanyActivity);
        driver.click(R.id.submit_btn);
        assertEquals("企业名称不能为空", driver.lastToast());
        // The emoji is refused as soon as it is typed, before any submit.
        driver.type(R.id.setting_companyname, "\uD83D\uDE00");
        assertEquals("不支持输入表情！", driver.lastToast());
        driver.type(R.id.setting_companyname, "王氏工作室");
        driver.click(R.id.submit_btn);
        assertTrue(toast("设置成功"));
        // Creating the company leads straight to MainActivity without a second login.
        assertTrue(driver.follow(5000) instanceof MainActivity);
    }
}
