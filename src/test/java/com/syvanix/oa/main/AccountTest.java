/*
 * Checks the account pages of the main screen: the drawer page reached from the message tab's
 * avatar, the work status on the account tab, logout, a refused enterprise switch, recreating the
 * main screen, and the update check in settings. Each test logs in through a fresh AppDriver and
 * keeps the resulting main activity in main. Fragments are reached by scanning that activity's
 * support fragment manager. A work-status change is made on AddWorkStateActivity, and
 * confirmWorkStatus hands that screen's result to main by hand through Robolectric's shadow.
 */
package com.syvanix.oa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.account.SettingActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.main.FragmentAccount;
import com.syvanix.oa.features.main.FragmentAccountNew;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.rongyunim.fragment.FragmentRongyunMessage;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account page in the drawer, the account tab (我的) with the work status, logout and the
 * update check of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppDriver driver;
    /**
     * The main activity of the current login. fragment, clickIn and accountTab all read it, so
     * each test sets it before calling them.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first attached fragment of the type, or null. A null here makes clickIn fail
        // with a NullPointerException.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private void clickIn(Class<? extends Fragment> type, int id) {
        fragment(type).getView().findViewById(id).performClick();
        // Idles so the work posted by the click runs before the test goes on.
        driver.idle();
    }

    /** Opens the account tab; the status it shows. */
    private TextView accountTab() {
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        // The account tab is taken to be the last child of the tab bar.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The condition is never true, so this waits the full second for the tab's status to load.
        driver.waitFor(() -> false, 1000);
        return fragment(FragmentAccount.class).getView().findViewById(R.id.account_work_state);
    }

    /** From the account tab's status to the work-status screen, its lists loaded. */
    private Activity openWorkStatus() {
        // Makes main the driver's current screen again, since an earlier opened screen may still
        // be current.
        driver.current = main;
        clickIn(FragmentAccount.class, R.id.account_work_state);
        Activity screen = driver.follow(3000);
        // Waits until both kinds of rows are listed: 休假中 is a built-in status and 居家办公 a history
        // entry.
        driver.waitFor(() -> driver.screenText().containsAll(List.of("休假中", "居家办公")), 3000);
        return screen;
    }

    /** Presses 确定 on the work-status screen and hands its result back to the account tab. */
    private void confirmWorkStatus(Activity screen) {
        // The request is taken before 确定 is pressed. It is then passed to main together with the
        // screen's result code and data, as if the result had come back to the request that
        // started the screen.
        Intent request = screen.getIntent();
        driver.click(R.id.rightTxt);
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Gives the account tab a full second to apply the returned status.
        driver.waitFor(() -> false, 1000);
    }

    @Test
    public void theMessageTabsAvatarOpensTheDrawerWithTheUsersCardAndShortcuts() {
        main = driver.loginAs("13800000001", "123456");
        clickIn(FragmentRongyunMessage.class, R.id.img_account);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        // The drawer slides by scroller frames, so the looper and computeScroll are stepped until
        // the slide ends.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.main_account)));
        View page = fragment(FragmentAccountNew.class).getView();
        assertEquals("张伟", ((TextView) page.findViewById(R.id.userName)).getText().toString());
        assertEquals("研发部", ((TextView) page.findViewById(R.id.position)).getText().toString());
        // On this drawer page the view under the work-state id shows the company name.
        assertEquals("示例科技有限公司", ((TextView) page.findViewById(R.id.account_work_state)).getText().toString());

        clickIn(FragmentAccountNew.class, R.id.rl_my_card);
        assertTrue(driver.follow(3000) instanceof VCardListActivity);
        // Opening the card list closes the drawer again.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.main_account)));
    }

    @Test
    public void anEnterpriseSwitchTheServerRefusesKeepsTheChatConnected() {
        main = driver.loginToChat("13800000001", "123456", "10001");
        // Hands the fragment the enterprise picker's answer directly: request code 101 with tenant
        // 9999, a tenant this user has not joined.
        fragment(FragmentAccountNew.class).onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("tenantId", "9999"));
        assertTrue(driver.waitForToast("您未加入该企业", 3000));

        // A one-element array, so the anonymous callback can set the flag.
        boolean[] sent = new boolean[1];
        RongIMClient.getInstance().sendMessage(Message.obtain("10002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")),
                null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = true;
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Idling lets the send finish. A true flag shows the chat is still connected after the
        // refused switch.
        driver.idle();
        assertTrue(sent[0]);
    }

    @Test
    public void theMainScreenMadeAgainKeepsOneAccountPageAndOneTabShown() {
        main = driver.loginAs("13800000001", "123456");
        // Recreates the main activity. The new instance restores its fragments from saved state.
        main = driver.recreate();
        int accounts = 0;
        int tabsShown = 0;
        // Counts the drawer account pages and the tab fragments in main_content that are not
        // hidden. A fragment added again on top of a restored one would push either count above
        // one.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentAccountNew) {
                accounts++;
            } else if (fragment.getId() == R.id.main_content && !fragment.isHidden()) {
                tabsShown++;
            }
        }
        assertEquals(1, accounts);
        assertEquals(1, tabsShown);
    }

    @Test
    public void aBuiltInWorkStatusIsSetFromTheAccountTab() {
        main = driver.loginAs("13800000001", "123456");
        TextView status = accountTab();
        // No status is shown before one has been set.
        assertEquals("", status.getText().toString());
        Activity screen = openWorkStatus();
        assertTrue(screen instanceof AddWorkStateActivity);
        // The title and 确定, the input hint, the four built-in statuses, then 历史状态 and its entries,
        // each entry followed by its 删除 action.
        assertEquals(List.of("添加工作状态", "确定", "[输入自定义状态]", "工作中", "出差中", "会议中", "休假中", "历史状态",
                "居家办公", "删除", "外出培训", "删除"), driver.screenText());
        driver.clickItem("出差中");
        confirmWorkStatus(screen);
        assertEquals("出差中", status.getText().toString());

        // The server keeps it: the tab shows it again after a new login.
        driver.closeAll();
        // After all screens are closed, the app is launched again. follow waits up to ten seconds
        // for the screen it lands on, which becomes the new main.
        main = driver.launch();
        main = driver.follow(10000);
        // The status is read again from the server, not kept by the closed screens.
        assertEquals("出差中", accountTab().getText().toString());
    }

    @Test
    public void aTypedStatusGoesToTheHistoryAndAHistoryEntryCanBeDeleted() {
        main = driver.loginAs("13800000001", "123456");
        TextView status = accountTab();
        Activity screen = openWorkStatus();
        // A typed status is confirmed in place of a chosen one.
        driver.type(R.id.edit_input_work_status, "培训中");
        confirmWorkStatus(screen);
        assertEquals("培训中", status.getText().toString());

        screen = openWorkStatus();
        // The label's grandparent is the history row, which holds that entry's delete button
        // menu2.
        View row = (View) find(screen.getWindow().getDecorView(), "外出培训").getParent().getParent();
        row.findViewById(R.id.menu2).performClick();
        driver.waitFor(() -> !driver.screenText().contains("外出培训"), 3000);
        // The typed 培训中 now heads the history, followed by 居家办公, and 外出培训 is gone.
        assertEquals(List.of("培训中", "删除", "居家办公", "删除"),
                driver.screenText().subList(driver.screenText().indexOf("历史状态") + 1, driver.screenText().size()));
        // Reopening shows the deletion was kept by the server and not only dropped from the list
        // on screen.
        screen.finish();
        screen = openWorkStatus();
        assertFalse(driver.screenText().contains("外出培训"));
    }

    @Test
    public void logoutFromTheDrawerGoesBackToTheLoginScreen() {
        // A second user, so the logout test does not depend on the first user's state.
        main = driver.loginAs("13800000002", "654321");
        clickIn(FragmentRongyunMessage.class, R.id.img_account);
        clickIn(FragmentAccountNew.class, R.id.logoutBtn);
        driver.clickInDialog("确定");
        assertTrue(driver.follow(3000) instanceof LoginActivity);
        // The login state is cleared and the main screen is finishing, not just hidden behind the
        // login screen.
        assertFalse(DataManager.isLogined());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateCheckShowsTheDialogOnlyForANewerVersionAndForcesAForcedOne() throws Exception {
        main = driver.loginAs("13800000002", "654321");
        accountTab();
        clickIn(FragmentAccount.class, R.id.rightBtn);
        assertTrue(driver.follow(3000) instanceof SettingActivity);
        // Clears earlier toasts, so lastToast can only see the answer to this check.
        ShadowToast.reset();
        driver.click(R.id.rl_version);
        driver.waitFor(() -> driver.lastToast() != null, 3000);
        // The installed version is not older than the one the server offers, so only a toast
        // appears.
        assertEquals("没有新版本", driver.lastToast());

        // An older app installed: the server's 1.0.5 is offered, and may be put off.
        PackageInfo installed = shadowOf(driver.app().getPackageManager())
                .getInternalMutablePackageInfo(driver.app().getPackageName());
        // A version code of 210201 is below the server's sequence number 210310, which makes the
        // server's 1.0.5 newer.
        installed.versionCode = 210201;
        driver.click(R.id.rl_version);
        driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title joins the version name with its sequence number, and the size in megabytes.
        assertEquals("最新版本：V1.0.5.210310\n新版本大小：20.25M", shadowOf(dialog).getTitle().toString());
        assertEquals("更新内容：\n新增账号设置", shadowOf(dialog).getMessage().toString());
        assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // A forced version published: its dialog can't be put off.
        dialog.dismiss();
        // The size 21504 shows as 21.00M in the title: 21504 / 1024 = 21. constrainUpdate 1 marks
        // the version as forced.
        driver.server.publishAppVersion("{\"code\": \"zhihuiyingjiang\", \"typeId\": 1, \"version\": \"1.0.6\", "
                + "\"verSequenceNum\": 210420, \"apkFileUrl\": \"\", \"size\": \"21504\", \"updateLog\": \"安全更新\", "
                + "\"constrainUpdate\": 1, \"md5\": \"\"}");
        driver.click(R.id.rl_version);
        // Waits for a dialog other than the one just dismissed.
        driver.waitFor(() -> ShadowDialog.getLatestDialog() != dialog, 3000);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("最新版本：V1.0.6.210420\n新版本大小：21.00M", shadowOf(forced).getTitle().toString());
        assertEquals("升级", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The forced dialog hides its cancel button and cannot be cancelled with back.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        // A version published without its size still gets its dialog.
        forced.dismiss();
        driver.server.publishAppVersion("{\"code\": \"zhihuiyingjiang\", \"typeId\": 1, \"version\": \"1.0.7\", "
                + "\"verSequenceNum\": 210501, \"apkFileUrl\": \"\", \"size\": \"\", \"updateLog\": \"修复\", "
                + "\"constrainUpdate\": 0, \"md5\": \"\"}");
        driver.click(R.id.rl_version);
        driver.waitFor(() -> ShadowDialog.getLatestDialog() != forced, 3000);
        // An empty size string shows as 0.00M, and the dialog is still built.
        assertEquals("最新版本：V1.0.7.210501\n新版本大小：0.00M",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    /** Lets the drawer's slide run to its end, frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms each, one second of frames in all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, or null if
     * there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
