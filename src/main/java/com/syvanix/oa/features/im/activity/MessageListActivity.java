/*
 * Searches the messages of one private or group conversation by keyword and lists the hits;
 * tapping a hit reopens that conversation. The starting query, conversation id, name, portrait and
 * type come from the launching Intent in initData, which also fills the header. Every text change
 * reruns the search through searchIMClientMessage. The search callback fills mFilterMessageList,
 * the same list the adapter and item clicks read, so results and taps always refer to one list.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.adapter.SearchMessageListAdapter;
import com.syvanix.oa.features.rongyunim.search.SearchMessageModel;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ClearWriteEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    /**
     * Latest trimmed query; search callbacks compare against it to drop results for older text.
     */
    private String mFilterString;

    private ArrayList<SearchMessageModel> mFilterMessageList = new ArrayList<>();
    private ClearWriteEditText mSearchEditText;
    private ListView mMessageListView;

    private TextView mSearchNoResultsTextView;
    private TextView mPressBackTextView;
    private String targetId;
    private String name;
    /**
     * Raw ConversationType value; only PRIVATE is told apart, every other value is searched as
     * GROUP.
     */
    private int conversationTypeValue;
    private String portraitUrl;
    private CircleImageView conversationHeadImg;
    private TextView conversationNameTv;
    private LinearLayout mMessageListResultLinearLayout;
    private RelativeLayout searchRl;

    @Override
    protected int contentLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchRl = findViewById(R.id.bar_search);
        conversationHeadImg = findViewById(R.id.img_search_conversation_head);
        conversationNameTv = findViewById(R.id.img_search_conversation_name);
        mSearchEditText = findViewById(R.id.ac_et_search);
        mMessageListView = findViewById(R.id.ac_lv_message_list);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mMessageListResultLinearLayout = findViewById(R.id.ac_ll_message_list_result);
        // Pushes the search bar below the status bar so it is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(searchRl);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mFilterString = intent.getStringExtra("filterString");
        name = intent.getStringExtra("name");
        targetId = intent.getStringExtra("targetId");
        portraitUrl = intent.getStringExtra("portraitUrl");
        // Defaults to PRIVATE when the Intent carries no type.
        conversationTypeValue = intent.getIntExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue());
        conversationNameTv.setText("\"" + name + "\"的聊天记录");
        // A null portraitUrl makes startsWith throw, and the catch then skips loading the header
        // image.
        try {
            if (!portraitUrl.startsWith("http"))
                portraitUrl = JMessageManager.BASE_URL + portraitUrl.replaceAll("\\\\", "\\/");
            LogUtils.d("search imageUrl", portraitUrl);
            if (conversationTypeValue == Conversation.ConversationType.PRIVATE.getValue()) {
                Glide.with(this).load(portraitUrl).into(conversationHeadImg);
            } else {
                Glide.with(this).load(portraitUrl).placeholder(R.mipmap.ic_headimg_default_group)
                        .error(R.mipmap.ic_headimg_default_group).into(conversationHeadImg);
            }
        } catch (Exception e) {

        }
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFilterString = s.toString().trim();
                // Clearing the box returns early, so the previous hits stay on screen.
                if (mFilterString.isEmpty()) {
                    return;
                } else {
                    if (conversationTypeValue == Conversation.ConversationType.PRIVATE.getValue())
                        searchIMClientMessage(targetId, Conversation.ConversationType.PRIVATE, name, portraitUrl, mFilterString);
                    else
                        searchIMClientMessage(targetId, Conversation.ConversationType.GROUP, name, portraitUrl, mFilterString);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position indexes the shared list that the current adapter was built over, so
                    // it matches the tapped row.
                    SearchMessageModel searchMessageModel = mFilterMessageList.get(position);
                    Message bean = searchMessageModel.getBean();
                    // Opens the hit's own conversation, passing its type, target, display name and
                    // sent time.
                    RongIM.getInstance().startConversation(context, bean.getConversationType(), bean.getTargetId(), searchMessageModel.getName(), bean.getSentTime());
                } catch (Exception e) {
                }
            }
        });


        // Runs after the listener is attached, so setting the passed-in query fires onTextChanged
        // and starts the first search.
        mSearchEditText.setText(mFilterString);
        // Puts the cursor at the end of the prefilled query.
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        return null;
    }


    /**
     * The list is emptied as soon as a search starts, before any result arrives. Each successful
     * callback for the current query replaces the list with up to 50 hits and installs a new
     * adapter over the same list.
     */
    private synchronized void searchIMClientMessage(String targetId, Conversation.ConversationType type, final String name, final String portraitUrl, final String match) {
        mFilterMessageList.clear();
        // Asks for at most 50 matching messages in this conversation and handles the result
        // asynchronously.
        RongIMClient.getInstance().searchMessages(type, targetId, match, 50, 0L, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                // A reply for text the user has since changed is ignored, so slow older searches
                // cannot overwrite newer results.
                if (!match.equals(mFilterString)) {
                    return;
                }
                mFilterMessageList.clear();
                for (Message message : list) {
                    SearchMessageModel searchMessageModel = new SearchMessageModel(message, match, name, portraitUrl);
                    mFilterMessageList.add(searchMessageModel);
                }
                SearchMessageListAdapter searchMessageListAdapter = new SearchMessageListAdapter(context, mFilterMessageList);
                mMessageListView.setAdapter(searchMessageListAdapter);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors are only logged, leaving the list as emptied when the search began.
                LogUtils.d(errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
