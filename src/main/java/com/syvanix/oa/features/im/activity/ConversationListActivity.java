/*
 * Searches the user's private and group conversations for the typed keyword and lists the matches.
 * Each edit of the search field calls the Rong IM client's searchConversations for text,
 * image-text and file messages. The success callback moves to a worker thread, where each result
 * is paired with a display name and a portrait found in the user or group info cache. The finished
 * list is posted back to the main thread and stored in mFilterMessageList. A REFRESH_SEARCH_CON_UI
 * message then makes the handler show either a fresh adapter over the results or a coloured
 * no-results notice. mFilterString holds the current keyword and is shared by the stale-result
 * check and the notice.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.im.adapter.SearchConversationListAdapter;
import com.syvanix.oa.features.rongyunim.search.SearchConversationModel;
import com.syvanix.oa.features.threadmanager.ThreadManager;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.ClearWriteEditText;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索会话列表
 */

public class ConversationListActivity extends BaseActivity {

    private ClearWriteEditText mSearchEditText;
    private ListView mConversationListView;
    private TextView mSearchNoResultsTextView;//搜索无结果
    private TextView mPressBackTextView;//返回
    private LinearLayout mConversationListResultLinearLayout;//显示会话列表的布局
    private List<StaffBean> allStaffBeanList;//所有人员
    /**
     * Keyword of the most recent edit. It starts as the "filterString" extra and is overwritten on
     * each text change.
     */
    private String mFilterString;
    /**
     * The handler's only message code; it redraws the result area from mFilterMessageList.
     */
    private static final int REFRESH_SEARCH_CON_UI = 1;//刷新搜索到的消息列表

    /**
     * Replaced as a whole on the main thread by each accepted search, then read by the handler
     * when it builds the adapter.
     */
    private ArrayList<SearchConversationModel> mFilterMessageList = new ArrayList<>();//会话搜索实体
    private AsyncTask mAsyncTask;


    @Override
    protected int contentLayout() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSearchEditText = findViewById(R.id.ac_et_search);
        mConversationListView = findViewById(R.id.ac_lv_conversation_list);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mConversationListResultLinearLayout = findViewById(R.id.ac_ll_conversation_list_result);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        allStaffBeanList = DaoHelper.getSession().getStaffBeanDao().loadAll();
        mFilterString = intent.getStringExtra("filterString");//接收的字段
        // Each keystroke starts a separate search, and replies can arrive out of order. That is
        // why finished lists are compared with mFilterString before they are shown.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFilterString = s.toString();
                searchConversation(mFilterString);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPressBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // setText goes through the watcher registered above, so the first search runs here for the
        // received keyword. The watcher must be added before this line or no initial search would
        // start.
        mSearchEditText.setText(mFilterString);//初始化搜索内容
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());//将光标移至文字末尾
    }

    /**
     * 根据输入内容匹配会话
     *
     * @param match
     */
    private void searchConversation(final String match) {
        //根据关键字，会话类型，消息类型搜索会话
        RongIMClient.getInstance().searchConversations(match, new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP}, new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg"}, new RongIMClient.ResultCallback<List<io.rong.imlib.model.SearchConversationResult>>() {
            // Model building runs on a worker thread through ThreadManager. match is captured so
            // the finished list can be tested against whichever keyword is current by then.
            @Override
            public void onSuccess(final List<io.rong.imlib.model.SearchConversationResult> searchConversationResults) {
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
     * Builds one SearchConversationModel per result, keeping the result order. The name and
     * portrait come from RongUserInfoManager, and each falls back to an empty string when nothing
     * is cached or the portrait URI is null. Example: a cached private user with no portrait gives
     * that user's name and a portrait URL of "". This runs off the main thread and reaches view
     * state only through the runnable it posts.
     */
    private void convertConversationAndSetValue(List<io.rong.imlib.model.SearchConversationResult> list, final String match) {
        final ArrayList<SearchConversationModel> filterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            io.rong.imlib.model.SearchConversationResult oldModel = list.get(i);
            String portraitUrl;
            String targetId = oldModel.getConversation().getTargetId();
            String name;
            // Any type other than PRIVATE takes the group branch, since the search asks only for
            // PRIVATE and GROUP conversations.
            if (oldModel.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {//单聊
                portraitUrl = "";
                UserInfo userInfoCache = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfoCache != null) {
                    name = userInfoCache.getName();
                    portraitUrl = userInfoCache.getPortraitUri() != null ? userInfoCache.getPortraitUri().toString() : "";

                } else {
                    name = "";
                }

            } else {//群聊
                portraitUrl = "";
                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                if (groupInfo != null) {
                    name = groupInfo.getName();
                    portraitUrl = groupInfo.getPortraitUri() != null ? groupInfo.getPortraitUri().toString() : "";
                } else {
                    name = "";
                }
            }
            SearchConversationModel filterModel = new SearchConversationModel(oldModel, match, name, portraitUrl);
            filterList.add(filterModel);
        }
        upDateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results for a keyword that is no longer current are ignored.
                if (!match.equals(mFilterString)) {
                    return;
                }
                // Assigned on the main thread, the same thread the handler reads it on, so no
                // locking is needed between them.
                mFilterMessageList = filterList;
                // Removing any queued refresh first means quick successive results cause one
                // redraw, and that redraw uses the newest list.
                if (upDateUIHandler.hasMessages(REFRESH_SEARCH_CON_UI)) {
                    upDateUIHandler.removeMessages(REFRESH_SEARCH_CON_UI);
                }
                Message message = Message.obtain();
                message.what = REFRESH_SEARCH_CON_UI;
                upDateUIHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Created as a field of the activity, so it runs on the main thread. Refreshes are skipped
     * once the activity is finishing.
     */
    private Handler upDateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                    case REFRESH_SEARCH_CON_UI:
                        // Three outcomes: no results with an empty keyword hides the notice; no
                        // results with a keyword shows the notice; any results hide the notice and
                        // show the list.
                        if (mFilterMessageList.size() == 0) {//无搜索结果
                            if (mFilterString.equals("")) {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            } else {
                                mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                // The notice is built as the prefix string, then the keyword in
                                // #2DD0CF, then the suffix string.
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                String strBeforKey = getResources().getString(R.string.ac_search_no_result_pre);
                                builder.append(strBeforKey);

                                SpannableStringBuilder builderKey = new SpannableStringBuilder(mFilterString);
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2DD0CF"));
                                // The span runs from 0 to the keyword's length, so for "abc" it
                                // colours characters 0 to 2.
                                builderKey.setSpan(span, 0, mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.append(builderKey);

                                String strAfterKey = getResources().getString(R.string.ac_search_no_result_suffix);
                                builder.append(strAfterKey);

                                mSearchNoResultsTextView.setText(builder);
                            }

                        } else {
                            mSearchNoResultsTextView.setVisibility(View.GONE);
                            mSearchNoResultsTextView.setVisibility(View.GONE);

                        }
                        if (mFilterMessageList.size() > 0) {
                            mConversationListResultLinearLayout.setVisibility(View.VISIBLE);
                            mConversationListView.setVisibility(View.VISIBLE);
                            // A new adapter is built on every refresh, so the previous results are
                            // replaced entirely rather than merged.
                            SearchConversationListAdapter conversationListAdapter = new SearchConversationListAdapter(ConversationListActivity.this, mFilterMessageList, true, mFilterString);//最终模糊匹配加载el展示用的
                            mConversationListView.setAdapter(conversationListAdapter);
                        } else {
                            mConversationListResultLinearLayout.setVisibility(View.GONE);
                            mConversationListView.setVisibility(View.GONE);

                        }
                        break;

                }
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        // Hides the soft keyboard that the search field may still hold open when the screen is
        // destroyed.
        KeyboardUtils.hideSoftInput(mSearchEditText);
    }

    @Override
    public Object newP() {
        return null;
    }
}
