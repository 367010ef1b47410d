// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the "@" mentions of the chat input being typed.
 */
public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private IMentionedInputListener mentionedInputListener;
    private final List<UserInfo> mentionedMembers = new ArrayList<>();

    private RongMentionManager() {
    }

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    /**
     * Called by the chat input when "@" is typed in a group: the app's listener picks the member
     * (returning true means it handles the input).
     */
    public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
        return mentionedInputListener != null && mentionedInputListener.onMentionedInput(conversationType, targetId);
    }

    /**
     * Adds a member picked for "@" to the message being typed.
     */
    public void mentionMember(UserInfo userInfo) {
        mentionedMembers.add(userInfo);
    }
}
