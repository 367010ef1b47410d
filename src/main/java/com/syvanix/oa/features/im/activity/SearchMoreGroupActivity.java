/*
 * Searches the locally stored group chats as the user types and lists the matches. The query
 * starts as the "filterString" intent extra and is then taken from the search field. Each edit
 * cancels the pending AsyncTask and queues a new one on a single-thread executor. That task runs
 * filterInfo, which loads every group through the greenDAO session and matches on the group name,
 * the name's pinyin, member user ids or member-name pinyin initials. onPostExecute drops any
 * result whose query is no longer current, then shows either the list or a highlighted no-results
 * message. Tapping a result opens a RongIM group conversation.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.SearchResult;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.adapter.SearchGroupListAdapter;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.ClearWriteEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchMoreGroupActivity extends Activity  implements View.OnClickListener {

    private LinearLayout mGroupListResultsLinearLayout;
    private TextView mSearchNoResultsTextView;
    private ListView mGroupsListView;
    private ClearWriteEditText mSearchEditText;
    /**
     * Holds the current query. It is written on the UI thread on every text change and read by
     * filterInfo and onPostExecute, which use it to detect stale results.
     */
    private String mFilterString;
    private TextView mPressBackTextView;
    private RelativeLayout searchRl;

    /**
     * A single worker thread, so queued searches run one at a time in the order they were
     * submitted. It is created in initData and shut down in onDestroy.
     */
    private ExecutorService mExecutor;

    /**
     * Holds the most recent search task, so the next keystroke or onDestroy can cancel it.
     */
    private AsyncTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_groups_info);
        Intent intent = getIntent();
        mFilterString = intent.getStringExtra("filterString");
        // initView must run first, because initData attaches listeners to the views it looks up.
        initView();
        initData();
    }

    public void initView() {
        searchRl=findViewById(R.id.bar_search);
        mSearchEditText = findViewById(R.id.ac_et_search);

        mGroupsListView = findViewById(R.id.ac_lv_group_list_detail_info);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mGroupListResultsLinearLayout = findViewById(R.id.ac_ll_group_list_result);
        findViewById(R.id.btnVoice).setOnClickListener(this);

        //给搜索栏设置状态栏高度的上边距
        BarUtils.addMarginTopEqualStatusBarHeight(searchRl);
    }

    public void initData() {
        // Created before the watcher is added, because the setText call at the end of this method
        // already queues a task on it.
        mExecutor = Executors.newSingleThreadExecutor();

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated before the task is built, so an older task that finishes later can see
                // that its query is out of date.
                mFilterString = s.toString();
                /** 取消正在执行的任务*/
                if (mAsyncTask != null && (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) && !mAsyncTask.isCancelled()) {
                    // A task cancelled this way does not reach onPostExecute under AsyncTask's
                    // contract, so only the newest query can update the views.
                    mAsyncTask.cancel(true);
                }
                mAsyncTask = new AsyncTask<String, Void, SearchResult>() {

                    @Override
                    protected SearchResult doInBackground(String... params) {
                        // Runs on mExecutor's thread, so the database queries do not block the UI.
                        return filterInfo(mFilterString);
                    }
                    
                    @Override
                    protected void onPostExecute(SearchResult result) {
                        // Discards stale results. For example, if the user types "a" and then "ab"
                        // quickly, the "a" result arrives when mFilterString is already "ab". Its
                        // filterStr differs, so it is ignored.
                        if (!result.getFilterStr().equals(mFilterString)) {
                            return;
                        }
                        List<RongyunIMGroupResponse> list = result.getGroupList();
                        if (list.size() > 0) {
                            mGroupListResultsLinearLayout.setVisibility(View.VISIBLE);
                            mGroupsListView.setVisibility(View.VISIBLE);
                            // A new adapter is created for each result. It also receives the
                            // query, along with the matched groups.
                            SearchGroupListAdapter adapter =
                                    new SearchGroupListAdapter(SearchMoreGroupActivity.this, list, mFilterString);
                            mGroupsListView.setAdapter(adapter);
                        } else {
                            mGroupListResultsLinearLayout.setVisibility(View.GONE);
                            mGroupsListView.setVisibility(View.GONE);
                        }
                        if (mFilterString.equals("")) {
                            mSearchNoResultsTextView.setVisibility(View.GONE);
                        }
                        // With no matches, an empty query hides the message. Otherwise the message
                        // is built as prefix, query and suffix.
                        if (list.size() == 0) {
                            if (mFilterString.equals("")) {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            } else {
                                mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                String noResultPre = getResources().getString(R.string.ac_search_no_result_pre);
                                String noResultSuffix = getResources().getString(R.string.ac_search_no_result_suffix);
                                spannableStringBuilder.append(noResultPre);
                                SpannableStringBuilder tmpBuilder = new SpannableStringBuilder(mFilterString);
                                // The colour span covers the query from index 0 to its length, so
                                // only the query text is highlighted between the prefix and
                                // suffix.
                                tmpBuilder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#2DD0CF")), 0, mFilterString
                                                .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(tmpBuilder);
                                spannableStringBuilder.append(noResultSuffix);
                                mSearchNoResultsTextView.setText(spannableStringBuilder);
                            }
                        } else {
                            mSearchNoResultsTextView.setVisibility(View.GONE);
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

        mPressBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and hides the soft keyboard that was opened for the search
                // field.
                SearchMoreGroupActivity.this.finish();
                KeyboardUtils.hideSoftInput(mSearchEditText);
            }
        });

        mGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Only RongyunIMGroupResponse items start a conversation. Any other item type is
                // ignored.
                if (object instanceof RongyunIMGroupResponse) {
                    // Opens a GROUP conversation using the group's id and name.
                    RongIM.getInstance().startConversation(SearchMoreGroupActivity.this, Conversation.ConversationType
                            .GROUP, ((RongyunIMGroupResponse) object).getGroupId(),((RongyunIMGroupResponse) object).getGroupName(),0L);
                }
            }

        });
        // setText fires onTextChanged, so the query passed in the intent runs the first search
        // without any typing. setSelection then puts the cursor at the end of the text.
        mSearchEditText.setText(mFilterString);
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
    }

    /**
     * Builds a SearchResult tagged with the query it answers. An empty query returns an empty list
     * tagged "". A query containing an apostrophe returns an empty list tagged with that query.
     * Each group is added at most once, on the first test it passes.
     */
    private synchronized SearchResult filterInfo(String filterStr) {
        /** 返回结果*/
        SearchResult result = new SearchResult();
        List<RongyunIMGroupResponse> filterList = new ArrayList<RongyunIMGroupResponse>();
        String groupName="";
        if (filterStr.equals("")) {
            SearchResult tmpResult = new SearchResult();
            tmpResult.setFilterStr("");
            tmpResult.setGroupList(filterList);
            return tmpResult;
        }
        if (filterStr.contains("'")) {
            SearchResult tmpResult = new SearchResult();
            tmpResult.setFilterStr(filterStr);
            tmpResult.setGroupList(filterList);
            return tmpResult;
        }
        /***获取所有群组信息 的集合*****/
        List<RongyunIMGroupResponse> allGroups = DaoHelper.getSession().getRongyunIMGroupResponseDao().loadAll();
        // Pinyin form of the query, with no separator and lowercased. It is compared with the
        // pinyin of group names and of member initials.
        String filter = Pinyin.toPinyin(filterStr, "").toLowerCase();
        for (RongyunIMGroupResponse response : allGroups) {
            // A group without a stored name gets a display name made from its first five members'
            // names. For example, a group of 7 members uses members 1 to 5 joined by commas.
            if (TextUtils.isEmpty(response.getGroupName())) {
                List<ImGroupMemberDtoListBean> list = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(response.getGroupId())).list();

                StringBuilder stringBuilder = new StringBuilder();
                if (list.size() <= 5) {
                    groupName=getGroupName(list, stringBuilder);
                } else {
                    List<ImGroupMemberDtoListBean> showMembers = list.subList(0, 5);
                    groupName=getGroupName(showMembers, stringBuilder);
                }
            } else {
                groupName = response.getGroupName();
            }
            //根据群聊名称模糊检索
            if (TextSearcher.contains(false, groupName, mFilterString)) {
                filterList.add(response);
                continue;
            }else {
                //根据群聊名称拼音
                if (Utils.isLetter(mFilterString)) {
                    String pinyinName = Pinyin.toPinyin(groupName, "").toLowerCase();
                    if (TextSearcher.contains(false, pinyinName, filter)) {
                        filterList.add(response);
                        continue;
                    }
                }
                // Fallback to members. Each member of the group is loaded and tested until one
                // match adds the group, at which point break stops the scan.
                List<ImGroupMemberDtoListBean> list = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(response.getGroupId())).list();
                if (list.size()>0){
                    for (ImGroupMemberDtoListBean bean:list){
                        String name=bean.getUserName();
                        String userId=bean.getUserId();
                        // A numeric query is also matched against each member's user id. For
                        // example, "102" matches a member whose id contains "102".
                        if (Utils.isNumeric(filterStr)){
                            if (TextSearcher.contains(false, userId, filterStr)){
                                // The contains check stops the same group from being added twice
                                // when several members match.
                                if (!filterList.contains(response)){
                                    filterList.add(response);
                                    break;
                                }
                            }
                        }
                        //成员名称拼音首字母包含检索词
                        StringBuffer pinyinSBf = new StringBuffer("");
                        if (!TextUtils.isEmpty(name)) {
                            int i = name.length();
                            for ( int j = 0; j < i; j++) {
                                // Takes the first letter of each character's pinyin. A
                                // three-character name therefore yields three letters, which are
                                // lowercased and compared with filter.
                                pinyinSBf.append(Pinyin.toPinyin(name.charAt(j)).charAt(0));
                            }
                            if (TextSearcher.contains(false, pinyinSBf.toString().toLowerCase(), filter)) {
                                if (!filterList.contains(response)){
                                    filterList.add(response);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        result.setGroupList(filterList);
        result.setFilterStr(filterStr);
        return result;
    }

    /**
     * Appends each member name followed by a comma, then cuts the text at the last comma. For
     * example, ["A","B"] becomes "A,B," and then "A,B". An empty list returns "". A null name is
     * appended as the text "null".
     */
    private String getGroupName(List<ImGroupMemberDtoListBean> list, StringBuilder groupName) {
        for (ImGroupMemberDtoListBean bean:list){
            groupName.append(bean.getUserName()).append(",");
        }
        String name=null;
        if (groupName.toString().contains(",")){
            name=groupName.substring(0,groupName.lastIndexOf(","));
        }else {
            name=groupName.toString();
        }
        return name;
    }

    @Override
    public void onDestroy() {
        // Cancels the current search, and shutdownNow interrupts the executor's worker. After
        // this, no result can reach views that are being destroyed.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Handles the voice button registered in initView. Its case performs no action.
        switch (view.getId()){
            case R.id.btnVoice:
                break;
        }
    }

    /**
     * Shows a dialog saying microphone permission is not granted. Its positive button opens the
     * system settings page for this app, and its negative button only closes the dialog.
     */
    private void showPermissionsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);

        TextView message = view.findViewById(R.id.message);
        //给消息体赋值
        message.setText("麦克风权限没有授权，语音搜索无法使用");

        //给对话框设置标题
        builder.setTitle("提示");
        builder.setView(view);

        //第一个按钮，正面的
        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent localIntent = new Intent();
                // The intent is started from the base context rather than from an Activity, which
                // is why FLAG_ACTIVITY_NEW_TASK is set.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On API 9 and above, the app-details settings screen is opened with a "package:"
                // URI for this package. The else branch targets the settings activity used on
                // older releases and passes the package name as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getBaseContext().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", getBaseContext().getPackageName());
                }
                getBaseContext().startActivity(localIntent);
            }

        });
        //第二个按钮，负面的
        builder.setNegativeButton("取消", null);
        // The builder both creates and shows the dialog. No reference to the dialog is kept after
        // that.
        builder.show();
    }

}
