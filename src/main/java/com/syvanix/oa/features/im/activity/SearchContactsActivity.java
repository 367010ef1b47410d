/*
 * Runs a live contact and message search: each edit of the search box either hides every result
 * section when the trimmed text is empty, or starts a background AsyncTask on a single-thread
 * executor. That task's filterInfo matches locally stored groups, recent chat users and staff rows
 * against the text, by substring, pinyin or initials. onPostExecute copies the matches into the
 * mFilter* lists that the text watcher just recreated, and shows up to three rows per section. The
 * same background call starts a RongIMClient message search, whose callback builds
 * SearchConversationModel rows on a worker thread and hands them to upDateUIHandler to redraw the
 * message section. A connectivity receiver, registered in initEvent and removed in onDestroy,
 * swaps the results area for a no-connection view.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.RongYunImRecentChatUser;
import com.syvanix.oa.bean.SearchResult;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.adapter.SearchConversationListAdapter;
import com.syvanix.oa.features.im.adapter.SearchStaffListAdapter;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.features.rongyunim.search.SearchConversationModel;
import com.syvanix.oa.features.threadmanager.ThreadManager;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyin;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ClearWriteEditText;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the search box and four result sections: recent chats, staff, groups and messages. The
 * mFilter* lists and mFilterString are written on the main thread and read by the background
 * search, so results are checked against the current text before they are shown.
 */
public class SearchContactsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message code upDateUIHandler handles; earlier copies are removed before sending, so
     * at most one refresh is queued at a time.
     */
    private final static int REFRESH_SEARCH_CON_UI = 1;

    private ClearWriteEditText mSearchEditText;

    //-------------------------------------------------------------------------搜索-------
    private LinearLayout mFriendListLinearLayout;
    private LinearLayout mStaffListLinearLayout;
    private LinearLayout mMessageListLinearLayout;

    private ListView mFriendListView;
    private ListView mStaffListView;
    private ListView mMessageListView;

    private LinearLayout mMoreFriendLinearLayout;
    private LinearLayout mMoreStaffLinearLayout;
    private LinearLayout mMoreMessageLinearLayout;

    //群组搜索结果list
    private LinearLayout mGroupListLinearLayout;
    private ListView mGroupsListView;
    private LinearLayout mMoreGroupsLinearLayout;

    private TextView mSearchNoResultsTextView;
    private TextView mPressBackTextView;
    private TextView mNoConnect;
    private ScrollView mSearchView;

    private NetworkReceiver mReceiver;

    /**
     * The trimmed text of the search box, set on every edit. Both result paths compare against it
     * to drop stale results, and the "more" screens receive it as their filter.
     */
    private String mFilterString;
    /**
     * Null until the first edit, then replaced by an empty list on every edit and filled by
     * onPostExecute; FriendListAdapter keeps a reference to the list it was given.
     */
    private ArrayList<RongYunImRecentChatUser> mFilterFriendList; //融云recentFriend人员信息

    /**
     * Filled by onPostExecute; the staff row click handler indexes into it directly by row
     * position.
     */
    private ArrayList<StaffBean> mFilterStaffList = new ArrayList<>(); //过滤员工信息集合
    /**
     * Recreated on every edit and filled by onPostExecute; SearchGroupListAdapter holds a
     * reference to this same list.
     */
    private ArrayList<RongyunIMGroupResponse> mFilterGroupList; //群组搜索结果list
    /**
     * A single worker thread, so filterInfo calls run one at a time in submission order; created
     * in initData and shut down in onDestroy.
     */
    private ExecutorService mExecutor;

    /**
     * Filled by SearchGroupListAdapter.getView with group id mapped to the name shown in that row.
     */
    private Map<String, String> group = new HashMap<>();
    private List<CNPinyin<StaffBean>> mStaffPinyinList = new ArrayList<>();
    /**
     * Holds every staff row loaded in initData. filterInfo searches it on the worker thread, and
     * FriendListAdapter uses it to fill in missing names.
     */
    private List<StaffBean> allStaffBeanList = new ArrayList<>();

    private RelativeLayout toolBarRl;
    /**
     * Cleared on each edit, but filled only by the runnable posted in
     * convertConversationAndSetValue, and only when that search's text still matches.
     */
    private ArrayList<SearchConversationModel> mFilterMessageList = new ArrayList<>();
    /**
     * The most recently started search; starting a new one cancels this one if it has not
     * finished.
     */
    private AsyncTask mAsyncTask;

    private TextView searchTip;
    private TextView btnVoice;


    @Override
    protected int contentLayout() {
        return R.layout.activity_search_contacts;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBarRl = findViewById(R.id.rl_toolbar);

        mSearchEditText = findViewById(R.id.ac_et_search);
        //搜索结果recentFriend布局
        mFriendListLinearLayout = findViewById(R.id.ac_ll_filtered_friend_list);
        //搜索结果barContact布局
        mStaffListLinearLayout = findViewById(R.id.ac_ll_filtered_contact_list);
        // 搜索netMsg的布局
        mMessageListLinearLayout = findViewById(R.id.ac_ll_filtered_message_list);
        //搜索结果recentFriendListView
        mFriendListView = findViewById(R.id.ac_lv_filtered_friends_list);
        //搜索结果barContactListView
        mStaffListView = findViewById(R.id.ac_lv_filtered_contact_list);
        //搜索结果netMsgListView
        mMessageListView = findViewById(R.id.ac_lv_filtered_message_list);
        //更多recentFriend
        mMoreFriendLinearLayout = findViewById(R.id.ac_ll_more_friends);
        // 更多barContact
        mMoreStaffLinearLayout = findViewById(R.id.ac_ll_more_contact);
        //更多netMsg
        mMoreMessageLinearLayout = findViewById(R.id.ac_ll_more_message);
        //搜索结果barGroup布局
        mGroupListLinearLayout = findViewById(R.id.ac_ll_filtered_group_list);
        //搜索结果barGroupListView
        mGroupsListView = findViewById(R.id.ac_lv_filtered_groups_list);
        //更多barGroup
        mMoreGroupsLinearLayout = findViewById(R.id.ac_ll_more_groups);

        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        //back
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mSearchView = findViewById(R.id.search_view);
        mNoConnect = findViewById(R.id.no_connect);
        searchTip = findViewById(R.id.search_tip);
        btnVoice = findViewById(R.id.btnVoice);
        btnVoice.setOnClickListener(this);

        // Adds a top margin equal to the status bar height to the toolbar, so its content sits
        // below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBarRl);

        // Must run after the views above are looked up, because it sets listeners on those views.
        initListener();

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实例化
                mFilterFriendList = new ArrayList<>();
                // Fresh lists on every edit mean the previous query's rows are not mixed in. A
                // still-running task's onPostExecute adds into whatever lists exist when it
                // finishes, and its text check decides whether it may.
                mFilterGroupList = new ArrayList<>();
                mFilterStaffList = new ArrayList<>();
                mFilterMessageList = new ArrayList<>();
                //获取输入的字符
                mFilterString = s.toString().trim();

                //判断非空
                if (TextUtils.isEmpty(mFilterString)) {
                    //输入的字符为空，全部设置隐藏
                    searchTip.setVisibility(View.VISIBLE);
                    // No task is started for empty text. An earlier task that finishes later fails
                    // the text check in onPostExecute (for example "ab" against ""), so the hidden
                    // sections stay hidden.
                    mFriendListLinearLayout.setVisibility(View.GONE);
                    mStaffListLinearLayout.setVisibility(View.GONE);
                    mMessageListLinearLayout.setVisibility(View.GONE);
                    mGroupListLinearLayout.setVisibility(View.GONE);
                    mSearchNoResultsTextView.setVisibility(View.GONE);
                    btnVoice.setVisibility(View.VISIBLE);

                } else {
                    //输入的字符不为空，显示filter
                    queryResultByLocal(mFilterString);
                    // The tip and voice button give way to results as soon as there is text, even
                    // before the background search returns.
                    searchTip.setVisibility(View.GONE);
                    btnVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 返回键点击事件
        mPressBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A single snapshot taken when the screen starts; staff rows changed later are not
        // searched until the activity is created again.
        allStaffBeanList = DaoHelper.getSession().getStaffBeanDao().loadAll();
        // Until this runs, mExecutor is null and queryResultByLocal starts nothing.
        mExecutor = Executors.newSingleThreadExecutor();

    }

    @Override
    protected void initEvent() {
        mReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregisterReceiver call in onDestroy, so initEvent must run before the
        // activity is destroyed.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // The voice button opens a popup anchored below the button, with an empty child-view
        // callback, that closes when the user touches outside it.
        if (v.getId() == R.id.btnVoice) {
            new CommonPopupWindow.Builder(SearchContactsActivity.this)
                    .setView(R.layout.dialog_layout)
                    //设置监听回调
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                        }
                    })
                    //设置外部可触摸
                    .setOutsideTouchable(true)
                    .create()
                    .showAsDropDown(v);

        }
    }

    /**
     * Cancels an unfinished earlier search, then queues a new task on mExecutor. The task builds a
     * SearchResult in the background and fills the friend, staff and group sections on the main
     * thread; message results arrive separately through upDateUIHandler.
     */
    private void queryResultByLocal(String filterStr) {
        // 取消尚未完成的上一次搜索
        if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mAsyncTask.isCancelled()) {
            mAsyncTask.cancel(true);
        }

        mAsyncTask = new AsyncTask<Object, Void, SearchResult>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected SearchResult doInBackground(Object... params) {
                // Reads the field when the task actually runs, not the argument passed to
                // executeOnExecutor, so a task that waited in the queue searches the text that is
                // current at that moment.
                return filterInfo(mFilterString);
            }

            @Override
            protected void onPostExecute(SearchResult searchResult) {
                // Accepts a result only if its text equals the current text lowercased, or if both
                // have the same lowercased pinyin. For example, a result for "Ab" fails the first
                // test against "ab", but both become "ab" through Pinyin.toPinyin and lowercasing,
                // so it passes.
                if (searchResult.getFilterStr().equals(mFilterString.toLowerCase()) ||
                        Pinyin.toPinyin(searchResult.getFilterStr(), "").toLowerCase().equals(
                                Pinyin.toPinyin(mFilterString, "").toLowerCase()
                        )
                ) {

                    // Appends into the lists the text watcher created for this edit, so the
                    // adapters built below and the click handlers see the same rows.
                    for (RongYunImRecentChatUser recentFriend : searchResult.getFriendList()) {
                        mFilterFriendList.add(recentFriend);
                    }
                    for (RongyunIMGroupResponse barGroup : searchResult.getGroupList()) {
                        mFilterGroupList.add(barGroup);
                    }
                    for (StaffBean barContact : searchResult.getmStaffList()) {
                        mFilterStaffList.add(barContact);
                    }
                    // The message list counts only if upDateUIHandler already filled it. If
                    // message results arrive later, the handler evaluates the no-result text again
                    // using all four lists.
                    if (mFilterFriendList.size() == 0 && mFilterGroupList.size() == 0 && mFilterStaffList.size() == 0 && mFilterMessageList.size() == 0) {
                        // When the text has been cleared, the no-result line stays hidden rather
                        // than showing an empty quoted query.
                        if (mFilterString.equals("")) {
                            mSearchNoResultsTextView.setVisibility(View.GONE);
                        } else {
                            mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                            // Builds the line as a resource prefix, then the query with a colour
                            // span over exactly its characters, then a resource suffix.
                            SpannableStringBuilder style1 = new SpannableStringBuilder();
                            style1.append(getResources().getString(R.string.ac_search_no_result_pre));
                            SpannableStringBuilder style2 = new SpannableStringBuilder(mFilterString);
                            style2.setSpan(new ForegroundColorSpan(Color.parseColor("#2DD0CF")), 0, mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            style1.append(style2);
                            style1.append(getResources().getString(R.string.ac_search_no_result_suffix));
                            mSearchNoResultsTextView.setText(style1);
                        }
                    } else {
                        mSearchNoResultsTextView.setVisibility(View.GONE);
                        searchTip.setVisibility(View.GONE);
                    }

                    // A section appears only when it has rows. Its adapter shows at most three,
                    // and the "more" row appears above three, for example with five friends the
                    // list shows three rows plus "more".
                    if (mFilterFriendList.size() > 0) {
                        //filter联系人联系人list展示
                        mFriendListLinearLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built for each accepted result and holds this list and
                        // the text as it was at this moment.
                        FriendListAdapter mFilterFriendAdapter = new FriendListAdapter(mFilterFriendList, mFilterString);
                        mFriendListView.setAdapter(mFilterFriendAdapter);
                        //当数量大于3时，显示更多
                        if (mFilterFriendList.size() > 3) {
                            mMoreFriendLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMoreFriendLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mFriendListLinearLayout.setVisibility(View.GONE);
                    }
                    if (mFilterStaffList.size() > 0) {
                        //filter员工联系人list展示
                        mStaffListLinearLayout.setVisibility(View.VISIBLE);
                        SearchStaffListAdapter mFilterStaffAdapter = new SearchStaffListAdapter(mFilterStaffList, mFilterString, SearchContactsActivity.this, false);
                        mStaffListView.setAdapter(mFilterStaffAdapter);

                        //当数量大于3时，显示更多
                        if (mFilterStaffList.size() > 3) {
                            mMoreStaffLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMoreStaffLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mStaffListLinearLayout.setVisibility(View.GONE);
                    }
                    //barGroupListView展示
                    if (mFilterGroupList.size() > 0) {
                        //filter群组list展示
                        mGroupListLinearLayout.setVisibility(View.VISIBLE);
                        SearchGroupListAdapter mFilterGroupAdapter = new SearchGroupListAdapter(mFilterGroupList, mFilterString);
                        mGroupsListView.setAdapter(mFilterGroupAdapter);
                        //当数量大于3时，显示更多
                        if (mFilterGroupList.size() > 3) {
                            mMoreGroupsLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMoreGroupsLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mGroupListLinearLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        // After onDestroy sets mExecutor to null, or before initData sets it, the task is built
        // but never run.
        if (mAsyncTask != null && mExecutor != null) {
            mAsyncTask.executeOnExecutor(mExecutor, filterStr);
        }
    }

    /**
     * When the launching intent's flags equal 1 or 2, no row click listeners are set, so tapping
     * result rows does nothing. The "more" links and the message section's click listener below
     * are set in every case.
     */
    private void initListener() {
        if (getIntent().getFlags() != 1 && getIntent().getFlags() != 2) {
            //FriendListView OnItemClick
            mFriendListView.setOnItemClickListener((parent, view, position, id) -> {
                // getItemAtPosition goes through the adapter's getItem, which returns null past
                // the list's end; the instanceof check skips those rows.
                Object bean = parent.getItemAtPosition(position);
                if (bean instanceof RongYunImRecentChatUser) {
                    //跳转到单聊界面
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, ((RongYunImRecentChatUser) bean).getTargetId(), ((RongYunImRecentChatUser) bean).getUserName(), 0);
                }
            });

            //GroupsListView OnItemClick
            mGroupsListView.setOnItemClickListener((parent, view, position, id) -> {
                Object bean = parent.getItemAtPosition(position);
                if (bean instanceof RongyunIMGroupResponse) {
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, ((RongyunIMGroupResponse) bean).getGroupId(), ((RongyunIMGroupResponse) bean).getGroupName(), 0);
                }
            });
            //ListView OnClick 员工联系人
            mStaffListView.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    // Indexes mFilterStaffList by row position rather than asking the adapter. Any
                    // exception, such as an index past the end after an edit replaced the list, is
                    // swallowed, so the tap does nothing.
                    StaffBean staffBean = mFilterStaffList.get(position);
                    if (staffBean != null) {
                        Intent intent = new Intent(SearchContactsActivity.this, UserInfoActivity.class);
                        intent.putExtra("info", staffBean);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            });
            mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The handler may have replaced the list since the rows were drawn, so
                    // out-of-range taps are ignored.
                    if (position >= mFilterMessageList.size()) {
                        return;
                    }
                    SearchConversationModel selected = mFilterMessageList.get(position);
                    SearchConversationResult searchConversationResult = selected.getBean();
                    // With one matching message, the conversation opens at that message's sent
                    // time. With several, MessageListActivity receives the text, target id,
                    // numeric conversation type, name and portrait so it can list the matches.
                    if (searchConversationResult.getMatchCount() == 1) {
                        RongIM.getInstance().startConversation(
                                context,
                                searchConversationResult.getConversation().getConversationType(),
                                searchConversationResult.getConversation().getTargetId(),
                                selected.getName(),
                                searchConversationResult.getConversation().getSentTime()
                        );
                    } else {
                        Intent intent =
                                new Intent(SearchContactsActivity.this, MessageListActivity.class);
                        intent.putExtra("filterString", mFilterString);
                        intent.putExtra("targetId",
                                searchConversationResult.getConversation().getTargetId());
                        intent.putExtra("conversationType",
                                searchConversationResult.getConversation()
                                        .getConversationType()
                                        .getValue());
                        intent.putExtra("name", selected.getName());
                        intent.putExtra("portraitUrl", selected.getPortraitUrl());
                        startActivity(intent);
                    }
                }
            });
        }
        //点击更多，进入不同的更多页面
        mMoreFriendLinearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SearchContactsActivity.this, SearchMoreFriendsActivity.class);
            intent.putExtra("filterString", mFilterString);
            startActivity(intent);
        });
        mMoreGroupsLinearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SearchContactsActivity.this, SearchMoreGroupActivity.class);
            intent.putExtra("filterString", mFilterString);
            startActivity(intent);
        });
        mMoreStaffLinearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SearchContactsActivity.this, SearchMoreStaffActivity.class);
            intent.putExtra("filterString", mFilterString);
            startActivity(intent);
        });
        // Tapping the message section container opens ConversationListActivity with the current
        // text.
        mMessageListLinearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SearchContactsActivity.this, ConversationListActivity.class);
            intent.putExtra("filterString", mFilterString);
            startActivity(intent);
        });
    }

    /**
     * Runs on the executor thread and is synchronized, so calls never overlap. Groups and recent
     * chats are matched inside a try block, where any exception is printed and the matches found
     * so far are kept. Staff are matched after it, and finally the asynchronous message search is
     * started. Empty text returns empty lists at once without starting that search.
     */
    private synchronized SearchResult filterInfo(String filterStr) {
        SearchResult searchResult = new SearchResult();
        List<RongyunIMGroupResponse> filterGroupInfoList = new ArrayList<>();
        List<RongYunImRecentChatUser> filterFriendList = new ArrayList<>();
        List<StaffBean> mStaffList = new ArrayList<>();
        // filterStr is "" here only if the text was cleared before this queued task ran; the
        // returned "" then fails the text check in onPostExecute unless the current text is also
        // empty.
        if (filterStr.equals("")) {
            SearchResult searchResult1 = new SearchResult();
            searchResult1.setFilterStr("");
            searchResult1.setFriendList(filterFriendList);
            searchResult1.setGroupList(filterGroupInfoList);
            searchResult1.setmStaffList(mStaffList);
            return searchResult1;
        }
        // The lowercased pinyin of the whole query; text with no Chinese characters simply comes
        // back lowercased.
        String filterPinyin = Pinyin.toPinyin(filterStr, "").toLowerCase();
        try {
            //过滤群组list
            List<RongyunIMGroupResponse> alldaoIMgroups = DaoHelper.getSession().getRongyunIMGroupResponseDao().loadAll();
            for (RongyunIMGroupResponse barGroup : alldaoIMgroups) {
                String groupName = barGroup.getGroupName();
                if (!TextUtils.isEmpty(groupName)) {
                    // A direct name match wins first. The pinyin of the full name is tried only
                    // when Utils.isLetter accepts the query. Either match skips the member scan
                    // through continue, so the group is added once.
                    if (TextSearcher.contains(false, groupName, filterStr)) {
                        filterGroupInfoList.add(barGroup);
                        continue;
                    } else if (Utils.isLetter(filterStr)) {
                        if (TextSearcher.contains(false, Pinyin.toPinyin(groupName, "").toLowerCase(), filterPinyin)) {
                            filterGroupInfoList.add(barGroup);
                            continue;
                        }
                    }
                }

                List<ImGroupMemberDtoListBean> groupMembers = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(barGroup.getGroupId())).list();
                if (!groupMembers.isEmpty()) {
                    for (ImGroupMemberDtoListBean groupMember : groupMembers) {
                        String memberName = groupMember.getUserName();
                        String userId = groupMember.getUserId();
                        //支持搜索userId
                        if (Utils.isNumeric(filterStr) && TextSearcher.contains(false, userId, filterStr)) {
                            filterGroupInfoList.add(barGroup);
                            break;
                        }
                        // Collects the first letter of each character's pinyin. For example a
                        // member named 张三 gives "zs", so the query "zs" finds the group through
                        // that member.
                        StringBuilder pinyinSb = new StringBuilder("");
                        if (!TextUtils.isEmpty(memberName)) {
                            int stringLength = memberName.length();
                            for (int i = 0; i < stringLength; i++) {
                                pinyinSb.append(Pinyin.toPinyin(memberName.charAt(i)).charAt(0));
                            }
                            if (TextSearcher.contains(false, pinyinSb.toString().toLowerCase(), filterPinyin)) {
                                if (!filterGroupInfoList.contains(barGroup)) {
                                    filterGroupInfoList.add(barGroup);
                                    break;
                                }
                            }
                        }
                    }
                }

            }

            //过滤recentFriendList
            if (!JMessageManager.mRongyunRecentChatList.isEmpty()) {
                List<RongYunImRecentChatUser> recentChatUserList = new ArrayList<>();
                for (String friend : JMessageManager.mRongyunRecentChatList) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(friend);
                    if (userInfo != null) {
                        Uri portraitUri = userInfo.getPortraitUri();
                        RongYunImRecentChatUser user = new RongYunImRecentChatUser(userInfo.getName(), friend, (portraitUri == null ? "" : portraitUri).toString(), "");
                        recentChatUserList.add(user);
                    }
                }

                int size = recentChatUserList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        RongYunImRecentChatUser user = recentChatUserList.get(i);
                        if (user == null) {
                            continue;
                        }
                        String userName = user.getUserName();
                        String userTargetId = user.getTargetId();
                        // Up to four independent tests each add the user: id substring for numeric
                        // text, name substring, full-name pinyin for letter text, and initials.
                        // The contains checks rely on RongYunImRecentChatUser's equals to keep one
                        // entry per user.
                        if (Utils.isNumeric(filterStr)) {
                            if (TextSearcher.contains(false, userTargetId, filterStr)) {
                                if (!filterFriendList.contains(user)) {
                                    filterFriendList.add(user);
                                }
                            }
                        }
                        if (TextSearcher.contains(false, userName, filterStr)) {
                            //联系人barContact
                            if (!filterFriendList.contains(user)) {
                                filterFriendList.add(user);
                            }

                        }
                        if (Utils.isLetter(filterStr)) {
                            if (TextSearcher.contains(false, Pinyin.toPinyin(userName, ""), filterPinyin)) {
                                //联系人barContact
                                if (!filterFriendList.contains(user)) {
                                    filterFriendList.add(user);
                                }

                            }
                        }
                        // Same initials rule as for group members: one pinyin first letter per
                        // character of the name, then lowercased.
                        StringBuilder pinyinSb = new StringBuilder("");
                        if (!TextUtils.isEmpty(userName)) {
                            int stringLength = userName.length();
                            for (int i1 = 0; i1 < stringLength; i1++) {
                                pinyinSb.append(Pinyin.toPinyin(userName.charAt(i1)).charAt(0));
                            }
                            if (TextSearcher.contains(false, pinyinSb.toString().toLowerCase(), filterPinyin)) {
                                //联系人barContact
                                if (!filterFriendList.contains(user)) {
                                    filterFriendList.add(user);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //过滤员工联系人
        //纯数字时搜索userId和手机号，否则搜索姓名、职位、部门，字母时也搜索拼音
        if (RegexUtils.isMatch("^[0-9]*$", filterStr)) {
            for (int i = 0, size = allStaffBeanList.size(); i < size; i++) {
                // The id test comes before the mobile test; the else-if skips the mobile test once
                // the id matches.
                if (!TextUtils.isEmpty(allStaffBeanList.get(i).getUserId()) && allStaffBeanList.get(i).getUserId().contains(filterStr) && !mStaffList.contains(allStaffBeanList.get(i))) {
                    mStaffList.add(allStaffBeanList.get(i));
                } else if (!TextUtils.isEmpty(allStaffBeanList.get(i).getMobile()) && allStaffBeanList.get(i).getMobile().contains(filterStr) && !mStaffList.contains(allStaffBeanList.get(i))) {
                    mStaffList.add(allStaffBeanList.get(i));
                }
            }
        } else {
            int size = allStaffBeanList.size();
            for (int i = 0; i < size; i++) {
                StaffBean staffBean = allStaffBeanList.get(i);
                String name = staffBean.getName();
                String deptPostName = staffBean.getDeptPostName();
                String deptName = staffBean.getDeptName();
                // A direct hit on name, post or department adds the row, and the pinyin tests
                // below run only when none of those hit.
                if ((TextSearcher.contains(false, name, filterStr) || TextSearcher.contains(false, deptPostName, filterStr) || TextSearcher.contains(false, deptName, filterStr)) && !mStaffList.contains(staffBean)) {
                    mStaffList.add(staffBean);
                } else if (Utils.isLetter(filterStr)) {
                    boolean isMatch = TextSearcher.contains(false, Pinyin.toPinyin(name, ""), filterPinyin);
                    boolean isMatch1 = TextSearcher.contains(false, Pinyin.toPinyin(deptPostName, ""), filterPinyin);
                    boolean isMatch2 = TextSearcher.contains(false, Pinyin.toPinyin(deptName, ""), filterPinyin);
                    if ((isMatch || isMatch1 || isMatch2) && !mStaffList.contains(staffBean)) {
                        mStaffList.add(staffBean);
                    }
                }
            }
        }
        // The text is stored as given, without lowercasing; onPostExecute compares it with the
        // current text.
        searchResult.setFilterStr(filterStr);
        searchResult.setGroupList(filterGroupInfoList);
        searchResult.setFriendList(filterFriendList);
        searchResult.setmStaffList(mStaffList);

        // Starts the message search on this worker thread, even if the task has since been
        // cancelled. Its results are delivered separately, and the content check in
        // convertConversationAndSetValue drops them if the text has changed.
        searchConversation(filterStr);
        return searchResult;
    }

    @Override
    protected void onResume() {
        //focus
        if (mSearchEditText.getText().toString().length() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //显示软键盘
                    mSearchEditText.requestFocus();
                    KeyboardUtils.showSoftInput(mSearchEditText);
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.clearFocus();
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(mSearchEditText);
                }
            }, 500);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen leaves the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels the current task and shuts the executor down, interrupting any running
        // filterInfo. Nulling both means later calls to queryResultByLocal start nothing.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }

        // Removes the receiver registered in initEvent.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Searches the stored messages of private and group conversations, limited to the three listed
     * message object names. onError does nothing, so no refresh is posted for that query.
     */
    private void searchConversation(final String match) {
        String[] objectNames = {"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg"};

        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP
        };

        RongIMClient.getInstance().searchConversations(match, conversationTypes, objectNames,
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(final List<SearchConversationResult> searchConversationResults) {
                        // Conversion reads the user and group info cache once per result, so it
                        // runs on ThreadManager's worker thread rather than in the callback.
                        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                convertConversationAndSetValue(searchConversationResults, match);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    /**
     * Turns each search hit into a SearchConversationModel. Private chats take name and portrait
     * from cached user info and all other types from cached group info; both stay "" when nothing
     * is cached.
     */
    private void convertConversationAndSetValue(List<SearchConversationResult> searchConversationResults, String content) {
        final ArrayList<SearchConversationModel> results = new ArrayList<>();
        for (int i = 0; i < searchConversationResults.size(); i++) {
            SearchConversationResult bean = searchConversationResults.get(i);
            String targetId = bean.getConversation().getTargetId();
            Conversation.ConversationType conversationType =
                    bean.getConversation().getConversationType();
            String name = "";
            String icon = "";
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfo != null) {
                    name = userInfo.getName();
                    Uri userIconUrl = userInfo.getPortraitUri();
                    icon = userIconUrl != null ? userIconUrl.toString() : "";
                }
            } else {
                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                if (groupInfo != null) {
                    name = groupInfo.getName();
                    Uri groupIconUrl = groupInfo.getPortraitUri();
                    icon = groupIconUrl != null ? groupIconUrl.toString() : "";
                }
            }

            // The query string that produced this hit is kept in each model along with the
            // resolved name and icon.
            final SearchConversationModel model = new SearchConversationModel(bean, content,
                    name,
                    icon);

            results.add(model);
        }
        // The results replace the message list on the main thread only if they still belong to
        // the current text, and one refresh is posted, even when there are no results.
        upDateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!content.equals(mFilterString)) {
                    return;
                }
                mFilterMessageList = results;
                if (upDateUIHandler.hasMessages(REFRESH_SEARCH_CON_UI)) {
                    upDateUIHandler.removeMessages(REFRESH_SEARCH_CON_UI);
                }
                Message message = Message.obtain();
                message.what = REFRESH_SEARCH_CON_UI;
                upDateUIHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created in a field initializer, this Handler binds to the thread that constructs the
     * activity, which is the main thread, so handleMessage can update views directly.
     */
    private Handler upDateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after finish() is called are dropped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case REFRESH_SEARCH_CON_UI:

                    // Checks all four lists again, because either the local result or the message
                    // result may arrive last, and the no-result line must reflect both.
                    if (mFilterMessageList.size() == 0 && mFilterFriendList.size() == 0 && mFilterGroupList.size() == 0 && mFilterStaffList.size() == 0) {
                        if (mFilterString.equals("")) {
                            mSearchNoResultsTextView.setVisibility(View.GONE);
                        } else {
                            mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                            SpannableStringBuilder style1 = new SpannableStringBuilder();
                            style1.append(getResources().getString(R.string.ac_search_no_result_pre));
                            SpannableStringBuilder style2 = new SpannableStringBuilder(mFilterString);
                            style2.setSpan(new ForegroundColorSpan(Color.parseColor("#2DD0CF")), 0, mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            style1.append(style2);
                            style1.append(getResources().getString(R.string.ac_search_no_result_suffix));
                            mSearchNoResultsTextView.setText(style1);
                        }
                    } else {
                        mSearchNoResultsTextView.setVisibility(View.GONE);
                        searchTip.setVisibility(View.GONE);
                    }

                    // Same three-row rule as the other sections, with its own "more" row shown
                    // above three messages.
                    if (mFilterMessageList.size() > 0) {
                        //filter聊天消息list展示
                        mMessageListLinearLayout.setVisibility(View.VISIBLE);
                        SearchConversationListAdapter mFilterMessageAdapter = new SearchConversationListAdapter(SearchContactsActivity.this, mFilterMessageList, false, mFilterString);
                        mMessageListView.setAdapter(mFilterMessageAdapter);
                        //当数量大于3时，显示更多
                        if (mFilterMessageList.size() > 3) {
                            mMoreMessageLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMoreMessageLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mMessageListLinearLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    /**
     * Shows at most the first three recent-chat matches; the rows are filled from cached names,
     * falling back to staff names.
     */
    private class FriendListAdapter extends BaseAdapter {

        private List<RongYunImRecentChatUser> filterFriendList;
        private String mFilterString;

        public FriendListAdapter(List<RongYunImRecentChatUser> filterFriendList, String filterString) {
            this.filterFriendList = filterFriendList;
            mFilterString = filterString;
        }

        @Override
        public int getCount() {
            if (null != filterFriendList) {
                // Caps the row count at three, for example five matches give three rows.
                return filterFriendList.size() <= 3 ? filterFriendList.size() : 3;
            }
            return 0;
        }

        @Override
        public RongYunImRecentChatUser getItem(int position) {
            if (null != filterFriendList) {
                // Positions past the list give null, which both getView and the row click handler
                // treat as "no item".
                if (position >= filterFriendList.size()) {
                    return null;
                }
                return filterFriendList.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            RongYunImRecentChatUser item = getItem(position);
            View view;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when convertView is null.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                view = View.inflate(SearchContactsActivity.this, R.layout.item_filter_friend_list, null);
                mViewHolder.portraitImageView = view.findViewById(R.id.item_aiv_friend_image);
                mViewHolder.nameSingleTextView = view.findViewById(R.id.item_tv_friend_name_single);
                view.setTag(mViewHolder);
            } else {
                view = convertView;
                mViewHolder = (ViewHolder) view.getTag();
            }
            if (item != null) {
                //单名（联系人）
                mViewHolder.nameSingleTextView.setVisibility(View.VISIBLE);
                String username = item.getUserName();
                // An empty chat name is replaced by the name of the staff row whose user id equals
                // the target id, and stays "" when no staff row matches.
                if (TextUtils.isEmpty(username)) {
                    String targetId = item.getTargetId();
                    username = "";
                    if (allStaffBeanList != null && allStaffBeanList.size() > 0) {
                        for (StaffBean staffBean : allStaffBeanList) {
                            if (targetId.equals(staffBean.getUserId())) {
                                username = staffBean.getName();
                                break;
                            }
                        }
                    }
                }
                AvatarUtils.displayServerAvatar(mViewHolder.portraitImageView, item.getPortraitUrl(), item.getSex());
                mViewHolder.nameSingleTextView.setText(username);
            }
            return view;
        }
    }

    /**
     * No active network hides the results and shows the no-connection view; any active network
     * reverses this.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null) {
                    mNoConnect.setVisibility(View.VISIBLE);
                    mSearchView.setVisibility(View.GONE);
                } else {
                    mNoConnect.setVisibility(View.GONE);
                    mSearchView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Caches a friend row's avatar and name views in the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
    }

    /**
     * Caches a group row's avatar, name and matched-members views in the same way.
     */
    class GroupViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
        TextView nameIncludeTextView;
    }

    /**
     * Shows at most three groups, each with its name or member-derived name, a line of members
     * matching the query, and its portrait loaded with Glide.
     */
    public class SearchGroupListAdapter extends BaseAdapter {

        private List<RongyunIMGroupResponse> filterGroupInfoList;
        private String keyWord;

        public SearchGroupListAdapter(ArrayList<RongyunIMGroupResponse> filterGroupList, String mFilterString) {
            filterGroupInfoList = filterGroupList;
            keyWord = mFilterString;
        }

        @Override
        public int getCount() {
            if (null != filterGroupInfoList) {
                return filterGroupInfoList.size() <= 3 ? filterGroupInfoList.size() : 3;
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder mViewHolder;
            View view;
            RongyunIMGroupResponse item = getItem(position);
            if (convertView == null) {
                mViewHolder = new GroupViewHolder();
                view = View.inflate(SearchContactsActivity.this, R.layout.item_filter_group_list, null);
                mViewHolder.portraitImageView = view.findViewById(R.id.item_iv_group_image);
                mViewHolder.nameSingleTextView = view.findViewById(R.id.item_tv_group_name_single);
                mViewHolder.nameIncludeTextView = view.findViewById(R.id.item_tv_group_name_include);
                view.setTag(mViewHolder);
            } else {
                view = convertView;
                mViewHolder = (GroupViewHolder) view.getTag();
            }
            if (item != null) {
                mViewHolder.nameSingleTextView.setVisibility(View.VISIBLE);
                mViewHolder.nameIncludeTextView.setVisibility(View.VISIBLE);
                String groupName;
                // A group with no name is labelled with its members' names joined by commas, using
                // at most the first five; for example seven members give the first five names.
                if (TextUtils.isEmpty(item.getGroupName())) {
                    List<ImGroupMemberDtoListBean> groupMembers = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(item.getGroupId())).list();
                    StringBuilder memberNames = new StringBuilder();
                    if (groupMembers != null) {
                        if (groupMembers.size() <= 5) {
                            groupName = getGroupName(groupMembers, memberNames);
                        } else {
                            groupName = getGroupName(groupMembers.subList(0, 5), memberNames);
                        }
                    } else {
                        groupName = "";
                    }
                } else {
                    groupName = item.getGroupName();
                }
                // Records the label shown for this group id in the activity's group map.
                group.put(item.getGroupId(), groupName);
                mViewHolder.nameSingleTextView.setText(groupName);
                // Loads all members again to build the "包含:" line. A member matches by user id for
                // numeric text, then by name, full pinyin or initials, and the checks use the
                // activity's current mFilterString, not keyWord.
                List<ImGroupMemberDtoListBean> list = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(item.getGroupId())).list();
                if (list.size() > 0) {
                    StringBuilder matchedMembers = new StringBuilder("");
                    for (int i = 0, size = list.size(); i < size; i++) {
                        ImGroupMemberDtoListBean groupMember = list.get(i);
                        String memberName = groupMember.getUserName();
                        String userId = groupMember.getUserId();
                        if (Utils.isNumeric(mFilterString) && TextSearcher.contains(false, userId, mFilterString)) {
                            // A comma is added before every name except the member at index 0, so
                            // when that first member does not match, the joined text starts with a
                            // comma.
                            if (i == 0) {
                                matchedMembers.append(memberName);
                            } else {
                                matchedMembers.append(",");
                                matchedMembers.append(memberName);
                            }
                        } else {
                            if (TextSearcher.contains(false, memberName, mFilterString)) {
                                if (i == 0) {
                                    matchedMembers.append(memberName);
                                } else {
                                    matchedMembers.append(",");
                                    matchedMembers.append(memberName);
                                }
                            } else {
                                String filterPinyin = Pinyin.toPinyin(mFilterString, "").toLowerCase();
                                if (TextSearcher.contains(false, Pinyin.toPinyin(memberName, "").toLowerCase(), filterPinyin)) {
                                    if (i == 0) {
                                        matchedMembers.append(memberName);
                                    } else {
                                        matchedMembers.append(",");
                                        matchedMembers.append(memberName);
                                    }
                                } else {
                                    StringBuffer pinyinSb = new StringBuffer("");
                                    if (!TextUtils.isEmpty(memberName)) {
                                        int stringLength = memberName.length();
                                        for (int j = 0; j < stringLength; j++) {
                                            pinyinSb.append(Pinyin.toPinyin(memberName.charAt(j)).charAt(0));
                                        }
                                        if (TextSearcher.contains(false, pinyinSb.toString().toLowerCase(), filterPinyin)) {
                                            if (i == 0) {
                                                matchedMembers.append(memberName);
                                            } else {
                                                matchedMembers.append(",");
                                                matchedMembers.append(memberName);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    String groupTip = "包含:";
                    // Removes the leading comma left when member 0 did not match. For example
                    // members A (no match) and B (match) give ",B", which becomes "包含:B"; with no
                    // matches the text equals "包含:" and the line is hidden.
                    String tipResult = (groupTip + matchedMembers.toString()).replace("包含:,", "包含:");
                    if (groupTip.equals(tipResult)) {
                        mViewHolder.nameIncludeTextView.setVisibility(View.GONE);
                    } else {
                        mViewHolder.nameIncludeTextView.setVisibility(View.VISIBLE);
                        mViewHolder.nameIncludeTextView.setText(tipResult);
                    }
                } else {
                    mViewHolder.nameIncludeTextView.setVisibility(View.GONE);
                }

                // Relative portrait paths are prefixed with JMessageManager.BASE_URL and their
                // backslashes turned into forward slashes, for example a\b.png becomes a/b.png.
                String headImgUrl = item.getGroupPortrait();
                if (!headImgUrl.startsWith("http")) {
                    headImgUrl = JMessageManager.BASE_URL + headImgUrl.replaceAll("\\\\", "\\/");
                }
                LogUtils.d("search imageUrl", headImgUrl);
                // Glide shows the default group image while loading and on failure.
                Glide.with((Activity) context)
                        .load(headImgUrl)
                        .placeholder(R.mipmap.ic_headimg_default_group)
                        .error(R.mipmap.ic_headimg_default_group)
                        .into(mViewHolder.portraitImageView);
            } else {
                //名称
                mViewHolder.nameSingleTextView.setVisibility(View.GONE);
                mViewHolder.nameIncludeTextView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public RongyunIMGroupResponse getItem(int position) {
            if (null != filterGroupInfoList) {
                if (position >= filterGroupInfoList.size()) {
                    return null;
                }
                return filterGroupInfoList.get(position);
            }
            return null;
        }

        /**
         * Appends each member's user name followed by a comma, then cuts at the last comma, so
         * ["A","B"] gives "A,B". An empty member list gives "", because no comma is found.
         */
        private String getGroupName(List<ImGroupMemberDtoListBean> groupMembers, StringBuilder memberNames) {
            for (ImGroupMemberDtoListBean imGroupMemberDtoListBean : groupMembers) {
                memberNames.append(imGroupMemberDtoListBean.getUserName());
                memberNames.append(",");
            }
            int lastComma = memberNames.lastIndexOf(",");
            if (lastComma < 0) {
                return memberNames.toString();
            }
            return memberNames.substring(0, lastComma);
        }
    }
}
