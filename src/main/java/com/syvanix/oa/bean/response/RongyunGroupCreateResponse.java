/*
 * Holds a newly created group's id, name, mark and portrait together with its members. Each member
 * carries a user id, a name and a portrait. Everything is read-only. The member list stays null
 * until filled from outside, so check it for null before iterating.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class RongyunGroupCreateResponse {
    private String groupId;
    private String groupName;
    private String groupMark;
    private String groupPortrait;
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupMark() {
        return groupMark;
    }

    public String getGroupPortrait() {
        return groupPortrait;
    }

    public List<ImGroupMemberDtoListBean> getImGroupMemberDtoList() {
        return imGroupMemberDtoList;
    }

    /**
     * Unlike the member type in RongyunGroupInfoResponse, members here carry no groupId, so they
     * cannot be tied back to a group on their own.
     */
    public static class ImGroupMemberDtoListBean {
        private String userId;
        private String userName;
        private String userPortrait;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPortrait() {
            return userPortrait;
        }
    }
}
