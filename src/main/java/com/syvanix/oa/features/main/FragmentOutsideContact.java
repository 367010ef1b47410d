/*
 * Shows the user's external contact cards in a letter-indexed list with a side letter bar,
 * pull-to-refresh, and detail and delete actions. Loading goes through the presenter, which hands
 * the cards back through loadList. That method puts a new adapter on the returned list and sorts
 * it by the pinyin of each name's first character. Detail and delete requests arrive as EventBus
 * events that carry an adapter position, so they depend on the adapter built by the last loadList.
 * The fragment registers with EventBus in initView and unregisters only in onDestroy.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.InformBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.adapter.ContactOutsideAdapter;
import com.syvanix.oa.features.main.event.OutSideContactEvent;
import com.syvanix.oa.features.main.event.OutSideDeleteEvent;
import com.syvanix.oa.features.main.presenter.ContactPersionPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人页面
 */
public class FragmentOutsideContact extends BaseFragment<ContactPersionPresenter> {


    @BindView(R.id.at_member_list_views)
    StickyListHeadersListView atMemberListViews;
    @BindView(R.id.letter_hint_tvs)
    TextView letterHintTvs;
    @BindView(R.id.sidebars)
    SideBar sidebars;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.outside_layout)
    FrameLayout outsideLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    Unbinder unbinder;
    private ContactOutsideAdapter contactOutsideAdapter;
    /**
     * Holds the last list given to loadList. After a non-empty load it is the same object as
     * rowsss, which is also passed to the adapter.
     */
    private List<VCardSimpleBean> mDataList = new ArrayList<>();
    private ArrayList<String> preSelects;
    List<VCardSimpleBean> rowsss = new ArrayList<>();

    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    protected int contentLayout() {
        return R.layout.fragment_contact_person;
    }

    @Override
    protected void initView() {
        // The guard keeps a recreated view from registering the same instance twice, since
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sidebars.setTextView(letterHintTvs);
        // This first adapter starts on the empty rowsss list; loadList replaces it once data
        // arrives.
        contactOutsideAdapter = new ContactOutsideAdapter(getActivity(), rowsss, sidebars);
        atMemberListViews.setAdapter(contactOutsideAdapter);
        atMemberListViews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                contactOutsideAdapter.setIsNotClickItem();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    @Override
    protected void initData() {
        // Cards are requested only when the stored "outside" preference holds exactly this label;
        // any other value shows the empty layout without making a request.
        if (SPUtils.getString(getActivity(), "outside").equals("外部联系人")) {
            getP().getVCardList("");
        } else {
            outsideLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void initEvent() {
        // 侧滑栏字母点击
        sidebars.setOnTouchingLetterChangedListener(s -> {
            // A position of -1 means the adapter has no section for the touched letter, and
            // positions at or past the item count are ignored too. Otherwise the list jumps one
            // row above the section start; for example, a section at 5 selects row 4.
            int position = contactOutsideAdapter.getSectionForLetter(s);
            if (position != -1 && position < contactOutsideAdapter.getCount())
                atMemberListViews.setSelection(position - 1);
        });
        // Keeps the side bar in step with the header currently pinned at the top of the list.
        atMemberListViews.setOnStickyHeaderChangedListener((stickyListHeadersListView, header, itemPosition, headerId) -> sidebars.update(header));
        atMemberListViews.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(mActivity);
            // Returning false lets the list still handle the touch for scrolling and clicks after
            // the keyboard is hidden.
            return false;
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the old list and requests a fresh one. The refresh indicator is finished
                // right after the request is made, not when loadList receives the result.
                if (mDataList != null) {
                    mDataList.clear();
                }
                getP().getVCardList("");
                refreshlayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // There is no paging: a load-more gesture ends at once and the footer switches to
                // its no-more-data state.
                refreshlayout.finishLoadMore();
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });

    }


    @Override
    public ContactPersionPresenter newP() {
        return new ContactPersionPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view returned by the base class and keeps the Unbinder
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; it runs once for the fragment, not once per
        // view.
        EventBus.getDefault().unregister(this);
    }

    public void delSuccess(int postion) {
    }



    /**
     * A null or empty result shows the empty layout. Otherwise a new adapter is built on the same
     * list, and the list is sorted before being passed to setNewData. Any exception thrown here is
     * logged.
     */
    public void loadList(List<VCardSimpleBean> mDataList) {
        try {

            this.mDataList = mDataList;

            if (this.mDataList == null) {
                outsideLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (this.mDataList.isEmpty() || this.mDataList.size() <= 0) {
                outsideLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                outsideLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // rowsss, mDataList and the new adapter's constructor argument all refer to one
                // list object. The in-place sort below therefore reorders that list before
                // setNewData is called.
                rowsss = this.mDataList;
                contactOutsideAdapter = new ContactOutsideAdapter(getActivity(), this.mDataList, sidebars);
                atMemberListViews.setAdapter(contactOutsideAdapter);
                Collections.sort(rowsss, new UserComparator());
                contactOutsideAdapter.setNewData(rowsss);
            }
        } catch (Exception e) {
            LogUtils.e("loadList", e);
        }

    }

    /**
     * Orders cards by the pinyin of the first character of the trimmed, upper-cased name, with
     * blank names last. Names whose first characters share a pinyin compare equal, and
     * Collections.sort is stable, so those names keep their incoming order.
     */
    public class UserComparator implements Comparator<VCardSimpleBean> {

        @Override
        public int compare(VCardSimpleBean o1, VCardSimpleBean o2) {

            // null2Length0 turns a null name into an empty string, so the blank checks below also
            // cover null.
            String name1 = StringUtils.null2Length0(o1.getName()).trim().toUpperCase();
            String name2 = StringUtils.null2Length0(o2.getName()).trim().toUpperCase();

            if (TextUtils.isEmpty(name1)) {
                if (TextUtils.isEmpty(name2)) {
                    return 0;
                }
                // Only o1 is blank, so it sorts after o2; for example, a blank name and "LI" end
                // up ordered "LI" first, then the blank one.
                return 1;
            }

            if (TextUtils.isEmpty(name2)) {
                return -1;
            }

            // Both names are non-empty here, so substring(0, 1) always has a character to take.
            return HanyuPinyin.getInstance().getStringPinYin(name1.substring(0, 1)).compareTo(HanyuPinyin.getInstance().getStringPinYin(name2.substring(0, 1)));
        }
    }


    /**
     * Any InformBean posted on EventBus triggers a full reload, which is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InformBean bean) {
        LogUtils.d("InformBeanEvent", "刷新名片");
        if (mDataList != null) {
            mDataList.clear();
        }
        getP().getVCardList("");

    }

    /**
     * With the default thread mode this runs on whichever thread posts the event. A negative
     * position opens nothing.
     */
    @Subscribe
    public void OutSideDetail(OutSideContactEvent event) {

        int postion = event.getPostion();

        if (postion >= 0) {
            // The position is resolved against the current adapter, so it must come from the list
            // built by the last loadList.
            VCardSimpleBean cardSimpleBean = (VCardSimpleBean) contactOutsideAdapter.getItem(postion);
            String cardId = String.valueOf(cardSimpleBean.getId());

            if (cardId.isEmpty()) {
                ToastUtils.showLong("该名片夹已被删除、请刷新页面");
            } else {
                Intent intent = new Intent(mActivity, VCardDetailActivity.class);
                intent.putExtra("id", cardId);
                // isMy is true when the user id from DataManager equals the card's owner id.
                intent.putExtra("isMy", (DataManager.getUserId()).equals(cardSimpleBean.getCardUserId()));
                intent.putExtra("isShowEdit", false);
                startActivity(intent);
            }
        }
    }


    @Subscribe
    public void OutSideDelete(OutSideDeleteEvent event) {

        int postion = event.getPostion();

        VCardSimpleBean cardSimpleBean = (VCardSimpleBean) contactOutsideAdapter.getItem(postion);

        MaterialDialog dialog = new MaterialDialog(mActivity);
        dialog.setTitle("删除名片");
        dialog.setMessage("确认删除" + cardSimpleBean.getName() + "的名片");
        // Deletion is requested only after confirmation, and it passes the card id as a string
        // together with the row position.
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            getP().delete(cardSimpleBean.getId() + "", postion);
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
