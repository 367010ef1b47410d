// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib.model;

import java.util.List;

/**
 * The @ mentions carried by a message: everybody ({@link MentionedType#ALL}) or the listed users
 * ({@link MentionedType#PART}).
 */
public class MentionedInfo {

    public enum MentionedType {
        ALL,
        PART
    }

    private MentionedType type;
    private List<String> mentionedUserIdList;

    public MentionedInfo(MentionedType type, List<String> mentionedUserIdList) {
        this.type = type;
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
