/*
 * Looks up all conversations from the Rong IM client and keeps only private ones. A peer is kept
 * when the filterString extra matches its display name, that name's pinyin, or its raw target id.
 * The kept peers are listed by name, and tapping one opens a private conversation. mTargetIds and
 * mNames are appended together in the callback, so each list position indexes both.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.im.utils.query.TextSearcher;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果"更多联系人"：单聊会话的对方中，名称（或拼音、id）含有搜索词 filterString 的人，点击进入聊天
 */
public class SearchMoreFriendsActivity extends Activity {

    /**
     * Parallel to mNames. Entry i is the conversation target of the row at position i.
     */
    private final List<String> mTargetIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_friends);
        final String filter = getIntent().getStringExtra("filterString");
        final ListView listView = findViewById(R.id.search_more_friends_list);
        final TextView noResult = findViewById(R.id.search_more_friends_no_result);
        findViewById(R.id.search_more_friends_back).setOnClickListener(v -> finish());
        // The listener is set before the data arrives, but rows only exist after the callback sets
        // the adapter, so positions are always valid.
        listView.setOnItemClickListener((parent, view, position, id) ->
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                        mTargetIds.get(position), mNames.get(position)));
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
                        continue;
                    }
                    String targetId = conversation.getTargetId();
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    // Falls back to the target id when no user info is cached or its name is
                    // empty. For example, a peer "u42" with nothing cached is shown and matched as
                    // "u42".
                    String name = userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : targetId;
                    // Any one of the three tests is enough, so a search can hit a peer by id even
                    // when its name does not match.
                    if (TextSearcher.contains(false, name, filter)
                            || TextSearcher.contains(false, HanyuPinyin.getInstance().getStringPinYin(name), filter)
                            || TextSearcher.contains(false, targetId, filter)) {
                        mTargetIds.add(targetId);
                        mNames.add(name);
                    }
                }
                // The notice is shown when the fetch succeeds but nothing matched.
                noResult.setVisibility(mNames.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setAdapter(new ArrayAdapter<>(SearchMoreFriendsActivity.this,
                        android.R.layout.simple_list_item_1, mNames));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On a failed fetch only the notice appears, and the list keeps no adapter.
                noResult.setVisibility(View.VISIBLE);
            }
        });
    }
}
