/*
 * Shows the staff of one company unit as a letter-indexed list with sticky section headers, a side
 * letter bar and pull-to-refresh. The unit's id, company id and display name arrive as intent
 * extras. The activity asks its presenter for the list when it starts and on each refresh, and the
 * presenter answers through loadAllData or loadAllDataFail. Both answers stop the refresh spinner.
 * Tapping the search box opens a separate search screen that is scoped to the same unit.
 */
package com.syvanix.oa.lite_app.member;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.main.FragmentCommunicate;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyUnitFriendSearchDataProvider;
import com.syvanix.oa.lite_app.member.adapter.MyCompanyUnitFriendAdapter;
import com.syvanix.oa.lite_app.member.presenter.MyCompanyUnitFriendPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.Collections;
import java.util.List;

public class MyCompanyUnitFriendActivity extends BaseActivity<MyCompanyUnitFriendPresenter> {
    /**
     * Intent extra keys; the caller supplies all three, and name is used both as the toolbar title
     * and as the header text.
     */
    public static final String EXTRA_COMPANY_ID = "extra_company_id";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_NAME = "extra_name";

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    private String groupId;
    private String companyId;
    private String name;

    private MyCompanyUnitFriendAdapter mAdapter;

    View headerView;

    @Override
    protected int contentLayout() {
        return R.layout.activity_my_company_unit_friend;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so that it is not drawn under the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        name = getIntent().getStringExtra(EXTRA_NAME);
        toolbar.setTitle(name);
        toolbar.setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint(getString(R.string.contact_search_hint));
        searchView.findViewById(R.id.search_plate).setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);

        // With focus disabled, the box cannot be typed into; a tap instead opens
        // EasySearchActivity with a provider built from this unit's group and company ids.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setOnClickListener(view -> {
            EasySearchActivity.goSearch(MyCompanyUnitFriendActivity.this, new CompanyUnitFriendSearchDataProvider(groupId, companyId));
        });

        // Kept in a field because initData and loadAllData later write the unit name and count
        // into its tv_content, so initView must run before either of them.
        headerView = getLayoutInflater().inflate(R.layout.header_my_company_unit_friend, null, false);
        mListView.addHeaderView(headerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Letter bar touches can arrive before the first successful load; mAdapter is still null
        // until then.
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // The adapter only exists once data has been loaded
            if (mAdapter == null) {
                return;
            }
            int position = mAdapter.getSectionForLetter(s);
            // getSectionForLetter returns -1 for a letter with no entries, and the count check
            // keeps the jump within the list.
            if (position != -1 && position < mAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });

        // Keeps the letter bar's highlight in step with the sticky header currently pinned at the
        // top.
        mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> sidebar.update(header));

        ((TextView) headerView.findViewById(R.id.tv_content)).setText(name);

        // The empty layout shows until loadAllData receives a non-empty list.
        showEmpty(true);
        getP().listData(groupId, companyId);
    }

    private void showEmpty(boolean isShow) {
        emptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(refreshLayout -> getP().listData(groupId, companyId));
    }

    @Override
    public MyCompanyUnitFriendPresenter newP() {
        return new MyCompanyUnitFriendPresenter();
    }

    public void loadAllData(List<StaffBean> data) {
        // A null or empty result shows the empty layout and leaves the previous adapter and header
        // count as they were.
        if (data != null && !data.isEmpty()) {
            showEmpty(false);
            ((TextView) headerView.findViewById(R.id.tv_content)).setText(name + "（" + data.size() + "）");
            sidebar.setTextView(letterHintTv);
            // A new adapter is built on every successful load, so the letter bar always indexes
            // the newest data.
            mAdapter = new MyCompanyUnitFriendAdapter(this, data, sidebar);
            mListView.setAdapter(mAdapter);
            // The list is sorted in place before setNewData, so section lookups run on sorted
            // data.
            Collections.sort(data, new FragmentCommunicate.UserComparator());
            mAdapter.setNewData(data);
        } else {
            showEmpty(true);
        }
        refreshLayout.finishRefresh();
    }

    public void loadAllDataFail() {
        // On failure only the spinner stops; the list and the empty state stay as they were.
        refreshLayout.finishRefresh();
    }
}
