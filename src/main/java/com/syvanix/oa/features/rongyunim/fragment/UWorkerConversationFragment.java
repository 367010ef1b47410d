/*
 * Conversation fragment that changes only one thing from the library version: it replaces the
 * message list adapter with the app's own RongyunCustomMessageListAdapter.
 */
package com.syvanix.oa.features.rongyunim.fragment;

import android.content.Context;

import com.syvanix.oa.features.rongyunim.adapter.RongyunCustomMessageListAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 聊天界面的会话 Fragment：消息列表使用 RongyunCustomMessageListAdapter（发出的消息显示自己的头像，
 * 自定义消息不显示多选框）
 */
public class UWorkerConversationFragment extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The library calls this to obtain the list adapter, and a new adapter is built for the
        // given context each time.
        return new RongyunCustomMessageListAdapter(context);
    }
}
