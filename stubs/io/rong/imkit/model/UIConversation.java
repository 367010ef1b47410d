// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * A conversation as shown in the conversation list: title and portrait from the cached user or
 * group info, the latest message's one-line summary, its time and the pinned state.
 */
public class UIConversation {

    private final Conversation conversation;
    private boolean mentionedFlag;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    /**
     * The cached group or user name; null when nothing is cached.
     */
    public String getUIConversationTitle() {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            return group != null ? group.getName() : null;
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        return userInfo != null ? userInfo.getName() : null;
    }

    public Uri getIconUrl() {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            return group != null ? group.getPortraitUri() : null;
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        return userInfo != null ? userInfo.getPortraitUri() : null;
    }

    /**
     * The latest message's summary: from its registered provider, or the kit's own text for the
     * built-in types; null when the conversation has no message.
     */
    @SuppressWarnings("unchecked")
    public Spannable getConversationContent() {
        MessageContent content = conversation.getLatestMessage();
        if (content == null) {
            return null;
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return new SpannableString(((TextMessage) content).getContent());
        } else if (content instanceof ImageMessage) {
            return new SpannableString("[图片]");
        } else if (content instanceof FileMessage) {
            return new SpannableString("[文件] " + ((FileMessage) content).getName());
        } else if (content instanceof VoiceMessage) {
            return new SpannableString("[语音]");
        }
        return new SpannableString("");
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    /**
     * Messages received since the conversation was last opened.
     */
    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /**
     * The stand-in keeps no drafts.
     */
    public String getDraft() {
        return null;
    }

    public boolean getMentionedFlag() {
        return mentionedFlag;
    }

    public void setMentionedFlag(boolean mentionedFlag) {
        this.mentionedFlag = mentionedFlag;
    }

    public boolean isTop() {
        return conversation.isTop();
    }
}
