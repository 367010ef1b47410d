/*
 * Wraps a data object that names a conversation and lists the member strings newly added to it.
 * All fields are read-only.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class GenConversationAddMemberBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String conversation;
        private List<String> newAddMemberArray;

        public String getConversation() {
            return conversation;
        }

        public List<String> getNewAddMemberArray() {
            return newAddMemberArray;
        }
    }
}
