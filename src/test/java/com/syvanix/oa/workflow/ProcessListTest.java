/*
 * Robolectric tests that log in as one account through AppDriver, open the workflow list activity
 * for a list type and read subjects out of the adapter of the pager's current page. setUp builds a
 * fresh driver for each test and tearDown stops it, so logins and screens do not carry over
 * between tests. Loading is asynchronous, so the tests poll for a row count or for the exact rows
 * with a five-second limit instead of asserting at once.
 */
package com.syvanix.oa.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.adapter.ProcessAdapter;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The workflow lists (ProcessListActivity, which nothing in the app starts, opened with its type
 * extra after login): applied, to do, done and drafts, page by page and filtered.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessListTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Every test opens its list through this, so each one logs in as the same account before the
     * list is shown.
     */
    private Activity openList(int type) {
        driver.loginAs("13800000002", "654321");
        return driver.show(new Intent(driver.app(), ProcessListActivity.class).putExtra(ProcessListActivity.EXTRA_TYPE, type));
    }

    /** The list of the pager's current page. */
    private RecyclerView list() {
        // The manager's fragments are filtered down to ProcessListFragment and indexed by pager
        // position. This assumes they are held in page order, so page 2 picks the third
        // ProcessListFragment found. getView is read from that fragment, so its view must already
        // have been created.
        int page = ((ViewPager) driver.current.findViewById(R.id.vpList)).getCurrentItem();
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProcessListFragment) {
                pages.add(fragment);
            }
        }
        return pages.get(page).getView().findViewById(R.id.rv_process);
    }

    /** The subjects that the current page lists. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // This reads the adapter's data rather than the screen, so rows that have not been laid
        // out still count.
        for (ProcessDetailEntity entity : ((ProcessAdapter) list().getAdapter()).getData()) {
            rows.add(entity.getContent());
        }
        return rows;
    }

    private boolean waitForRows(int count) {
        // The current page is re-read on every poll, so a page switch during the wait is followed.
        // The result is true only once the count equals count exactly within 5 s.
        return driver.waitFor(() -> rows().size() == count, 5000);
    }

    @Test
    public void toDoListLoadsTenAtATimeAndTheNextPageAtItsEnd() {
        openList(ProcessListActivity.TYPE_MY_TODO);
        assertTrue(driver.screenText().contains("我的待办"));
        assertTrue(waitForRows(10));
        assertEquals("赵强的年假申请", rows().get(0));
        RecyclerView list = list();
        // The explicit measure and layout at 1080 by 1920 make the scroll take effect in the test,
        // so the last row gets bound. The test then expects the next page to add one row, taking
        // the count from 10 to 11, with that row at index 10.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(waitForRows(11));
        assertEquals("销售部投影仪", rows().get(10));
    }

    @Test
    public void appliedListHasATabForEachStatusAndFiltersByStartTime() {
        openList(ProcessListActivity.TYPE_MY_APPLY);
        assertTrue(driver.screenText().containsAll(List.of("我的申请", "进行中", "已完成", "已撤回", "已驳回")));
        assertTrue(waitForRows(2));
        assertEquals(List.of("年假三天", "客户拜访交通费"), rows());
        // Only this list is filtered by its start time.
        driver.clickItem("筛选");
        driver.clickInPopup("一周内");
        driver.clickInPopup("确定");
        assertTrue(driver.waitFor(() -> rows().equals(List.of("年假三天")), 5000));
        // Taking the choice off again lists every start time.
        driver.clickItem("筛选");
        driver.clickInPopup("一周内");
        driver.clickInPopup("确定");
        assertTrue(driver.waitFor(() -> rows().equals(List.of("年假三天", "客户拜访交通费")), 5000));
        ViewPager pager = driver.current.findViewById(R.id.vpList);
        String[] others = {"笔记本电脑", "事假半天", "展会物料费"};
        // Pages 1 to 3 are the remaining status tabs, and others[page - 1] maps page 1 to the
        // first name. Passing false to setCurrentItem skips the animation, and idle lets the
        // page's load run before its rows are read.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page, false);
            driver.idle();
            assertEquals(List.of(others[page - 1]), rows());
        }
    }

    @Test
    public void doneListHoldsWhatTheUserDecided() {
        openList(ProcessListActivity.TYPE_MY_DONE);
        assertTrue(driver.screenText().contains("我的已办"));
        assertTrue(waitForRows(1));
        assertEquals("十月差旅费", rows().get(0));
    }

    @Test
    public void toDoListIsFilteredByTypeAndSearchedUntilReset() {
        openList(ProcessListActivity.TYPE_MY_TODO);
        assertTrue(waitForRows(10));
        driver.clickItem("筛选");
        driver.clickInPopup("请假申请");
        driver.clickInPopup("确定");
        // The type filter narrows the first ten rows to the three leave requests.
        assertTrue(driver.waitFor(() -> rows().equals(List.of("赵强的年假申请", "赵强的调休申请", "赵强的病假申请")), 5000));

        EditText search = driver.current.findViewById(R.id.search);
        search.setText("调休");
        // onEditorAction with the search action submits the query as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(driver.waitFor(() -> rows().equals(List.of("赵强的调休申请")), 5000));
        // Clearing the text without submitting brings back the three filtered rows, so the type
        // filter outlasts the search. Only reset in the filter popup returns the full first page
        // of ten.
        search.setText("");
        assertTrue(waitForRows(3));

        driver.clickItem("筛选");
        driver.clickInPopup("重置");
        assertTrue(waitForRows(10));
    }

    @Test
    public void withoutItsTypeTheListCloses() {
        // A type of -1 is none of the list's types, and the activity returned by show is expected
        // to be finishing already.
        assertTrue(openList(-1).isFinishing());
    }
}
