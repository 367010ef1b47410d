/*
 * Shows the mail messages of one folder type inside a parent mail fragment, with pull-to-refresh,
 * load-more, search filtering, per-row delete and opening a message. A refresh or load-more starts
 * a presenter call, and the presenter reports back through loadFromLocalSuccess,
 * loadFromServerSuccess, loadMoreFromServerSuccess, loadFail, refreshComplete or refreshFail.
 * sourceList keeps the unfiltered messages, and the adapter shows only those that match the
 * parent's query, rebuilt by filterList. total is pushed to the parent as the mail count. EventBus
 * events on the main thread clear, reload or refresh the list.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.ui.BaseMailFragment;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.adapter.MailAdapter;
import com.syvanix.oa.features.mail.httpplatform.NetMailFolder;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.presenter.ReceivePresenter;
import com.syvanix.oa.features.mail.utils.MailUpdateUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.utils.AppExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邮件列表展示页面
 */
public class FragmentMailReceive extends BaseMailFragment<ReceivePresenter> {

    /**
     * Argument key for the folder type; getType reads it back and uses 0 when it is absent.
     */
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Delay in milliseconds passed to every finishRefresh call, so the header closes with no extra
     * wait.
     */
    private static final int REFRESH_DELAY = 0;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;

    private MailAdapter mAdapter;

    /**
     * Unfiltered messages from the last load plus later load-more pages. The adapter holds only
     * the filtered subset. It is set to null by the type 0 and type 2 mail events.
     */
    private List<MailMessageEntity> sourceList;

    /**
     * While true, the next refresh reads the local store and then sets this to false, so later
     * pull refreshes go to the server. initData and the type 1 event set it back to true before an
     * auto refresh.
     */
    private boolean isLocal = true;

    /**
     * 是否已加载全部数据了
     */
    private boolean isEndLoad;


    /**
     * The first onResume only sets this flag. Later resumes move focus to the list when the
     * fragment is visible.
     */
    private boolean isResumed;

    /**
     * Count pushed to the parent fragment. setTotal ignores -1, so an unknown value keeps the
     * previous count.
     */
    private int total;

    /**
     * Stores id and type in the arguments so they survive fragment re-creation. getType reads the
     * type back.
     */
    public static FragmentMailReceive newInstance(String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        bundle.putInt(EXTRA_TYPE, type);
        FragmentMailReceive fragment = new FragmentMailReceive();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isResumed) {
            if (null != refreshLayout && isVisible()) {
                recycleView.requestFocus();
            }
        } else {
            isResumed = true;
        }
    }

    @Override
    public ReceivePresenter newP() {
        return new ReceivePresenter();
    }

    @Override
    protected void initView() {

        // With auto load-more off, the footer loads the next page only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .size(1)
                .colorResId(R.color.app_black_5)
                .build());
        // The parent is cast without a check, so this fragment must be hosted in a FragmentMail.
        mAdapter = new MailAdapter(((FragmentMail) getParentFragment()));
        mAdapter.bindToRecyclerView(recycleView);
        // A loading placeholder is shown until the first result arrives. showEmptyView later
        // replaces it with a no-data or no-search text.
        mAdapter.setEmptyView(getEmptyView(getString(R.string.empty_view_loading)));

        // The SearchView's inner text field is looked up by its framework id so that its hint,
        // colour and size can be styled.
        SearchView.SearchAutoComplete textView = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("搜索");
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);
        // The keyboard action does no filtering itself. Filtering already happens in
        // onQueryTextChange. This handler only warns on an empty query and hides the keyboard, and
        // returning true consumes the action.
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String query = getQuery();

                if (query == null || query.isEmpty()) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return true;
            }

        });
    }

    /**
     * Returns the parent's query when the parent is a FragmentMailNew, and the empty string
     * otherwise.
     */
    private String getQuery() {
        String query = "";
        Fragment fragment = getParentFragment();
        if (fragment instanceof FragmentMailNew) {
            query = ((FragmentMailNew) fragment).getQuery();
        }
        return query;
    }

    @Override
    protected void initData() {
        // isInitEmail is a one-shot flag on the parent. The first call clears it and asks the
        // presenter for initMailList. Every other case triggers a local-store refresh through the
        // refresh listener.
        if (getParentFragment() instanceof FragmentMailNew) {
            if (((FragmentMailNew) getParentFragment()).isInitEmail) {
                ((FragmentMailNew) getParentFragment()).isInitEmail = false;
                getP().initMailList();
            } else {
                isLocal = true;
                refreshLayout.autoRefresh();
            }
        } else {
            isLocal = true;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Builds a new empty view on each call, tagged "empty", with the tip line hidden and only the
     * given text shown.
     */
    private View getEmptyView(String toast) {
        View view = getLayoutInflater().inflate(R.layout.empty_mail_search, null, false);
        view.setTag("empty");
        TextView contentTV = view.findViewById(R.id.tv_content);
        contentTV.setText(toast);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_receive;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initEvent() {
        // Load-more always asks the server for the next page. Results arrive in
        // loadMoreFromServerSuccess.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getP().getMoreEmailListFromServer());
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (isLocal) {
                isLocal = false;
                getP().getEmailListFromLocal();
            } else {
                getP().getEmailListFromServer();
            }
        });
        // Handles two child views, the delete button and the content area. Focus moves to the list
        // first.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            recycleView.requestFocus();
            if (view.getId() == R.id.delete) {
                // The entity is captured before the background delete, so it is later removed by
                // identity rather than by a position that may have shifted.
                MailMessageEntity entity = (MailMessageEntity) adapter.getData().get(position);

                MailMessage message = entity.getMessage();
                if (message != null) {
                    // markDelete runs off the UI thread. The row is removed only if it returns
                    // true and the activity still exists. The entity is removed from sourceList
                    // and from its current row, if still shown.
                    AppExecutor.runOtherTask(() -> {
                        if (message.markDelete()) {
                            if (null != getActivity()) {
                                getActivity().runOnUiThread(() -> {
                                    MailUpdateUtils.deleteMessagesByUid(entity.getUid());
                                    if (sourceList != null) {
                                        sourceList.remove(entity);
                                    }
                                    // The row index is looked up again because filtering or other
                                    // removals may have changed the rows while markDelete ran. A
                                    // value of -1 means the row is no longer shown.
                                    int index = mAdapter.getData().indexOf(entity);
                                    if (index >= 0) {
                                        mAdapter.remove(index);
                                    }
                                    upDateEmailCount();
                                });
                            }
                        }
                    });
                }
            } else if (view.getId() == R.id.content) {
                openDetail(position);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //点击搜索按钮时触发
                if (query == null || query.isEmpty()) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //内容改变时触发
                Fragment fragment = getParentFragment();
                // The new text is stored on the parent because filterList reads the query from
                // there. updateFilter then rebuilds the shown rows from sourceList.
                if (fragment instanceof FragmentMail) {
                    ((FragmentMail) fragment).setQuery(newText);
                }
                updateFilter();
                return true;
            }
        });


    }

    /**
     * Setting an empty query triggers onQueryTextChange with "". That clears the parent's query
     * and shows the unfiltered list again.
     */
    public void clearQuery() {
        if (mSearchView != null) {
            mSearchView.setQuery("", true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (null != getParentFragment()) {
                ((FragmentMail) getParentFragment()).upDateEmailCount(total);
            }
        }
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * 邮件类型的状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailStateEvent(MailEvent event) {

        // Events can arrive before initView has created the adapter. They are ignored until then.
        if (mAdapter == null) {
            return;
        }

        // Type 0 drops both lists and replaces the adapter data. Type 1 with needRefresh clears
        // the shown rows and reloads from the local store. Type 2 drops sourceList and clears the
        // adapter data in place. Any other type is ignored.
        if (event.type == 0) {
            sourceList = null;
            mAdapter.setNewData(null);
        } else if (event.type == 1) {

            if (event.needRefresh) {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                isLocal = true;
                refreshLayout.autoRefresh();
            }
        } else if (event.type == 2) {
            sourceList = null;
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 邮件数提醒变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailCountChangeEvent(NewMailEvent event) {

        //列表没准备好则不操作
        if (mAdapter == null) {
            return;
        }

        // -1 表示所有类型
        if (event.getType() == getType() || event.getType() == -1) {

            // For a notifying event, the list is refreshed from the local store or the server,
            // depending on isLocal. A notification with id 0 that opens MainActivity is posted
            // with the event's count.
            if (event.isAddNotification()) {
                refreshLayout.autoRefresh();
                // 刷新通知栏
                Intent intent = new Intent(getActivity(), MainActivity.class);
                NotificationUtils.create(getActivity(), 0, intent,
                        R.mipmap.ic_launcher, "新邮件", "您有" + event.getCount() + "封新邮件");
            } else {
                MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
                // 邮箱账号一致，刷新本地；邮箱账号不一致，获取网络数据
                if (mailAccount != null && StringUtils.equals(event.getMail(), mailAccount.getAccount())) {
                    refreshLayout.autoRefresh();
                } else {
                    getP().getEmailListFromServer();
                }
            }
        }
    }

    private void openDetail(int position) {
        // getItem returns null for a position outside the data, and the method stops in that case.
        MailMessageEntity emailEntity = mAdapter.getItem(position);

        if (emailEntity == null) {
            return;
        }

        // Bodies longer than 5000 characters are blanked on the entity itself before it goes into
        // the Intent. A 6000-character body becomes "", and the listed entity keeps the blank
        // value.
        if (emailEntity.getContentSource() != null &&
                emailEntity.getContentSource().length() > 5000) {
            emailEntity.setContentSource("");
        }
        if (emailEntity.getContentWithLocalImage() != null &&
                emailEntity.getContentWithLocalImage().length() > 5000) {
            emailEntity.setContentWithLocalImage("");
        }

        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        intent.putExtra("extra_mail", emailEntity);
        startActivity(intent);

        // The message is marked read and its row is redrawn at once. The change is then saved on a
        // single-task executor. If no account is logged in, the executor logs out instead of
        // saving.
        if (!emailEntity.getIsRead()) {
            emailEntity.setIsRead(true);
            mAdapter.notifyItemChanged(position);
            AppExecutor.runSingleTask(() -> {
                MailAccount mailAccount = MailUtils.getCurrentLoginAccount();

                if (mailAccount == null) {
                    MailUtils.logout();
                    return;
                }
                try {
                    MailUpdateUtils.updateRead(mailAccount, emailEntity);
                } catch (MailSessionException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns a new list, and an empty one for null input. The query is null when the parent is
     * not a FragmentMail. An item is kept when its subject or hint matches, or when its contacts
     * match.
     */
    private List<MailMessageEntity> filterList(List<MailMessageEntity> list) {
        String s = null;
        Fragment fragment = getParentFragment();
        if (fragment instanceof FragmentMail) {
            s = ((FragmentMail) fragment).getQuery();
        }
        List<MailMessageEntity> dst = new ArrayList<>();
        if (list == null) {
            return dst;
        }
        for (MailMessageEntity info : list) {

            if (FragmentMail.containsQuery(s, info.getSubject(), info.getContentHint())
                    || queryContacts(s, info)) {
                dst.add(info);
            }
        }
        return dst;
    }

    private boolean queryContacts(String s, MailMessageEntity info) {

        // Type 2 searches the recipients. Every other type searches the senders.
        if (getType() != 2) {
            return FragmentMail.containsContactsQuery(s, info.getFromContacts());
        }

        return FragmentMail.containsContactsQuery(s, info.getToContacts());
    }

    /**
     * Rebuilds the shown rows from sourceList with the current query. The count is pushed only
     * when this fragment is the parent's current page. The empty view is reset using the last
     * isEndLoad value, and both indicators are closed.
     */
    public void updateFilter() {
        List<MailMessageEntity> filterList = filterList(sourceList);
        mAdapter.setNewData(filterList);

        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof FragmentMailNew
                && ((FragmentMailNew) fragment).getCurrentFragment() == this) {
            ((FragmentMail) fragment).upDateEmailCount(total);
        }
        showEmptyView(isEndLoad);

        refreshLayout.finishRefresh(REFRESH_DELAY);
        refreshLayout.finishLoadMore();
    }

    private void showEmptyView(boolean isEnd) {
        showEmptyView(isEnd, false);
    }

    /**
     * Records isEnd in isEndLoad. pull selects the waiting text and isEnd selects the no-data
     * text. Otherwise the text depends on whether the parent's query is empty. If the parent is
     * not a FragmentMail, the previous empty view stays.
     */
    private void showEmptyView(boolean isEnd, boolean pull) {
        this.isEndLoad = isEnd;
        if (pull) {
            mAdapter.setEmptyView(getEmptyView(getString(R.string.empty_view_nodata_wait)));
        } else {
            if (isEnd) {
                mAdapter.setEmptyView(getEmptyView(getString(R.string.empty_view_nodata)));
            } else {
                Fragment fragment = getParentFragment();
                if (fragment instanceof FragmentMail) {
                    String query = ((FragmentMail) fragment).getQuery();
                    if (StringUtils.isEmpty(query)) {
                        mAdapter.setEmptyView(getEmptyView(getString(R.string.empty_view_nodata)));
                    } else {
                        mAdapter.setEmptyView(getEmptyView(getString(R.string.empty_view_no_search)));
                    }
                }

            }
        }

    }


    /**
     * For a network session, an empty result while the folder's temporary total is above 0 shows
     * the waiting text instead of no-data. For example, 0 items with a temporary total of 12 shows
     * waiting. An exception in this check falls through to the normal path below.
     */
    public void loadFromServerSuccess(List<MailMessageEntity> list) {
        //当本地有数据，网络获取的为空时，拉取邮件情况，显示同步邮件到云端
        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
        if (mailAccount != null) {
            MailSession session = MailManager.getLoginSession(mailAccount.getAccount());
            if (session instanceof NetMailSession) {
                try {
                    MailFolder folder = MailUtils.getMailFolderByType(session, getType());
                    if (folder instanceof NetMailFolder) {
                        if (list.isEmpty() && ((NetMailFolder) folder).getTempTotal() > 0) {
                            showEmptyView(false, true);
                            this.sourceList = list;
                            List<MailMessageEntity> filterList = filterList(list);
                            mAdapter.setNewData(filterList);

                            if (null != getParentFragment()) {
                                ((FragmentMail) getParentFragment()).upDateEmailCount(total);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        showEmptyView(false);
        this.sourceList = list;
        List<MailMessageEntity> filterList = filterList(list);
        mAdapter.setNewData(filterList);

        if (null != getParentFragment()) {
            ((FragmentMail) getParentFragment()).upDateEmailCount(total);
        }

    }

    /**
     * Replaces the lists with the local result but does not push total. Only the other callbacks
     * update the parent's count.
     */
    public void loadFromLocalSuccess(List<MailMessageEntity> list) {
        //本地存在数据，刷新数据
        showEmptyView(false);
        this.sourceList = list;
        List<MailMessageEntity> filterList = filterList(list);
        mAdapter.setNewData(filterList);
    }


    public void loadMoreFromServerSuccess(List<MailMessageEntity> list) {

        // The refresh header is closed by a post, so any refresh still running at the moment of a
        // load-more finishes after the current frame.
        refreshLayout.post(() -> refreshLayout.finishRefresh(REFRESH_DELAY));
        // An empty page marks the end. showEmptyView(true) sets isEndLoad, and the footer switches
        // to its no-more-data state.
        if (list.size() == 0) {
            showEmptyView(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            if (null == sourceList) {
                sourceList = new ArrayList<>();
            }
            // 邮箱账号保持一致
            MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
            // The page is applied only when its first item belongs to the current account.
            // Otherwise it is dropped and the load-more indicator is finished.
            if (mailAccount != null && StringUtils.equals(list.get(0).getAccount(), mailAccount.getAccount())) {
                // If the page's last uid equals the last uid already in sourceList, the same page
                // has come back and it is dropped. For example, a list ending "u40" followed by a
                // page ending "u40" adds nothing.
                if (sourceList.size() > 0 && StringUtils.equals(list.get(list.size() - 1).getUid(), sourceList.get(sourceList.size() - 1).getUid())) {
                    LogUtils.dTag("repeat mail");
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The whole page goes into sourceList, but only its matching items are appended to
                // the adapter, so a later query change can still reveal the rest.
                sourceList.addAll(list);
                List<MailMessageEntity> filterList = filterList(list);
                mAdapter.addData(filterList);
                refreshLayout.finishLoadMore();
                if (null != getParentFragment()) {
                    ((FragmentMail) getParentFragment()).upDateEmailCount(total);
                }

            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    public void loadFail() {
        // Called on the UI thread; runOnUiThread runs the updates at once.
        mActivity.runOnUiThread(() -> {
            showEmptyView(false);
            // Passing false closes the footer in its failed state.
            refreshLayout.finishLoadMore(false);
        });
    }

    public void refreshComplete() {
        // Closes the refresh header as a success on the next frame, then pushes the current total
        // to the parent.
        refreshLayout.post(() -> refreshLayout.finishRefresh(REFRESH_DELAY));
        upDateEmailCount();
    }

    public void refreshFail() {
        showEmptyView(false);
        // Closes the header with success and noMoreData both false, so the refresh is shown as
        // failed while load-more stays enabled.
        refreshLayout.post(() -> refreshLayout.finishRefresh(REFRESH_DELAY, false, false));
        upDateEmailCount();
    }

    /**
     * Does nothing until the adapter exists and a parent is attached.
     */
    public void upDateEmailCount() {
        if (null != getParentFragment() &&
                mAdapter != null && mAdapter.getData() != null) {
            ((FragmentMail) getParentFragment()).upDateEmailCount(total);
        }
    }

    /**
     * -1 stands for an unknown count and leaves the stored total unchanged.
     */
    public void setTotal(int total) {
        if (total != -1) {
            this.total = total;
        }
    }

    /**
     * Folder type from the arguments. Type 2 switches contact search to recipients, and
     * NewMailEvent matches events against it.
     */
    public int getType() {
        return getArguments() != null ? getArguments().getInt(EXTRA_TYPE, 0) : 0;
    }
}
