/*
 * Checks three screens reached after a plain login: the business-circle chain from circle to
 * company to member profile, the enterprise switcher opened from the message tab, and the screen
 * that sets the main enterprise. The circle and switcher tests move by tapping visible items and
 * following each started activity, while the main-enterprise screen is started directly. Results
 * are read from the screen text, the toasts and DataManager's tenant id.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.lite_app.member.MyCompanyFriendActivity;
import com.syvanix.oa.lite_app.member.MyCompanyUnitActivity;
import com.syvanix.oa.lite_app.member.MyCompanyUnitFriendActivity;
import com.syvanix.oa.relationship.SwitchMainEnterpriseActivity;
import com.syvanix.oa.relationship.group.activity.Switch_businessesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * External companies of my business circles, switching the enterprise and setting the main one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EnterprisesTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginAs("13800000002", "654321");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void aCircleShowsItsCompaniesAndTheirMembers() {
        driver.clickText("通讯录");
        // The company button lives on the contacts tab, so the tab is selected first.
        driver.click(R.id.company);
        assertTrue(driver.follow(3000) instanceof MyCompanyFriendActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("长三角产业圈"), 3000));
        driver.clickItem("长三角产业圈");
        assertTrue(driver.follow(3000) instanceof MyCompanyUnitActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("示例科技有限公司"), 3000));
        driver.clickItem("示例科技有限公司");
        assertTrue(driver.follow(3000) instanceof MyCompanyUnitFriendActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("张伟"), 3000));
        driver.clickItem("张伟");
        assertTrue(driver.follow(3000) instanceof UserInfoActivity);
    }

    @Test
    public void theMessageTabSwitchesToAnotherJoinedEnterprise() {
        driver.clickText("消息");
        driver.click(R.id.switchbusinesses);
        assertTrue(driver.follow(3000) instanceof Switch_businessesActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("示例科技有限公司"), 3000));

        driver.clickItem("示例贸易有限公司");
        assertTrue("the current enterprise is kept", !driver.current.isFinishing());
        // The second tap picks the other enterprise. After back, the tenant id is polled for up to
        // five seconds rather than read once, and it must become 1001.
        driver.clickItem("示例科技有限公司");
        driver.back();
        assertTrue(driver.waitFor(() -> "1001".equals(DataManager.getTenantId()), 5000));
    }

    @Test
    public void anotherJoinedEnterpriseBecomesTheMainOne() {
        driver.show(new Intent(driver.app(), SwitchMainEnterpriseActivity.class));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("设为主企业"), 3000));
        // Before the change the screen shows both the current main label and the button that makes
        // another enterprise main.
        assertTrue(driver.screenText().contains("主企业"));
        driver.clickItem("设为主企业");
        assertTrue(driver.waitForToast("设置成功", 3000));
        // screenText is a list, so indexOf finds the first element equal to each string. After the
        // change, the main label's element must come after the company name's element.
        assertTrue(driver.waitFor(() -> driver.screenText().indexOf("主企业") > driver.screenText().indexOf("示例科技有限公司"), 3000));
    }
}
