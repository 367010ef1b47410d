/*
 * After a login, each test opens ProcessListActivity for one list type and reads the visible tab's
 * rows from its adapter data. Tapping a row opens ProcessDetailActivity, and ProcessPage (whose
 * page field is the WebPage) plays the page's script over the JS bridge. The tests then check the
 * app's menus, toasts and reloaded lists after the page acts. The back-button tests move the page
 * into its history and check that the app asks the page for a back handler and, when that gives no
 * value, goes back one web page instead of finishing.
 */
package com.syvanix.oa.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.work.activity.ProcessDetailActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.adapter.ProcessAdapter;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A workflow item opened from its list in ProcessDetailActivity, and acted on in its web page
 * (served by the OA server stand-in) through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessDetailTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts logged out with fresh app and
     * server state.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** Logs in and opens the list of the type, its first page loaded. */
    private Activity openList(int type) {
        driver.loginAs("13800000002", "654321");
        // EXTRA_TYPE chooses the list: to-do, draft or applied.
        Activity list = driver.show(new Intent(driver.app(), ProcessListActivity.class).putExtra(ProcessListActivity.EXTRA_TYPE, type));
        // The wait succeeds once the first page of rows is in the adapter, or gives up after 5000
        // ms.
        driver.waitFor(() -> !rows().isEmpty(), 5000);
        return list;
    }

    /**
     * Reads the adapter's entities, not the drawn views, so rows off screen count too. The list is
     * rebuilt on each call, which lets waitFor lambdas poll it, and it is empty when no list tab
     * is shown.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProcessListFragment && fragment.getUserVisibleHint()) {
                RecyclerView list = fragment.getView().findViewById(R.id.rv_process);
                for (ProcessDetailEntity entity : ((ProcessAdapter) list.getAdapter()).getData()) {
                    rows.add(entity.getContent());
                }
                // Only the shown tab is read, so rows from hidden tabs never mix in.
                break;
            }
        }
        return rows;
    }

    /** Taps the row of the subject and opens its page. */
    private ProcessPage openItem(String subject) {
        driver.clickItem(subject);
        assertTrue(driver.follow(3000) instanceof ProcessDetailActivity);
        return new ProcessPage(driver);
    }

    @Test
    public void aToDoItemIsApprovedFromTheMenuItsPageSets() throws Exception {
        openList(ProcessListActivity.TYPE_MY_TODO);
        ProcessPage page = openItem("赵强的年假申请");
        // A to-do item opens the approve page with its task id and the current token.
        assertEquals(driver.server.url() + "bpm/client/#/approveTask?taskId=T101&token=" + DataManager.getToken(), page.page.url());
        JSONObject item = page.open();
        assertEquals("赵强的年假申请", item.getJSONObject("data").getString("title"));
        assertTrue(driver.screenText().containsAll(List.of("请假申请", "操作")));

        driver.clickItem("操作");
        // Choosing an option from the page's menu makes the app call the page's "act" handler,
        // which is the latest script the app evaluated.
        driver.clickInPopup("同意");
        String handler = page.page.shadow().getLastEvaluatedJavascript();
        assertTrue(handler, handler.contains("\"method\":\"act\"") && handler.contains("同意"));
        // The server finishes the process when the item is approved, and the app then toasts and
        // closes the screen.
        assertEquals("finish", page.act("同意").getJSONObject("data").getString("processStatus"));
        assertEquals("同意成功", driver.lastToast());
        assertTrue(driver.current.isFinishing());

        driver.backToFront();
        // The list reloads on return: ten rows, without the approved item.
        assertTrue(driver.waitFor(() -> rows().size() == 10 && !rows().contains("赵强的年假申请"), 5000));
    }

    @Test
    public void aDraftIsSubmittedFromItsPageAndMovesToTheAppliedList() throws Exception {
        openList(ProcessListActivity.TYPE_MY_DRAFT);
        // The draft list shows exactly these two rows, in this order.
        assertEquals(List.of("办公椅采购", "婚假"), rows());
        ProcessPage page = openItem("办公椅采购");
        assertTrue(page.page.url().contains("bpm/client/#/startProcessByDraft?draftId=D401&token="));
        page.open();
        driver.clickItem("操作");
        driver.clickInPopup("提交");
        assertEquals("running", page.act("提交").getJSONObject("data").getString("processStatus"));
        driver.backToFront();
        // The submitted draft leaves the drafts and appears first in the applied list.
        assertTrue(driver.waitFor(() -> rows().equals(List.of("婚假")), 5000));

        driver.show(new Intent(driver.app(), ProcessListActivity.class).putExtra(ProcessListActivity.EXTRA_TYPE, ProcessListActivity.TYPE_MY_APPLY));
        assertTrue(driver.waitFor(() -> rows().equals(List.of("办公椅采购", "年假三天", "客户拜访交通费")), 5000));
    }

    @Test
    public void anAppliedItemShowsItsStepsWithoutActions() throws Exception {
        openList(ProcessListActivity.TYPE_MY_APPLY);
        ProcessPage page = openItem("年假三天");
        // An applied item opens its history page by process id and definition.
        assertTrue(page.page.url().contains("bpm/client/#/processHistoryPage?processId=P201&processDefId=leave&token="));
        JSONObject item = page.open().getJSONObject("data");
        assertEquals("赵强", item.getJSONArray("steps").getJSONObject(0).getString("approver"));
        assertEquals("审批中", item.getJSONArray("steps").getJSONObject(0).getString("result"));
        // The history page sets no action menu, so "操作" never shows.
        assertFalse(driver.screenText().contains("操作"));
    }

    @Test
    public void aPageWhoseLoginExpiredLogsTheUserOut() throws Exception {
        openList(ProcessListActivity.TYPE_MY_TODO);
        ProcessPage page = openItem("赵强的年假申请");
        page.page.load();
        // api() has the page's API URL; replacing the token with "expired" makes the server answer
        // code "208".
        String expired = page.api().replace(DataManager.getToken(), "expired");
        assertEquals("208", new JSONObject(com.syvanix.oa.web.WebPage.fetch(expired)).getString("code"));

        // When the page's script reports the expired login, the app toasts, clears the login and
        // opens LoginActivity.
        page.page.call("UIApi.userHasLoginOut", "{}");
        assertTrue(driver.waitFor(() -> "登录过期，请重新登录".equals(driver.lastToast()), 3000));
        assertFalse(DataManager.isLogined());
        assertTrue(driver.follow(3000) instanceof LoginActivity);
    }

    /** The to-do item's page, from which the user went on to the item's history page. */
    private ProcessPage historyPageOfAToDoItem() throws Exception {
        openList(ProcessListActivity.TYPE_MY_TODO);
        ProcessPage page = openItem("赵强的年假申请");
        page.open();
        // go records the current page and then this one in the web history, so goBack has a page
        // to return to.
        page.page.go(driver.server.url() + "bpm/client/#/processHistoryPage?processId=P101&processDefId=leave&token=" + DataManager.getToken());
        return page;
    }

    @Test
    public void backThatThePageLeavesUnansweredGoesBackOnePage() throws Exception {
        ProcessPage page = historyPageOfAToDoItem();
        // On back, the app first asks the page, through _hasJavascriptMethod, whether it has an
        // onBackClickListener.
        driver.current.onBackPressed();
        // The page does not answer whether it has an onBackClickListener handler.
        driver.waitFor(() -> false, 1500);
        // With no answer after 1500 ms, the app neither finishes nor waits: it goes back one page.
        assertFalse(driver.current.isFinishing());
        assertEquals(1, page.page.shadow().getGoBackInvocations());
    }

    @Test
    public void backThatThePagesHandlerAnswersWithoutAValueGoesBack() throws Exception {
        ProcessPage page = historyPageOfAToDoItem();
        driver.current.onBackPressed();
        // handlerCall reads only the latest script, so the answers follow the app's order. First
        // true is returned for _hasJavascriptMethod, which makes the app call onBackClickListener,
        // and then no value is returned from that handler.
        page.page.returnValue(page.page.handlerCall("_hasJavascriptMethod"), true);
        page.page.returnValue(page.page.handlerCall("onBackClickListener"), null);
        assertFalse(driver.current.isFinishing());
        assertEquals(1, page.page.shadow().getGoBackInvocations());
    }
}
