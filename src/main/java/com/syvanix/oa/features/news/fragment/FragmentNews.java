/*
 * Shows one menu category's news as a paged list with pull-to-refresh, load-more and keyword
 * search. Each request goes through NewsPresenter, which calls back loadData for page 1,
 * loadMoreData for later pages, loadMoreFail on failure and loadComplete when the request ends.
 * pageNo holds the last page received: refresh and search reset it to 1, and load-more asks for
 * the page after it. The category comes from the "item" argument, which initData reads, so the
 * fragment is meant to be built through newInstance.
 */
package com.syvanix.oa.features.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.features.news.adapter.NewsAdapter;
import com.syvanix.oa.features.news.presenter.NewsPresenter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FragmentNews extends BaseFragment<NewsPresenter> {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private NewsAdapter mAdapter;
    private String mKeyword = "";
    private int pageNo;
    /**
     * This is the adapter's backing list. loadData replaces it with the list the server returned,
     * and loadMoreData appends to it.
     */
    private List<NewsResponse.NewsBean> mNewsList = new ArrayList<>();
    private NewsMenuBean mNewsMenuBean;

    @Override
    public NewsPresenter newP() {
        return new NewsPresenter();
    }

    public static FragmentNews newInstance(NewsMenuBean newsMenuBean) {
        Bundle args = new Bundle();
        // Stored in the arguments Bundle, which the framework restores when it re-creates the
        // fragment.
        args.putSerializable("item", newsMenuBean);
        FragmentNews fragment = new FragmentNews();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        //初始化适配器
        mAdapter = new NewsAdapter(mNewsList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Keeps load-more from firing while the rows don't fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage(recycleView);
        //为item添加分割线
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mActivity)
                        .color(getResources().getColor(R.color.app_black_5))
                        .size(1)
                        .margin(DensityUtil.dp2px(mActivity, 15), 0)
                        .build());
        // setEmptyView(int) inflates its layout against the bound RecyclerView, so the adapter is
        // bound first.
        mAdapter.bindToRecyclerView(recycleView);
        mAdapter.setEmptyView(R.layout.empty_process_search);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mNewsMenuBean = (NewsMenuBean) args.getSerializable("item");
            // The first load sends an empty keyword. The spinner stays on until loadComplete or
            // loadMoreFail stops it.
            refreshLayout.setRefreshing(true);
            pageNo = 1;
            getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id, "");
        }
    }

    @Override
    protected void initEvent() {
        // A refresh keeps the current keyword and restarts at page 1.
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            getP().getNewsData(pageNo, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
        });
        mAdapter.setOnLoadMoreListener(() -> {
            // pageNo is advanced once the page arrives, so pages count from 1 and the first
            // load-more asks for page 2.
            getP().getNewsData(pageNo + 1, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
        }, recycleView);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            // Passes the tapped item to the detail screen under the extra "item".
            intent.putExtra("item", (NewsResponse.NewsBean) adapter.getData().get(position));
            startActivity(intent);
        });
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    public void searchByKeyword(String keyword) {
        // Only a repeated empty keyword is ignored. A repeated non-empty keyword still reloads
        // page 1, and going from a keyword back to "" reloads the unfiltered list.
        if (mKeyword.equals(keyword) && mKeyword.equals("")) {

        } else {
            mKeyword = keyword;
            refreshLayout.setRefreshing(true);
            pageNo = 1;
            getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
        }
    }

    //加载初始页面数据
    public void loadData(List<NewsResponse.NewsBean> list, int total) {
        this.mNewsList = list;
        mAdapter.setNewData(mNewsList);
        // Load-more stays enabled while the server total exceeds the rows held. For example, total
        // 25 with 10 rows enables it, and 25 of 25 disables it.
        mAdapter.setEnableLoadMore(total > mNewsList.size()); //设置是否开启加载更多
    }

    //加载更多
    public void loadMoreData(List<NewsResponse.NewsBean> list, int total) {
        // pageNo only advances once a page has arrived, so a failed load-more asks for the same
        // page again.
        pageNo++;
        mNewsList.addAll(list);
        mAdapter.setNewData(mNewsList);
        mAdapter.loadMoreEnd();
        mAdapter.setEnableLoadMore(total > mNewsList.size()); //设置是否开启加载更多
    }

    public void loadMoreFail() {
        // Also called when a page-1 load fails, so it stops the refresh spinner as well.
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreFail();
    }

    public void loadComplete() {
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_news;
    }

}
