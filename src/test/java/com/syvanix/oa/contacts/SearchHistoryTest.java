/*
 * Logs in and opens the 工作 tab before each test, and stops the driver after. The tests open the
 * contact search from the home fragment and read its history as the texts of the flow layout's
 * children. A searched word must be stored, survive a restart, search again when tapped and be
 * cleared by delete; a word with no match must still be stored and report that nothing was found.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.features.main.FragmentHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 工作 tab's contact search and its history of searched words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SearchHistoryTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginAs("13800000002", "654321");
        // openSearch looks for the home fragment, which is only present once this tab is shown.
        driver.clickText("工作");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void openSearch() {
        // Only the home fragment holds the search entry; with no such fragment nothing is clicked
        // and the follow below fails.
        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHome) {
                fragment.getView().findViewById(R.id.callAddressBook).performClick();
            }
        }
        assertTrue(driver.follow(3000) instanceof HomeSearchAddressActivity);
    }

    private List<String> history() {
        List<String> words = new ArrayList<>();
        // Each child of the flow layout is one history word, taken in display order.
        ViewGroup chips = driver.current.findViewById(R.id.flowLayout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            words.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void aSearchedWordIsKeptAndSearchesAgainFromTheHistory() {
        openSearch();
        driver.type(R.id.search, "赵");
        // Typing alone, with no confirm, is enough to store the word.
        assertTrue(driver.waitFor(() -> history().equals(List.of("赵")), 3000));
        // 李娜 does not match 赵, so she drops out of the results.
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("李娜"), 3000));
        driver.clickItem("赵强");
        assertTrue(driver.follow(3000) instanceof UserInfoActivity);

        // Closes every screen and starts the app again to prove the history is kept beyond the
        // running app.
        driver.closeAll();
        driver.launch();
        driver.follow(10000);
        driver.clickText("工作");
        openSearch();
        assertEquals(List.of("赵"), history());
        // Tapping the stored word runs the same search again.
        driver.clickText("赵");
        assertTrue(driver.screenText().contains("赵强"));
        assertFalse(driver.screenText().contains("李娜"));

        driver.click(R.id.delete);
        // Delete empties the whole history.
        assertEquals(List.of(), history());
    }

    @Test
    public void aWordNobodyMatchesSaysSo() {
        openSearch();
        driver.type(R.id.search, "孙");
        assertTrue(driver.waitForToast("没有找到相关联系人", 3000));
        // A word that finds nobody is still kept in the history.
        assertEquals(List.of("孙"), history());
    }
}
