/*
 * Builds the main screen's tab bar at run time from the saved menu, with one equal-width text tab
 * for each entry. selectTab hides the current tab's screen and shows or creates the chosen one in
 * a single transaction. Screens are tagged by tab position, so after recreation initView finds,
 * hides and reuses them. It also records the mail and message tab positions in MApplication and
 * publishes the WeChat API in a static field.
 */
package com.syvanix.oa.features.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelor.base.platform.wx.WXHelper;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.presenter.MainPresenter;
import com.syvanix.oa.features.rongyunim.fragment.FragmentRongyunMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: one tab for each entry of the menu that login saved, the tab's screen above
 * the tab bar. Opened with "extra_page_position" it shows that tab. On start it syncs the staff
 * list, menus, ads and the new-friend count through MainPresenter. The avatar of the message
 * tab (ClickAccountEvent) opens the account page (FragmentAccountNew) in the drawer.
 */
public class MainActivity extends BaseActivity<MainPresenter> {

    /**
     * Because this is static, it outlives this activity and can be read from other classes; each
     * initView sets it again.
     */
    public static IWXAPI wxAPI;

    private LinearLayout tabBar;
    private DrawerLayout drawer;
    private final List<LiteAppMenu> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Holds one slot per tab, indexed like tabs. A slot stays null until its tab is first chosen,
     * or for good if its entry has no screen.
     */
    private Fragment[] pages;
    private List<CompanyStructureBean> companyStructure;
    /**
     * -1 means no tab is shown yet, so the first selectTab call never returns early.
     */
    private int currentTab = -1;

    @Override
    protected int contentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter newP() {
        return new MainPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabBar = findViewById(R.id.main_tab_bar);
        drawer = findViewById(R.id.main_drawer);
        // The fragment is looked up first because after recreation the fragment manager restores
        // it, and adding a new one would put two in the drawer container.
        FragmentAccountNew account = (FragmentAccountNew) getSupportFragmentManager().findFragmentById(R.id.main_account);
        if (account == null) {
            account = new FragmentAccountNew();
            getSupportFragmentManager().beginTransaction().add(R.id.main_account, account).commit();
        }
        // The listener is set on every start, for a restored fragment as well as a new one,
        // because a lambda is not kept across recreation.
        account.setCloseDrawlayoutListener(() -> drawer.closeDrawers());
        wxAPI = WXHelper.getInstance(getApplicationContext()).getWxAPI();
        List<LiteAppMenu> menus = DataManager.getLiteAppMenu();
        // A null menu leaves tabs empty: no tabs are drawn, pages has length 0 and no tab is
        // selected.
        if (menus != null) {
            tabs.addAll(menus);
        }
        for (int i = 0; i < tabs.size(); i++) {
            String name = tabs.get(i).getChName();
            // Either mail name records its index; if both are present, the later one wins.
            if ("邮箱".equals(name) || "新邮箱".equals(name)) {
                MApplication.mailCurrIndex = i;
            } else if ("消息".equals(name)) {
                MApplication.messageCurrIndex = i;
            }
            TextView tab = new TextView(this);
            tab.setText(name);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            // A width of 0 with weight 1 gives every tab the same share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        pages = new Fragment[tabs.size()];
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // Tags use the position, so a restored fragment is reused only while the saved menu
            // still lists its entry at that position.
            pages[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            if (pages[i] != null) {
                restored.hide(pages[i]);
            }
        }
        // All restored screens start hidden, and selectTab then shows just the chosen one.
        restored.commit();
        if (!tabs.isEmpty()) {
            int position = getIntent().getIntExtra("extra_page_position", 0);
            // An out-of-range position falls back to the first tab; for example, 5 with three tabs
            // gives 0.
            selectTab(position >= 0 && position < tabs.size() ? position : 0);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    /**
     * The event is delivered on the main thread, which the drawer call needs, whichever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAccount(ClickAccountEvent event) {
        drawer.openDrawer(Gravity.START);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().getAllDataList();
        getP().getMenus();
        getP().listAds();
        getP().getNewFriendCount();
    }

    /**
     * Shows the tab's screen, made the first time the tab is chosen, and marks the tab as selected.
     */
    private void selectTab(int index) {
        // Choosing the tab that is already shown does nothing.
        if (index == currentTab) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps each tab's screen and its state while another tab is
        // shown.
        if (currentTab >= 0 && pages[currentTab] != null) {
            transaction.hide(pages[currentTab]);
        }
        if (pages[index] == null) {
            pages[index] = createTabFragment(tabs.get(index));
            // An entry with no screen adds nothing: the content area stays empty, but currentTab
            // still moves to it. Creation is tried again the next time the tab is chosen from
            // another tab.
            if (pages[index] != null) {
                // a lazily loading tab (FragmentH5) loads once it is told that it is shown
                pages[index].setUserVisibleHint(true);
                // This tag must match the one initView looks up, or restored screens would be
                // added a second time.
                transaction.add(R.id.main_content, pages[index], "main_tab_" + index);
            }
        } else {
            transaction.show(pages[index]);
        }
        // commit runs later, but the hide, add and show in this transaction take effect together.
        transaction.commit();
        currentTab = index;
    }

    /**
     * The screen of a menu entry; an entry with a web address opens it in the H5 tab, another
     * entry the app has no screen for shows none.
     */
    private Fragment createTabFragment(LiteAppMenu menu) {
        // Names must not be null, because a switch on a null String throws NullPointerException.
        switch (menu.getChName()) {
            case "消息":
                return new FragmentRongyunMessage();
            case "工作":
                return new FragmentHome();
            case "通讯录":
                return new FragmentCommunicate();
            case "邮箱":
                return new FragmentMail();
            case "新邮箱":
                return new FragmentMailNew();
            case "我的":
                return new FragmentAccount();
            default:
                // An unmatched entry with a null or empty href returns null. With an href,
                // FragmentH5 gets the href as "url" and the name as "title".
                if (TextUtils.isEmpty(menu.getHref())) {
                    return null;
                }
                Bundle args = new Bundle();
                args.putString("url", menu.getHref());
                args.putString("title", menu.getChName());
                FragmentH5 fragmentH5 = new FragmentH5();
                fragmentH5.setArguments(args);
                return fragmentH5;
        }
    }

    /**
     * The company structure that MainPresenter loaded.
     */
    public void getCompanyStructureData(List<CompanyStructureBean> data) {
        // This replaces any earlier list.
        companyStructure = data;
    }
}
