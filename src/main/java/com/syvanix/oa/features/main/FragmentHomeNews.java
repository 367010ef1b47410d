/*
 * Shows one page of news for one menu category. newInstance puts the category into the arguments
 * and keeps the change listener on the instance. initView sets up the adapter with an indented
 * divider, initData reads the category and requests the first page, and loadData replaces the list
 * and notifies the listener. Tapping an item opens NewsDetailActivity with that item.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.features.main.adapter.MyPagerAdapter;
import com.syvanix.oa.features.main.adapter.NewsAdapter;
import com.syvanix.oa.features.main.presenter.HomeNewsPresenter;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.view.FixedRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class FragmentHomeNews extends BaseFragment<HomeNewsPresenter> {


    @BindView(R.id.recycleView)
    FixedRecyclerView recyclerView;
    public NewsAdapter mAdapter;
    private NewsMenuBean mNewsMenuBean;
    /**
     * Held by each instance and set by newInstance, so each page's loadData notifies the listener
     * passed when that page was created.
     */
    private MyPagerAdapter.OnDataChangedListener mOnDataChangedListener;

    public static FragmentHomeNews newInstance(NewsMenuBean item, MyPagerAdapter.OnDataChangedListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        FragmentHomeNews fragment = new FragmentHomeNews();
        fragment.setArguments(args);
        // Only the category goes into the arguments bundle; the listener stays on this instance,
        // and loadData checks it for null before use.
        fragment.mOnDataChangedListener = listener;
        return fragment;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_home_news;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public HomeNewsPresenter newP() {
        return new HomeNewsPresenter();
    }

    @Override
    protected void initView() {
        mAdapter = new NewsAdapter();
        mAdapter.openLoadAnimation(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .color(getResources().getColor(R.color.app_black_5))
                .size(1)
                .margin(DensityUtil.dp2px(mActivity, 48), 0)
                .build());
        // Binding attaches the adapter to the recycler view, so no separate setAdapter call is
        // needed.
        mAdapter.bindToRecyclerView(recyclerView);
    }


    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Without arguments nothing is requested and mNewsMenuBean stays null, which refresh would
        // need.
        if (null != arguments) {
            mNewsMenuBean = (NewsMenuBean) arguments.getSerializable("item");
            refresh();
        }
    }

    protected void refresh() {
        // Always requests page 1, using the category's own page size and id.
        getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            // The adapter's items are cast back to NewsBean and passed whole as the "item" extra.
            intent.putExtra("item", (NewsResponse.NewsBean)adapter.getData().get(position));
            startActivity(intent);
        });
    }

    public void loadData(List<NewsResponse.NewsBean> data) {
        // The new data replaces the whole list rather than being appended, so the page shows only
        // the most recent result.
        mAdapter.replaceData(data);
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.changed();
        }
    }

}
