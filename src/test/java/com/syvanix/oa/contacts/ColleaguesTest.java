/*
 * Covers the contacts tab: the colleague list grouped by initial letter, the quick search, and the
 * company structure with its department drill-down and its own search. Setup logs in, switches to
 * the tab and waits up to five seconds for a known colleague, so each test starts on a loaded
 * list. The tall screen qualifier lets more rows be laid out at once, and the order checks read
 * the laid-out text.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.features.search.EasySearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 通讯录 tab: colleagues A to Z, the quick search and the company structure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ColleaguesTest {

    private AppDriver driver;

    @Before
    public void openContactsTab() throws Exception {
        driver = new AppDriver();
        driver.loginAs("13800000002", "654321");
        driver.clickText("通讯录");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 5000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void colleaguesAreListedByLetterAndOneOpensHisProfile() {
        // Joining the visible texts into one string lets indexOf compare positions. Each letter
        // header must come before the name under it, and the L group before the Z group. The
        // joined string also serves as the failure message.
        String screen = String.join(",", driver.screenText());
        assertTrue(screen, screen.indexOf("L") < screen.indexOf("李娜") && screen.indexOf("Z") < screen.indexOf("赵强")
                && screen.indexOf("李娜") < screen.indexOf("赵强"));
        driver.clickItem("赵强");
        Activity profile = driver.follow(3000);
        assertTrue(profile instanceof UserInfoActivity);
        // The profile loads after the screen opens, so the colleague's phone number is polled for
        // rather than read at once.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("13800000004"), 3000));
    }

    @Test
    public void quickSearchFindsAColleagueByName() {
        driver.click(R.id.callAddressBook);
        assertTrue(driver.follow(3000) instanceof EasySearchActivity);
        driver.type(R.id.search, "赵");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));
        ImageView head = driver.current.findViewById(R.id.ivHead);
        assertTrue("a colleague without a portrait shows the default head",
                driver.waitFor(() -> head.getDrawable() != null, 3000));
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof UserInfoActivity);
    }

    @Test
    public void companyStructureShowsDepartmentsAndFindsStaff() {
        driver.click(R.id.adddress);
        assertTrue(driver.follow(3000) instanceof CompanyStructureActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售部"), 3000));
        driver.clickItem("销售部");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));

        // Inside the structure screen the search field opens the same quick search screen.
        // Searching one surname must show the matching colleague, and the other name being absent
        // shows that the list was filtered.
        driver.click(R.id.search_src_text);
        assertTrue(driver.follow(3000) instanceof EasySearchActivity);
        driver.type(R.id.search, "李");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("李娜"), 3000));
        assertFalse(driver.screenText().contains("赵强"));
    }
}
