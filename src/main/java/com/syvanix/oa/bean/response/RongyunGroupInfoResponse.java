/*
 * Holds a group's full details: id, name, mark, portrait, owner, type, create and update times,
 * and the member list. Each member repeats the groupId next to its userId, userName and
 * userPortrait, so a member can be linked back to its group by itself. Times and type are kept as
 * unparsed strings.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class RongyunGroupInfoResponse {
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;
    private String groupPortrait;
    private String groupOwner;
    private String groupName;
    private String groupId;
    private String groupMark;
    private String createTime;
    private String updateTime;
    private String groupType;

    public List<ImGroupMemberDtoListBean> getImGroupMemberDtoList() {
        return imGroupMemberDtoList;
    }

    public String getGroupPortrait() {
        return groupPortrait;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupMark() {
        return groupMark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getGroupType() {
        return groupType;
    }

    /**
     * This nested class has the same simple name as the stored member entity in the entity
     * package. Imports decide which one a caller gets, and the two are not interchangeable.
     */
    public static class ImGroupMemberDtoListBean {
        private String userId;
        private String groupId;
        private String userName;
        private String userPortrait;

        public String getUserId() {
            return userId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPortrait() {
            return userPortrait;
        }
    }
}
