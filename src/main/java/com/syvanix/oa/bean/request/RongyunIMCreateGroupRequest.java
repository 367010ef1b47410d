package com.syvanix.oa.bean.request;

import java.util.List;

/**
 * Request body for creating a group: its name and the members to put in it, each with a user name
 * and a user id. There is no group id field.
 */
public class RongyunIMCreateGroupRequest {
    private String groupName;
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImGroupMemberDtoList(List<ImGroupMemberDtoListBean> imGroupMemberDtoList) {
        this.imGroupMemberDtoList = imGroupMemberDtoList;
    }

    /**
     * This member class is separate from those of the add and quit requests and has no group id.
     */
    public static class ImGroupMemberDtoListBean {
        private String userName;
        private String userId;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
