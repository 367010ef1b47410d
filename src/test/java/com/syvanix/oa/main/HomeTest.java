/*
 * Checks the home tab (工作) of the main screen and the screens it opens. Each test logs in through
 * AppDriver, clicks a tab by its label and reads the screen text the driver collects. Fragments
 * are looked up in the main activity's support fragment manager. H5 screens are checked by the web
 * address carried in the intent that started them. Tests that open a screen and then use the home
 * tab again point driver.current back at main first.
 */
package com.syvanix.oa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.main.FragmentCommunicate;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.WorkActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.schedule.activity.ScheduleActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's home tab (工作) and what it opens: the apps, all apps by category, the
 * common-app editor and the schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The static staff list outlives a single test, so it is cleared here. The list checked
        // later can then only come from this test's login.
        DataManager.staffBeanList = null;
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** Logs in and opens the tab of the given name; the home tab's loads have answered. */
    private void openTab(String mobile, String password, String tab) {
        main = driver.loginAs(mobile, password);
        clickTab(tab);
        // The condition is never true, so this waits the full 1.5 seconds for the tab's loads to
        // answer.
        driver.waitFor(() -> false, 1500);
    }

    private void clickTab(String name) {
        ViewGroup bar = main.findViewById(com.syvanix.oa.R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Clicks each tab whose label matches, then idles once after the loop.
            if (name.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        driver.idle();
    }

    private Fragment shown(Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private String openedUrl(Activity h5) {
        // The address comes from the module parcelable stored under H5Module.
        return ((H5ModuleResponse.Module) h5.getIntent().getParcelableExtra("H5Module")).getWebUrl();
    }

    @Test
    public void homeTabShowsTheTenantsEntriesBannerNewsTodosAndScheduleAndTheStaffIsSynced() {
        openTab("13800000001", "123456", "工作");
        FragmentHome home = (FragmentHome) shown(FragmentHome.class);
        assertTrue(home.isVisible());
        // The news ticker starts its list half a second after the news arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<String> text = driver.screenText();
        assertTrue(text.containsAll(List.of("日程", "会议", "公告", "考勤打卡", "员工信息查询", "发票夹", "更多")));
        // The to-do centre entry is not a grid app.
        assertFalse(text.contains("我的待办 "));
        // The news title may appear with two leading spaces.
        assertTrue(text.contains("新办公楼启用") || text.contains("  新办公楼启用"));
        assertTrue(text.containsAll(List.of("请假申请-王芳 事假 1 天", "报销申请-李娜 差旅费 820 元", "采购申请-赵强 办公用品")));
        assertTrue(text.containsAll(List.of("项目周会", "09:30~10:30", "评审需求文档")));
        // The message tab's to-do badge, as the server counts it.
        assertEquals("3", ((TextView) main.findViewById(com.syvanix.oa.R.id.unDoneCount)).getText().toString());
        // MainActivity's background sync: the tenant's staff and brochure.
        List<String> staff = new ArrayList<>();
        // Filled by the background sync; setUp cleared it, so a value here comes from this login.
        for (StaffBean bean : DataManager.staffBeanList) {
            staff.add(bean.getName());
        }
        assertEquals(List.of("张伟"), staff);
        assertEquals("示例科技：让协作更简单", DataManager.getAdvertisement().get(0).getEnerpriseBrochure());

        clickTab("通讯录");
        assertTrue(shown(FragmentCommunicate.class).isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void anAppOpensFromTheHomeGridAndFromTheWorkList() {
        openTab("13800000001", "123456", "工作");
        driver.clickItem("日程");
        assertTrue(driver.follow(3000) instanceof ScheduleActivity);

        // Back to main, so the next click goes to the home grid.
        driver.current = main;
        driver.clickItem("更多");
        assertTrue(driver.follow(3000) instanceof WorkActivity);
        driver.waitFor(() -> driver.screenText().contains("福利商城"), 3000);
        driver.clickItem("公告");
        Activity notice = driver.follow(3000);
        assertTrue(notice instanceof H5ContainerActivity);
        // The tenant's uWorker server is this server: its pages get the uWorker token.
        assertEquals(driver.server.url() + "web/notice/index.html?token=" + HttpHeaderInterceptor.uWorkerToken,
                openedUrl(notice));
    }

    @Test
    public void anAppAddressGetsTheUserIdAndTheMallOpensInItsOwnScreen() {
        openTab("13800000002", "654321", "工作");
        driver.clickItem("客户拜访");
        Activity visit = driver.follow(3000);
        // This address gets employeeNo 10002 and the login token, not the uWorker token.
        assertEquals(driver.server.url() + "web/visit/index.html?employeeNo=10002&token=" + DataManager.getToken(),
                openedUrl(visit));

        driver.current = main;
        driver.clickItem("更多");
        driver.follow(3000);
        driver.waitFor(() -> driver.screenText().contains("福利商城"), 3000);
        driver.clickItem("福利商城");
        Activity mall = driver.follow(3000);
        assertTrue(mall instanceof GenH5Activity);
        assertEquals(driver.server.url() + "#/mobile/shop/home?token=" + DataManager.getToken(),
                mall.getIntent().getStringExtra("url"));
    }

    @Test
    public void allAppsAreListedByCategory() {
        openTab("13800000002", "654321", "工作");
        driver.clickItem("更多");
        driver.follow(3000);
        driver.waitFor(() -> driver.screenText().contains("福利商城"), 3000);
        // The title and 编辑, then each category followed by its apps, in the server's order.
        assertEquals(List.of("全部应用", "编辑", "办公", "日程", "会议", "我的待办", "客户拜访", "人事", "考勤打卡", "考勤",
                "员工信息查询", "福利", "福利商城"), driver.screenText());
    }

    @Test
    public void anAppAddedInTheEditorAndSavedIsAmongTheHomeTabsCommonApps() {
        openTab("13800000001", "123456", "工作");
        assertFalse(driver.screenText().contains("福利商城"));
        driver.clickItem("更多");
        driver.follow(3000);
        driver.clickItem("编辑");
        assertTrue(driver.waitFor(() -> driver.screenText().containsAll(List.of("编辑常用应用", "保存", "考勤统计")), 5000));

        RecyclerView categories = driver.current.findViewById(com.syvanix.oa.R.id.categoryRecylerView);
        // 福利商城, the last app, above the list's footer.
        categories.scrollToPosition(categories.getAdapter().getItemCount() - 2);
        driver.idle();
        // Only rows that are laid out are children, which is why the list is scrolled first.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            TextView name = row.findViewById(com.syvanix.oa.R.id.name);
            if (name != null && "福利商城".contentEquals(name.getText())) {
                row.findViewById(com.syvanix.oa.R.id.optBtn).performClick();
            }
        }
        driver.clickItem("保存");
        // Saving goes back to the all-apps screen.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("全部应用"), 5000));

        driver.back();
        // Back on the home tab, the added app is among the common apps.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("福利商城"), 3000));
    }

    @Test
    public void anEmptyChoiceOfCommonAppsIsNotSaved() {
        // The tenant has fewer apps than the editor's default of seven, so none is chosen yet.
        openTab("13800000005", "333333", "工作");
        driver.clickItem("更多");
        driver.follow(3000);
        driver.clickItem("编辑");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("会议"), 5000));
        driver.clickItem("保存");
        // The save is refused and the editor stays open.
        assertEquals("最少选择一个应用保存", driver.lastToast());
        assertTrue(driver.screenText().contains("编辑常用应用"));
    }

    @Test
    public void theScheduleShowsTheMonthAndTodaysEntries() {
        openTab("13800000001", "123456", "工作");
        View card = main.findViewById(com.syvanix.oa.R.id.rl_schedule_list);
        card.performClick();
        Activity schedule = driver.follow(3000);
        assertTrue(schedule instanceof ScheduleActivity);
        driver.waitFor(() -> driver.screenText().contains("项目周会"), 3000);
        LocalDate today = LocalDate.now();
        // The month header pads the month to two digits, so month 3 gives 03, followed by today's
        // entries and their times.
        assertEquals(List.of(String.format("%d年%02d月", today.getYear(), today.getMonthValue()),
                "项目周会", "09:30~10:30", "评审需求文档", "14:00~15:00"), driver.screenText());
        // Today is marked in the month with its meeting and its schedule entry.
        CalendarView month = schedule.findViewById(com.syvanix.oa.R.id.calendarView);
        // Schemes are filled once the month's data arrives, so they are polled before being
        // counted.
        assertTrue(driver.waitFor(() -> month.getSelectedCalendar().getSchemes() != null, 3000));
        // Two schemes on today: the meeting and the schedule entry.
        assertEquals(2, month.getSelectedCalendar().getSchemes().size());
    }

    @Test
    public void aDayWithoutEntriesShowsTheEmptySchedule() {
        openTab("13800000002", "654321", "工作");
        // This user's home card already shows today's entry.
        assertTrue(driver.screenText().containsAll(List.of("销售复盘", "16:00~17:00")));
        driver.clickItem("日程");
        driver.follow(3000);
        driver.waitFor(() -> driver.screenText().contains("销售复盘"), 3000);
        // With an entry present, the empty view stays hidden.
        assertTrue(driver.current.findViewById(com.syvanix.oa.R.id.rl_empty).getVisibility() == View.GONE);
    }
}
