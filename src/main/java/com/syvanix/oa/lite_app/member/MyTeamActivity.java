/*
 * Shows the user's teams on two swipeable pages, one for teams the user manages and one for teams
 * the user has joined, under a two-tab strip whose custom tab views change text style as selection
 * moves. initView builds the tabs, links tab taps and page swipes in both directions, and fills
 * the pager from the fragments list. initEvent sets up the toolbar and a search bar that opens a
 * separate search screen. The pager adapter writes back whichever fragment instance it actually
 * attaches, so updateData can ask the page at a given index to refresh.
 */
package com.syvanix.oa.lite_app.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ContactTeamBean;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.ContactTeamSearchDataProvider;
import com.syvanix.oa.lite_app.member.fragment.CreateTeamActivity;
import com.syvanix.oa.lite_app.member.fragment.FragmentContactTeamJoin;
import com.syvanix.oa.lite_app.member.fragment.FragmentContactTeamManager;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.xtablayout)
    TabLayout xtablayout;
    @BindView(R.id.viewpaget)
    ViewPager viewpaget;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNodataTip;
    @BindView(R.id.selectAllLv)
    LinearLayout selectAllLv;
    private Window window;
    /**
     * Page fragments by index: 0 is the managed-teams page and 1 the joined-teams page. The
     * adapter overwrites an entry with the instance it attaches, so once a page has been shown its
     * entry points at the live fragment.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Titles for pages 0 and 1, filled in initView and read by getPageTitle, so it must hold at
     * least as many entries as getCount returns.
     */
    private List<String> tabTitles;
    private List<ContactTeamBean> systemContactBeanList = new ArrayList<>();
    private List<ContactTeamBean> filterContactBeanList = new ArrayList<>();

    /**
     * No presenter is created for this screen.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Pushes the toolbar down by the status bar height so it is not drawn under the status bar.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for contact read and write access on each creation. A plain denial is only logged,
        // a denial with never-ask shows a dialog that sends the user to the system permission
        // settings, and a grant needs no further work.
        DevRing.permissionManager().requestEachCombined(this,
                new PermissionListener() {

                    @Override
                    public void onDenied(String permission) {
                        LogUtils.d("permissions onDenied");
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                    }

                    @Override
                    public void onGranted(String permission) {
                    }

                }, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabTitles = new ArrayList<>();
        tabTitles.add("我管理的");
        tabTitles.add("我加入的");
        // Tab 0 starts with the selected text style and tab 1 with the unselected one, matching
        // the pager's first page; the listener below swaps the styles as selection moves.
        xtablayout.addTab(xtablayout.newTab().setCustomView(R.layout.tab_text));
        TextView textView = xtablayout.getTabAt(0).getCustomView()
                .findViewById(R.id.tv_content);
        textView.setTextAppearance(this, R.style.TabSelectText);
        textView.setText(tabTitles.get(0));
        xtablayout.addTab(xtablayout.newTab().setCustomView(R.layout.tab_text));
        TextView textView2 = xtablayout.getTabAt(1).getCustomView()
                .findViewById(R.id.tv_content);
        textView2.setTextAppearance(this, R.style.TabUnSelectText);
        textView2.setText(tabTitles.get(1));
        // Two-way sync: this listener moves the tab indicator when the user swipes, and
        // onTabSelected moves the pager when the user taps a tab.
        viewpaget.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(xtablayout));
        xtablayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_content)).
                        setTextAppearance(MyTeamActivity.this, R.style.TabSelectText);
                viewpaget.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_content)).
                        setTextAppearance(MyTeamActivity.this, R.style.TabUnSelectText);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The order here sets page order and must match tabTitles: index 0 is the manager page,
        // index 1 the joined page.
        fragments = new ArrayList<>();
        fragments.add(new FragmentContactTeamManager());
        fragments.add(new FragmentContactTeamJoin());
        viewpaget.setAdapter(new MypagerAdaper(getSupportFragmentManager()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The toolbar's back button closes the screen, and its right-hand text button opens
     * CreateTeamActivity.
     */
    protected void initEvent() {
        toolbar.setTitle("我的团队");
        toolbar.setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        toolbar.setRightTxt("创建", getResources().getColor(R.color.colorAccent)).setOnRightListener(new OAToolBar.OnRightListener() {
            @Override
            public void onRightClik() {
                Intent intent = new Intent(MyTeamActivity.this, CreateTeamActivity.class);
                startActivity(intent);
            }
        });

        // The search field is styled here but made non-focusable, so a tap does not bring up the
        // keyboard. The tap instead opens EasySearchActivity with a team search data provider,
        // where the actual searching happens.
        SearchView.SearchAutoComplete mSearchAutoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint(getString(R.string.contact_search_hint));
        View searchplate = searchView.findViewById(R.id.search_plate);
        searchplate.setBackground(null);
        mSearchAutoCompleteTextView.setHintTextColor(Color.parseColor("#999999"));
        mSearchAutoCompleteTextView.setTextColor(getResources().getColor(android.R.color.black));
        mSearchAutoCompleteTextView.setTextSize(14);
        mSearchAutoCompleteTextView.setFocusable(false);
        mSearchAutoCompleteTextView.setFocusableInTouchMode(false);
        mSearchAutoCompleteTextView.setOnClickListener(v -> {
            EasySearchActivity.goSearch(this, new ContactTeamSearchDataProvider());
        });
    }


    /**
     * Serves the two pages from the fragments list and their titles from tabTitles.
     */
    class MypagerAdaper extends FragmentPagerAdapter {

        public MypagerAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * After a restore, the FragmentManager can return an existing fragment rather than the one
         * from getItem. Storing the returned instance keeps fragments in step with the screen, so
         * updateData(1) reaches the attached joined-teams page and not an unattached copy.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * Fixed at 2. fragments and tabTitles must each hold at least two entries, or getItem and
         * getPageTitle go out of range.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

    }

    /**
     * Refreshes the page at position 0 or 1 by calling refreshData on whichever of the two page
     * types it holds. Any other index throws from the list lookup.
     */
    public void updateData(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof FragmentContactTeamJoin) {
            ((FragmentContactTeamJoin) fragment).refreshData();
        }
        if (fragment instanceof FragmentContactTeamManager) {
            ((FragmentContactTeamManager) fragment).refreshData();
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_myteam;
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }


}
