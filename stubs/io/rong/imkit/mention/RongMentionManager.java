// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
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
    private EditText input;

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
     * Adds a member picked for "@" to the message being typed: the name follows the typed "@" in
     * the chat input. A null user (not known to the kit) is ignored.
     */
    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        mentionedMembers.add(userInfo);
        if (input != null) {
            input.getText().append(userInfo.getName()).append(" ");
        }
    }

    /**
     * The chat input that "@" is typed into; mentions start anew.
     */
    public void setInput(EditText input) {
        this.input = input;
        mentionedMembers.clear();
    }

    /**
     * The mentions of the text being sent, whose "@name" is still in it: ALL when the mention-all
     * entry (id "-1") is among them; null when there is none. The mentions start anew.
     */
    public MentionedInfo takeMentionedInfo(String text) {
        List<String> ids = new ArrayList<>();
        MentionedInfo.MentionedType type = MentionedInfo.MentionedType.PART;
        for (UserInfo member : mentionedMembers) {
            if (text.contains("@" + member.getName())) {
                if ("-1".equals(member.getUserId())) {
                    type = MentionedInfo.MentionedType.ALL;
                } else if (!ids.contains(member.getUserId())) {
                    ids.add(member.getUserId());
                }
            }
        }
        mentionedMembers.clear();
        if (type == MentionedInfo.MentionedType.PART && ids.isEmpty()) {
            return null;
        }
        return new MentionedInfo(type, ids);
    }
}
