/*
 * Lets the user search members and tick which ones take part in a video meeting. It starts from a
 * copy of ChooseMemberInVideoActivity.selectList. Each keystroke cancels the previous AsyncTask
 * and runs filterInfo over JMessageManager.mSearchAtMember on a single-thread executor, and
 * onPostExecute shows the matches only if they belong to the text still in the box. Tapping a row
 * flips that member in userSelectList, which the adapter shares to draw its checkboxes. The
 * confirm action writes that copy back into selectList before finishing, while the cancel action
 * goes back without writing it. A connectivity receiver toggles an offline banner, and the
 * keyboard is shown on resume and hidden on pause.
 */
package com.syvanix.oa.features.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.SearchResultBean;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchVideoMeetingMemberActivity extends BaseActivity implements View.OnClickListener {

    private ListView mLv_searchGroup;
    /**
     * Bound to the list in initView; refreshView later swaps in each result list together with the
     * shared selection list.
     */
    private FriendListAdapter friendListAdapter;
    /**
     * Result list for the latest keystroke, replaced by a new empty list on every text change and
     * filled in onPostExecute only when the result matches mFilterString; a null list shows zero
     * rows.
     */
    private ArrayList<ImGroupMemberDtoListBean> mFilterFriendList;
    private OAToolBar mOAToolBar;
    private EditText mEtSearch;
    /**
     * One worker thread, so searches run one at a time in keystroke order; created at the end of
     * initData and shut down in onDestroy.
     */
    private ExecutorService mExecutor;
    /**
     * Latest search task, kept so the next keystroke or onDestroy can cancel it.
     */
    private AsyncTask mAsyncTask;
    /**
     * Text from the latest keystroke; onPostExecute compares each result's filter string against
     * it to drop results for older text.
     */
    private String mFilterString;
    // 网络连接错误
    private TextView mNoConnect;
    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private NetworkReceiver mReceiver;
    private ImageView mIvClear;
    private TextView mSearchNoResultsTextView;
    /**
     * Working copy of the selection; ChooseMemberInVideoActivity.selectList is only overwritten
     * from it by the confirm action.
     */
    private List<ImGroupMemberDtoListBean> userSelectList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        initReceiver();
        initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initEvent() {
        initListener();
    }

    private void initData() {
        // Copies the caller's picks so taps on this screen can be thrown away by cancelling.
        userSelectList.addAll(ChooseMemberInVideoActivity.selectList);

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A fresh list per keystroke, so rows from an earlier result are never mixed into
                // this one.
                mFilterFriendList = new ArrayList<>();
                mFilterString = s.toString();

                // Stops an earlier search that is still pending or running; a cancelled AsyncTask
                // gets onCancelled instead of onPostExecute, so its rows never reach the screen.
                if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mAsyncTask.isCancelled()) {
                    mAsyncTask.cancel(true);
                }

                mAsyncTask = new AsyncTask<String, Void, SearchResultBean>() {

                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected SearchResultBean doInBackground(String... params) {
                        // Reads mFilterString when the task actually runs rather than params[0],
                        // so if newer text arrived meanwhile the search uses it and the result is
                        // stamped with it.
                        return filterInfo(mFilterString);
                    }

                    @Override
                    protected void onPostExecute(SearchResultBean result) {
                        // Drops any result not computed for the text now in the box. For example,
                        // if "a" finished its search just as "ab" was typed, its result carries
                        // "a", fails this test against "ab", and only the "ab" result is shown.
                        if (mFilterString.equals(result.getFilterStr())) {
                            for (ImGroupMemberDtoListBean model : result.getFriendList()) {
                                mFilterFriendList.add(model);
                            }
                            // Empty text gives no matches but shows no message; non-empty text
                            // with no matches shows the prefix string, the query in the accent
                            // color, then the suffix string.
                            if (mFilterFriendList.size() == 0) {
                                if (mFilterString.equals("")) {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                } else {
                                    mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                    SpannableStringBuilder noResult = new SpannableStringBuilder();
                                    noResult.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder colorNoResult = new SpannableStringBuilder(mFilterString);
                                    // The span covers the whole query, from 0 to its length.
                                    colorNoResult.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, mFilterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    noResult.append(colorNoResult);
                                    noResult.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    mSearchNoResultsTextView.setText(noResult);
                                }
                            } else {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            }
                            // With no matches the list is only hidden, so the adapter keeps its
                            // old rows until the next non-empty result.
                            if (mFilterFriendList.size() > 0) {
                                mLv_searchGroup.setVisibility(View.VISIBLE);
                                friendListAdapter.refreshView(mFilterFriendList, userSelectList);
                            } else {
                                mLv_searchGroup.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(mExecutor, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the executor thread. It returns, in source order, the members of
     * JMessageManager.mSearchAtMember whose user name or user id contains filterStr according to
     * TextSearcher.contains with false as its first argument, and stamps the result with filterStr
     * for the check in onPostExecute.
     */
    private SearchResultBean filterInfo(String filterStr) {
        SearchResultBean resultBean = new SearchResultBean();
        //筛选好友
        List<ImGroupMemberDtoListBean> mAllFriends = new ArrayList<>();
        // friendList and mAllFriends are the same new list.
        List<ImGroupMemberDtoListBean> friendList = mAllFriends;
        // Empty text returns an empty list stamped with "", which the screen shows as no list and
        // no message.
        if (filterStr.equals("")) {
            SearchResultBean searchResultBean = new SearchResultBean();
            searchResultBean.setFilterStr("");
            searchResultBean.setFriendList(friendList);
            return searchResultBean;
        }
        // A lone apostrophe returns an empty list and leaves the filter string unset, so this
        // result is not stamped with the typed text.
        if (filterStr.equals("'")) {
            SearchResultBean searchResultBean = new SearchResultBean();
            searchResultBean.setFriendList(friendList);
            return searchResultBean;
        }

        for (ImGroupMemberDtoListBean model : JMessageManager.mSearchAtMember) {
            if (TextSearcher.contains(false, model.getUserName(),
                    filterStr) || TextSearcher.contains(false, model.getUserId(),
                    filterStr)) {
                friendList.add(model);
            }
        }
        resultBean.setFilterStr(filterStr);
        resultBean.setFriendList(friendList);
        return resultBean;
    }

    /**
     * Looks up the views from activity_search_at_member. The adapter starts with whatever
     * mFilterFriendList holds, and a null list gives zero rows.
     */
    private void initView() {
        mOAToolBar = findViewById(R.id.toolbar);
        mNoConnect = findViewById(R.id.no_connect);
        mEtSearch = findViewById(R.id.ac_et_search);
        mIvClear = findViewById(R.id.iv_clear);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mIvClear.setOnClickListener(this);
        mLv_searchGroup = findViewById(R.id.lv_searchGroup);
        friendListAdapter = new FriendListAdapter(mFilterFriendList);
        mLv_searchGroup.setAdapter(friendListAdapter);
    }

    private void initReceiver() {
        mReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // This raw action string equals ConnectivityManager.CONNECTIVITY_ACTION, which is what
        // onReceive checks for.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_search_at_member;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text fires onTextChanged, which runs an empty search that hides
                // both the list and the no-result message.
                mEtSearch.setText("");
                break;
        }
    }

    private void initListener() {
        // The left text goes back through onBackPressed without touching selectList; the right
        // text commits the working copy.
        mOAToolBar.setTitle("搜索成员")
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("确定", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }
                })
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        // Replaces the caller's list in place, so members unticked here are
                        // dropped and members ticked here are added.
                        ChooseMemberInVideoActivity.selectList.clear();
                        ChooseMemberInVideoActivity.selectList.addAll(userSelectList);
                        finish();
                    }
                });

        mLv_searchGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof test also skips the null the adapter returns for positions past
                // the end of its list.
                Object model = parent.getItemAtPosition(position);
                if (model instanceof ImGroupMemberDtoListBean) {
                    ImGroupMemberDtoListBean selectMode = (ImGroupMemberDtoListBean) model;
                    // Toggles by the bean's equals. After refreshView the adapter holds this same
                    // list, so notifyDataSetChanged redraws the checkbox at once.
                    if (userSelectList.contains(selectMode)) {
                        userSelectList.remove(selectMode);
                    } else {
                        userSelectList.add(selectMode);
                    }
                    friendListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class FriendListAdapter extends BaseAdapter {

        /**
         * Starts as its own empty list; refreshView replaces it with the activity's userSelectList
         * so taps show without another refresh.
         */
        private List<ImGroupMemberDtoListBean> selectUserList = new ArrayList<>();
        private List<ImGroupMemberDtoListBean> filterFriendList;

        public FriendListAdapter(List<ImGroupMemberDtoListBean> list) {
            filterFriendList = list;
        }

        @Override
        public int getCount() {
            // A null list, as before the first search result, counts as zero rows.
            return filterFriendList == null ? 0 : filterFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            if (filterFriendList == null) {
                return null;
            }
            // Returns null past the end instead of throwing.
            if (position >= filterFriendList.size()) {
                return null;
            }
            return filterFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the rows have no stable ids.
            return position;
        }

        public void refreshView(List<ImGroupMemberDtoListBean> filterFriendList, List<ImGroupMemberDtoListBean> selectUserList) {
            this.filterFriendList = filterFriendList;
            this.selectUserList = selectUserList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The model can be null past the end. The checkbox is still set, but the name and
            // avatar are filled in only for a non-null model.
            ImGroupMemberDtoListBean model = (ImGroupMemberDtoListBean) getItem(position);
            ViewHolder holder = null;
            // Inflates and caches the child views once per row view; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SearchVideoMeetingMemberActivity.this, R.layout.item_filter_friend_list, null);
                holder.portraitImageView = convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameSingleTextView = convertView.findViewById(R.id.item_tv_friend_name_single);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            // Both branches are needed because a recycled row may still show the checked state of
            // its previous item.
            if (selectUserList.contains(model)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            if (model != null) {
                holder.nameSingleTextView.setVisibility(View.VISIBLE);
                String userName = model.getUserName();

                AvatarUtils.displayRongYunServerAvatar(holder.portraitImageView, model.getUserPortrait(), "");
                holder.nameSingleTextView.setText(userName);

            }

            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView portraitImageView;
        TextView nameSingleTextView;
        CheckBox checkBox;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending search before the executor is shut down, so no result reaches a
        // destroyed screen.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction().toString();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network counts as offline and shows the banner.
                    if (networkInfo == null) {
                        //网络出错
                        mNoConnect.setVisibility(View.VISIBLE);
                    } else {
                        mNoConnect.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    //页面可见时弹出键盘
    @Override
    protected void onResume() {
        super.onResume();
        // The search field gets the keyboard every time the screen becomes visible.
        KeyboardUtils.showSoftInput(mEtSearch);
    }

    //页面不可见时隐藏键盘
    @Override
    protected void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a focused view with a window token
        // exists, because hideSoftInputFromWindow needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    /**
     * This screen has no presenter.
     */
    @Override
    public Object newP() {
        return null;
    }

}
