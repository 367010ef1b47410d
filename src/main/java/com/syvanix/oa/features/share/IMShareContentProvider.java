/*
 * Declares the contract for a kind of content that can be shared into a RongIM conversation: a
 * type key, a confirmation dialog and the actual send.
 */
package com.syvanix.oa.features.share;

import com.ralvelor.base.ui.BaseActivity;

import io.rong.imlib.model.Conversation;

public interface IMShareContentProvider {

    String getType();

    void showShareDialog(BaseActivity activity, Conversation conversation);

    void sendMsg(BaseActivity activity, String targetId, Conversation.ConversationType conversationType, String editContent);

}
