/*
 * Shows the internal contact list in a sticky-header list with a letter side bar, pull-to-refresh
 * and a tap-through to a user's details page. initData asks CompanyPresenter for the list only
 * when the saved "inside" preference equals 内部联系人; otherwise it shows the empty layout. The
 * response comes in through loadInsideData, which sorts rows by the pinyin of each name's first
 * character and rebuilds the adapter. The side bar, adapter and list work together: touching a
 * letter scrolls the list, and a sticky header change moves the side bar highlight. Views are
 * bound in onCreateView and unbound in onDestroyView.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.AddressInsideEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.adapter.ContactInsideAdapter;
import com.syvanix.oa.features.main.presenter.CompanyPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentInsideContact extends BaseFragment<CompanyPresenter> {
    @BindView(R.id.at_member_list_views)
    StickyListHeadersListView atMemberListViews;
    @BindView(R.id.letter_hint_tvs)
    TextView letterHintTvs;
    @BindView(R.id.sidebars)
    SideBar sidebars;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.company_layout)
    FrameLayout companyLayout;
    private AddressInsideEntity insideEntity;
    private ContactInsideAdapter contactInsideAdapter;
    Unbinder unbinder;
    /**
     * rowss holds the rows of the last non-null response and is indexed by click position, while
     * rowsss is the list handed to the adapter. After a non-empty load, both fields refer to the
     * same sorted list.
     */
    List<AddressInsideEntity.RowsBean> rowss = new ArrayList<>();
    List<AddressInsideEntity.RowsBean> rowsss = new ArrayList<>();
    @Override
    protected int contentLayout() {
        return R.layout.fragment_company;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        sidebars.setTextView(letterHintTvs);
        // The adapter starts with the empty rowsss so the list is attached before any data
        // arrives; it also receives the side bar.
        contactInsideAdapter = new ContactInsideAdapter(getActivity(), rowsss, sidebars);
        atMemberListViews.setAdapter(contactInsideAdapter);
        atMemberListViews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initData() {
        // Only the preference value 内部联系人 triggers a request; any other value hides the contact
        // layout and shows the empty layout without loading anything.
        if(SPUtils.getString(getActivity(),"inside").equals("内部联系人")){
            getP().getInSideContactList();
        }else{
            companyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initEvent() {

        sidebars.setOnTouchingLetterChangedListener(
                s -> {
                    // A result of -1 is treated as no match, and the bounds check keeps the jump
                    // inside the adapter; the list is then positioned one row before the returned
                    // position.
                    int position = contactInsideAdapter.getSectionForLetter(s);
                    if (position != -1 && position < contactInsideAdapter.getCount()) {
                        atMemberListViews.setSelection(position - 1);
                    }
                });
        atMemberListViews.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> {
            //此方法为固定表头变化监听，需要实现其他功能也可以使用这个方法
            sidebars.update(header);

        });


        // Any touch on the list hides the soft keyboard, and returning false lets the list still
        // handle the touch for scrolling and clicks.
        atMemberListViews.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(getActivity());
            return false;
        });
        // 监听item的点击事件
        atMemberListViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes rowss, which after loadInsideData is the same sorted
                // list the adapter shows.
                AddressInsideEntity.RowsBean rowsBean = rowss.get(position);
                Intent intent=new Intent(mActivity, UserInfoActivity.class);
                intent.putExtra("id", rowsBean.getEmployeeNo());
                startActivity(intent);


            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A pull refresh reissues the full request; loadInsideData and loadDefaultInside
                // both end the refresh spinner.
                getP().getInSideContactList();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The whole list comes from a single request, so load-more ends at once and marks
                // that no more data exists.
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreWithNoMoreData();

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public CompanyPresenter newP() {
        return new CompanyPresenter();
    }
    /**
     * Ends the refresh spinner first, whatever the outcome. A null response, null rows or an empty
     * list each show the empty layout and leave the current adapter in place; only a non-empty
     * list shows the contacts.
     */
    public void loadInsideData(AddressInsideEntity insideEntity) {
        this.insideEntity=insideEntity;
        refreshLayout.finishRefresh();
        if(this.insideEntity!=null) {
            rowss = insideEntity.getRows();

            if(rowss==null){
                companyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }else if (!rowss.isEmpty() && rowss.size() > 0) {
                companyLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Both fields now point at one list, so sorting rowsss also reorders rowss and
                // keeps click positions matching the displayed order.
                rowsss = rowss;
                // A fresh adapter is set on each load, replacing the one made in initView; the
                // side bar listener reads this field on every touch, so it uses the newest
                // adapter.
                contactInsideAdapter = new ContactInsideAdapter(getActivity(), rowss, sidebars);
                atMemberListViews.setAdapter(contactInsideAdapter);
                // Sorting in place before setNewData means the adapter receives rows that are
                // already ordered.
                Collections.sort(rowsss, new UserComparator());
                contactInsideAdapter.setNewData(rowsss);
            }else {
                companyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

            }
        }else{
            companyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only ends the refresh spinner, leaving the previously shown contacts unchanged.
     */
    public void loadDefaultInside() {
        refreshLayout.finishRefresh();

    }

    /***
     * 排序
     */
    public class UserComparator implements Comparator<AddressInsideEntity.RowsBean> {
        /**
         * Names are made null-safe, trimmed and upper-cased, and empty names sort after non-empty
         * ones: a null name against 张三 returns 1. Otherwise only the pinyin of the first character
         * is compared, so 张三 and 张伟 compare equal and, because Collections.sort is stable, keep
         * their response order.
         */
        public int compare(AddressInsideEntity.RowsBean user1, AddressInsideEntity.RowsBean user2) {
            // 按姓名首字的拼音排序，空姓名排在最后
            String name1 = StringUtils.null2Length0(user1.getName()).trim().toUpperCase();
            String name2 = StringUtils.null2Length0(user2.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(name1)) {
                if (TextUtils.isEmpty(name2)) {
                    return 0;
                }
                return 1;
            } else {
                if (TextUtils.isEmpty(name2)) {
                    return -1;
                }
                return HanyuPinyin.getInstance().getStringPinYin(name1.substring(0, 1))
                        .compareTo(HanyuPinyin.getInstance().getStringPinYin(name2.substring(0, 1)));
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to the view returned by the base class; the Unbinder is kept
        // so onDestroyView can release them.
        unbinder=ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the base teardown drops the view references, so the bound fields must
        // not be used until the next onCreateView.
        unbinder.unbind();
    }
}
