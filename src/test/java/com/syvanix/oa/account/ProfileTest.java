/*
 * Logs in as the seeded user before each test, with permissions granted first, then opens
 * profiles. A colleague's profile is reached through the contacts tab and the user's own through
 * the 我的 tab; the own number is changed with SMS codes read back from the server. Calls, mail and
 * chat are checked through the intents the app started, taken from Robolectric's shadow of the
 * application, rather than by following screens. Dialog contents are read by walking the latest
 * dialog's view tree.
 */
package com.syvanix.oa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.account.UserInfoPhoneActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteModifyPhoneActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteVerifyCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A colleague's profile from the contacts tab, the own one from the "我的" tab, and the own phone
 * number changed with an SMS code. The screen is tall enough for the contacts list to show
 * both colleagues of the seeded company.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ProfileTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        // Permissions granted before, so that the message tab asks for none on the way.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // loginAs returns the screen reached after logging in, so every test below starts on
        // MainActivity.
        assertTrue(driver.loginAs("13800000002", "654321") instanceof MainActivity);
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void waitForProfile() {
        assertTrue(driver.follow(3000) instanceof UserInfoActivity);
        // The company name in the screen text marks that the profile data has loaded, not just
        // that the screen opened.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("示例贸易有限公司"), 5000));
    }

    /** A colleague's row on the contacts tab. */
    private void openColleague(String name) {
        driver.clickText("通讯录");
        // The joined screen text is the failure message, so a missing colleague shows what the
        // list did contain.
        assertTrue(String.join(",", driver.screenText()), driver.waitFor(() -> driver.screenText().contains(name), 5000));
        driver.clickItem(name);
        waitForProfile();
    }

    /** The own profile, from the "我的" tab. */
    private void openOwnProfile() {
        driver.clickText("我的");
        // myInfo lives on the 我的 tab, so the tab is selected first.
        driver.click(R.id.myInfo);
        waitForProfile();
    }

    private Intent nextStarted() {
        // Removes and returns the next recorded started intent, so each call yields a different
        // one, in the order they were started.
        return shadowOf(driver.app()).getNextStartedActivity();
    }

    @Test
    public void colleagueProfileCallsMailsAndChats() {
        openColleague("赵强");
        assertTrue(driver.screenText().contains("专员"));
        assertTrue(driver.screenText().contains("zhaoqiang@oa.example"));

        driver.click(R.id.callTel);
        // The call button opens a dialog, and its phone button starts the dial intent with the
        // colleague's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_chat).performClick();
        assertEquals("tel:13800000004", nextStarted().getDataString());

        driver.click(R.id.callMail);
        Intent mail = nextStarted();
        // Mail stays in the app: it starts MainActivity with the address in extra_tos.
        assertEquals(MainActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("zhaoqiang@oa.example", mail.getStringExtra("extra_tos"));

        driver.click(R.id.callChat);
        Intent chat = nextStarted();
        // Chat opens through a URI whose query carries the colleague's id and name.
        assertEquals("10004", chat.getData().getQueryParameter("targetId"));
        assertEquals("赵强", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void ownProfileHasNoCallOrChat() {
        openOwnProfile();
        // On the own profile the whole call, mail and chat row is hidden.
        assertEquals(View.GONE, driver.current.findViewById(R.id.ll_call).getVisibility());
        driver.click(R.id.tv_phone_call);
        assertTrue(driver.follow(3000) instanceof UserInfoPhoneActivity);
    }

    /** Types the code into the boxes of the code view, one digit each. */
    private void enterCode(String code) {
        // Fills each child box with one character, so the code must be at least as long as the
        // number of boxes or substring throws.
        ViewGroup boxes = driver.current.findViewById(R.id.vc_code);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        driver.idle();
    }

    private void askCodeFor(String mobile) {
        driver.type(R.id.account, mobile);
        driver.click(R.id.submit_btn);
    }

    @Test
    public void changeMyPhoneBySmsCode() {
        openOwnProfile();
        driver.click(R.id.phon_rl);
        assertTrue(driver.follow(3000) instanceof UserInfoPhoneActivity);
        // The phone screen shows the current number before the change.
        assertTrue(driver.screenText().contains("你的手机号：13800000002"));
        driver.click(R.id.submit_btn);
        assertTrue(driver.follow(3000) instanceof LiteModifyPhoneActivity);
        askCodeFor("13900000006");
        // The request is confirmed in a dialog before the code screen opens.
        driver.clickInDialog("确定");
        assertTrue(driver.follow(5000) instanceof LiteVerifyCodeActivity);
        enterCode(driver.server.lastSmsCode("13900000006"));
        // After the right code a dialog appears instead of a new screen; its 确定 leads back to
        // LoginActivity.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        driver.clickInDialog("确定");
        assertTrue(driver.follow(3000) instanceof LoginActivity);
        driver.type(R.id.account, "13900000006");
        driver.type(R.id.password, "654321");
        driver.click(R.id.loginBtn);
        // The new number logs in with the old password, so only the number changed.
        assertTrue(driver.follow(10000) instanceof MainActivity);
    }

    @Test
    public void changePhoneChecksNumberAndCode() {
        openOwnProfile();
        driver.click(R.id.phon_rl);
        driver.follow(3000);
        driver.click(R.id.submit_btn);
        driver.follow(3000);
        // The current number and a seven-digit one are each refused with a dialog, whose text is
        // read through dialogText. 确定 closes the dialog before the next try.
        askCodeFor("13800000002");
        assertTrue(String.join(",", dialogText()).contains("更换的手机号不能与当前手机号一致"));
        driver.clickInDialog("确定");
        askCodeFor("1390000");
        assertTrue(String.join(",", dialogText()).contains("手机号格式有误"));
        driver.clickInDialog("确定");

        askCodeFor("13900000006");
        driver.clickInDialog("确定");
        assertTrue(driver.follow(5000) instanceof LiteVerifyCodeActivity);
        // The same wrong-code rule as elsewhere: 000000, unless that is the real code.
        enterCode("000000".equals(driver.server.lastSmsCode("13900000006")) ? "111111" : "000000");
        assertTrue(driver.waitForToast("验证码错误或已失效", 5000));
        ViewGroup boxes = driver.current.findViewById(R.id.vc_code);
        // A wrong code clears the boxes, so the first box is empty again.
        assertEquals("", ((EditText) boxes.getChildAt(0)).getText().toString());
    }

    private List<String> dialogText() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first walk: a view's own text comes before its children's, in child order. TextView
     * subclasses such as buttons are included.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
