// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

/**
 * Told when "@" is typed in a chat's input; returning true means the app picks the member itself
 * and hands it back through RongMentionManager.mentionMember.
 */
public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
