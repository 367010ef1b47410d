/*
 * Request body that adds members to a group. It holds groupId, groupName and a list of member
 * entries, each with its own user id, user name and group id.
 */
package com.syvanix.oa.bean.request;

import java.util.List;

public class RongyunGroupMemberAddRequest {
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;
    private String groupId;
    private String groupName;

    /**
     * The member list has a getter as well as a setter, so a caller can read back the list it set.
     */
    public List<ImGroupMemberDtoListBean> getImGroupMemberDtoList() {
        return imGroupMemberDtoList;
    }

    public void setImGroupMemberDtoList(List<ImGroupMemberDtoListBean> imGroupMemberDtoList) {
        this.imGroupMemberDtoList = imGroupMemberDtoList;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public static class ImGroupMemberDtoListBean {
        private String userId;
        private String userName;
        private String groupId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Each member's groupId is set apart from the request's groupId. This class never copies
         * one into the other, so a caller must set both.
         */
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
