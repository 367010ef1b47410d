/*
 * Logs the driver in before each test and stops it after; the test walks the 消息 tab's popup into
 * the address book, checks that confirming with nothing chosen is refused, then picks a colleague
 * on the search screen and checks that a private chat with him is started.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.relationship.group.activity.IMSelectSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Picking contacts: the address book that the 消息 tab's 发起聊天 opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PickContactsTest {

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
    public void aPickedColleagueGetsAChat() {
        driver.clickText("消息");
        driver.click(R.id.btnAddress);
        driver.clickInPopup("发起聊天");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        // The list has to show 赵强 before the empty-choice check, so the refusal is not just an
        // unloaded list.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));

        driver.click(R.id.btn_sure);
        assertEquals("请选择联系人", driver.lastToast());

        // the search screen of the picker selects a colleague found by name
        driver.click(R.id.mSearchView);
        assertTrue(driver.follow(3000) instanceof IMSelectSearchActivity);
        driver.type(R.id.search, "钱");
        // Nobody matches 钱, so 赵强 must be gone before typing 赵 brings him back.
        assertFalse(driver.screenText().contains("赵强"));
        driver.type(R.id.search, "赵");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        driver.clickItem("赵强");
        // Cancel leaves the search screen and back returns to the address book, which is expected
        // to keep the choice made while searching.
        driver.click(R.id.cancel);
        driver.back();
        // the button takes one tap in 1.5 s
        driver.waitFor(() -> false, 1600);
        driver.click(R.id.btn_sure);
        // With a choice kept, the button finishes the picker instead of showing the 请选择联系人 toast.
        assertTrue(driver.current.isFinishing());
        driver.back();
        Intent chat = shadowOf(driver.app()).getNextStartedActivity();
        // The chat's data URI names the picked colleague by his id, 10004, in its targetId query
        // parameter.
        assertEquals("10004", chat.getData().getQueryParameter("targetId"));
    }
}
