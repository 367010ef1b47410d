/*
 * Request body for leaving a group. It holds the group id and name, a quitDiv string and the list
 * of members concerned, each with a user id and a name.
 */
package com.syvanix.oa.bean.request;

import java.util.List;

public class RongyunQuitGroupRequest {
    private String groupId;
    private String groupName;
    /**
     * quitDiv is passed through as a string, and this class gives it no meaning of its own.
     */
    private String quitDiv;
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setQuitDiv(String quitDiv) {
        this.quitDiv = quitDiv;
    }

    public void setImGroupMemberDtoList(List<ImGroupMemberDtoListBean> imGroupMemberDtoList) {
        this.imGroupMemberDtoList = imGroupMemberDtoList;
    }

    /**
     * Members here carry no group id, unlike those of the add request.
     */
    public static class ImGroupMemberDtoListBean {
        private String userId;
        private String userName;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
