/*
 * Shows the news screen: two tabs, each backed by a fragment from MyPagerAdapter, with a search
 * box that filters the visible page. Selecting a tab hides the keyboard, clears the search text,
 * updates the toolbar title and reruns the search on the new page. The keyboard's search action
 * sends the last typed keyword to the fragment of the current page.
 */
package com.syvanix.oa.features.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.features.news.adapter.MyPagerAdapter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.newTab)
    TabLayout newTab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.searchEt)
    EditText searchEt;
    private List<NewsMenuBean> mNewsMenuList = new ArrayList<>();
    MyPagerAdapter mAdapter;

    String mKeyword;


    /**
     * This screen has no presenter, so null is returned.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("公司新闻")
                .setOnLeftListener(this::onBackPressed)
                .isShowLine(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // List order sets tab order: index 0 is "公司新闻" and index 1 is "通知公告". The tab listener's
        // titles assume this order.
        mNewsMenuList.add(new NewsMenuBean( 2, "公司新闻", 20));
        mNewsMenuList.add(new NewsMenuBean( 1, "通知公告", 20));

        mAdapter = new MyPagerAdapter( getSupportFragmentManager(), mNewsMenuList);
        viewPager.setAdapter(mAdapter);
        // The offscreen limit matches the page count, so both fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(mNewsMenuList.size());
        newTab.setupWithViewPager(viewPager, true);
        // The screen opens on page 1. The title is set here by hand because the tab listener is
        // only added afterwards and so does not fire for this selection.
        viewPager.setCurrentItem(1);
        toolbar.setTitle("通知公告");
        newTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                KeyboardUtil.hideKeyboard(newTab);
                // Clearing the field also resets mKeyword through the text watcher. The search on
                // the next line therefore always receives an empty string, which resets the new
                // page's filter.
                searchEt.setText("");
                int position = tab.getPosition();
                if (position == 0){
                    toolbar.setTitle("公司新闻");
                }else {
                    toolbar.setTitle("通知公告");
                }

                // Fragments are looked up by tab position, so mFragmentNewsList must follow the
                // order of mNewsMenuList.
                mAdapter.mFragmentNewsList.get(position).searchByKeyword(searchEt.getText().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    protected void initEvent() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mKeyword holds the latest field text. It stays null until the first edit, so
                // pressing search before typing passes null.
                mKeyword = s.toString();
            }
        });


        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard is hidden for any editor action, but only IME_ACTION_SEARCH runs a
            // query. Returning false leaves the event to default handling.
            KeyboardUtil.hideKeyboard(v);
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                int position = viewPager.getCurrentItem();
                mAdapter.mFragmentNewsList.get(position).searchByKeyword(mKeyword);
            }

            return false;
        });

    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

}
