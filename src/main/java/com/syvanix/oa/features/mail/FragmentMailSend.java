/*
 * Shows the sent-mail list inside a parent FragmentMail, loading messages through the
 * SendPresenter that newP creates and showing only the entries that match the parent's search
 * query. The unfiltered result is kept in sourceList, so re-filtering, deletion and paging all
 * work against it while the adapter holds the filtered subset. Pull-to-refresh and load-more call
 * into the presenter, which reports back through the public load methods; those callbacks and row
 * deletion push the visible row count up to the parent. Swipe refresh is switched off while a
 * load-more page is pending and switched back on by whichever callback ends that page. MailEvent
 * broadcasts, delivered on the main thread, reset, reload or clear the list.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.base.ui.BaseMailFragment;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.adapter.MailAdapter;
import com.syvanix.oa.features.mail.presenter.SendPresenter;
import com.syvanix.oa.features.mail.utils.MailUpdateUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.utils.AppExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMailSend extends BaseMailFragment<SendPresenter> {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private MailAdapter mAdapter;
    /**
     * Unfiltered messages from the last load. The adapter shows only what filterList keeps from
     * it, so updateFilter rebuilds the rows from this list. It is null until the first load
     * callback or MailEvent assigns it.
     */
    private List<MailMessageEntity> sourceList;

    public static FragmentMailSend newInstance(String type) {
        Bundle args = new Bundle();
        // The type argument is stored under the key "id" in the arguments Bundle, which the
        // framework keeps when it re-creates the fragment.
        args.putSerializable("id", type);
        FragmentMailSend fragment = new FragmentMailSend();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_send;
    }

    @Override
    public SendPresenter newP() {
        return new SendPresenter();
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).size(1).colorResId(R.color.app_black_5).build());
        // The parent fragment is cast to FragmentMail, so hosting this fragment under any other
        // type throws ClassCastException here.
        mAdapter = new MailAdapter((FragmentMail) getParentFragment());
        mAdapter.bindToRecyclerView(recycleView);
        mAdapter.setEnableLoadMore(true);
        // Turns load-more off when the first page does not fill the screen, so a short list never
        // asks the server for more.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected void initData() {
        // The spinner starts before the presenter reads locally stored mail.
        refreshLayout.setRefreshing(true);
        getP().getEmialListFromLocal();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnLoadMoreListener(() -> {
            // Refresh is disabled so a pull cannot start a full reload while a page is loading;
            // loadMoreFromLocalSuccess, loadFail, loadComplete and loadEnd each re-enable it.
            refreshLayout.setEnabled(false);
            getP().getMoreEmailListFromServer();
        }, recycleView);
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            getP().getEmialListFromServer();
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.delete) {
                MailMessageEntity mailMessageBean = (MailMessageEntity) adapter.getData().get(position);
                MailMessage message = mailMessageBean.getMessage();
                if (message != null) {
                    // markDelete runs on another executor thread, off the main thread; local
                    // removal below does not wait for it.
                    AppExecutor.runOtherTask(() -> {
                        message.markDelete();
                    });
                }
                // The message is removed from the local store by uid and from sourceList as well
                // as the adapter, so a later updateFilter does not bring the row back.
                MailUpdateUtils.deleteMessagesByUid(mailMessageBean.getUid());
                if (sourceList != null) {
                    sourceList.remove(mailMessageBean);
                }
                mAdapter.remove(position);
                upDateEmailCount();
            } else if (view.getId() == R.id.content) {
                openDetail(position);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible, its own row count replaces whatever count the parent was
        // showing.
        if (isVisibleToUser) {
            if (getParentFragment() != null) {
                ((FragmentMail) getParentFragment()).upDateEmailCount(mAdapter.getData().size());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailStateEvent(MailEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Type 0 shows the spinner, ends any pending load-more and empties both lists; type 1
        // reloads from the local store; type 2 empties both lists without the spinner. Other types
        // do nothing.
        if (event.type==0){
            refreshLayout.setRefreshing(true);
            mAdapter.loadMoreComplete();
            sourceList = new ArrayList<>();
            mAdapter.setNewData(null);
        }else if (event.type == 1){
            getP().getEmialListFromLocal();
        }else if (event.type == 2){//清空
            sourceList = new ArrayList<>();
            mAdapter.setNewData(null);
        }
    }

    private void openDetail(int position) {
        MailMessageEntity messageEntity = mAdapter.getItem(position);
        if (messageEntity == null) {
            return;
        }
        // Content over 5000 characters is blanked before the entity goes into the Intent extras,
        // keeping the extra small; a 6000-character body is sent as "" and a 4000-character body
        // is kept. The entity is the adapter's own item, so it stays blanked in the list too.
        if (messageEntity.getContentSource() != null && messageEntity.getContentSource().length() > 5000){
            messageEntity.setContentSource("");
        }
        if (messageEntity.getContentWithLocalImage()!= null && messageEntity.getContentWithLocalImage().length() > 5000){
            messageEntity.setContentWithLocalImage("");
        }
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        intent.putExtra("extra_mail", messageEntity);
        startActivity(intent);
        // The row is marked read and redrawn at once; the server update follows on a single-task
        // executor, so the list does not wait for the network.
        if (!messageEntity.getIsRead()) {
            messageEntity.setIsRead(true);
            mAdapter.notifyItemChanged(position);
            AppExecutor.runSingleTask(() -> {
                MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
                // With no logged-in account the user is logged out and the read state is left only
                // in memory.
                if (mailAccount == null) {
                    MailUtils.logout();
                    return;
                }
                try {
                    MailUpdateUtils.updateRead(mailAccount, messageEntity);
                } catch (MailSessionException e) {
                    e.printStackTrace();
                }

            });
        }
    }

    /**
     * Keeps an entity when the parent's query matches its subject or content hint, or matches one
     * of its recipients. The query is null when the parent is not a FragmentMail; the input list
     * is not changed.
     */
    private List<MailMessageEntity> filterList(List<MailMessageEntity> list) {
        Fragment fragment = getParentFragment();
        String query = null;
        if (fragment instanceof FragmentMail) {
            query = ((FragmentMail) fragment).getQuery();
        }
        List<MailMessageEntity> emailList = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            MailMessageEntity entity = list.get(i);
            if (FragmentMail.containsQuery(query, entity.getSubject(), entity.getContentHint())
                    || FragmentMail.containsContactsQuery(query, entity.getToContacts())) {
                emailList.add(entity);
            }
        }
        return emailList;
    }

    public void updateFilter() {
        // Re-runs the filter over sourceList after the query changes, reusing
        // loadFromLocalSuccess, which also refreshes the parent's count.
        loadFromLocalSuccess(sourceList);
    }


    /**
     * Replaces sourceList and every row with the filtered result.
     */
    public void loadFromServerSuccess(List<MailMessageEntity> list) {
        sourceList = list;
        List<MailMessageEntity> emailList = filterList(list);
        mAdapter.setNewData(emailList);
        if (getParentFragment() != null) {
            ((FragmentMail) getParentFragment()).upDateEmailCount(mAdapter.getData().size());
        }
    }

    public void loadFromLocalSuccess(List<MailMessageEntity> list) {
        sourceList = list;
        List<MailMessageEntity> emailList = filterList(list);
        mAdapter.setNewData(emailList);
        if (getParentFragment() != null) {
            ((FragmentMail) getParentFragment()).upDateEmailCount(mAdapter.getData().size());
        }
    }

    /**
     * Appends one page from load-more. An empty page ends paging, and a page is dropped when it
     * belongs to another account than the one logged in now.
     */
    public void loadMoreFromLocalSuccess(List<MailMessageEntity> list) {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        if (list.size() == 0) {
            mAdapter.loadMoreEnd();
        } else {
            if (sourceList == null) {
                sourceList = new ArrayList<>();
            }
            MailAccount account = MailUtils.getCurrentLoginAccount();
            // The page's first entry decides the account check; with no logged-in account the page
            // is dropped as well.
            if (account == null || !StringUtils.equals(list.get(0).getAccount(), account.getAccount())) {
                mAdapter.loadMoreComplete();
                return;
            } else {
                if (sourceList.size() > 0) {
                    // A page whose last uid equals the last uid already held is treated as a
                    // repeat; if both end with uid "42", nothing is appended. These early returns
                    // skip the count update.
                    if (StringUtils.equals(list.get(list.size() - 1).getUid(), sourceList.get(sourceList.size() - 1).getUid())) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                }
                sourceList.addAll(list);
            }
            // Only the new page is filtered and appended, so rows already shown are not
            // re-filtered.
            List<MailMessageEntity> emailList = filterList(list);
            mAdapter.addData(emailList);
            mAdapter.loadMoreComplete();
        }
        upDateEmailCount();
    }

    public void loadFail() {
        // Posted to the UI thread so the presenter may call it from a worker thread; the other
        // callbacks touch views directly and must be called on the main thread.
        mActivity.runOnUiThread(() -> {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            mAdapter.loadMoreFail();
        });
    }

    public void loadComplete() {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        upDateEmailCount();
    }

    public void loadEnd() {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreEnd();
        upDateEmailCount();
    }

    public void upDateEmailCount() {
        // Checks the adapter because this can run before initView has created it.
        if (getParentFragment() != null && mAdapter != null) {
            ((FragmentMail) getParentFragment()).upDateEmailCount(mAdapter.getData().size());
        }
    }
}
