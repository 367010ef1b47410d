/*
 * Bundles one search's filter text with its matching recent chat users, groups and staff, so all
 * three result kinds can be passed around as one object.
 */
package com.syvanix.oa.bean;

import com.syvanix.oa.bean.response.RongyunIMGroupResponse;

import java.util.List;

public class SearchResult {

    private String filterStr;
    /**
     * Each list is null until its setter runs and is kept by reference, not copied.
     */
    private List<RongYunImRecentChatUser> mFriendList;
    private List<RongyunIMGroupResponse> mGroupList;
    private List<StaffBean> mStaffList;

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public void setGroupList(List<RongyunIMGroupResponse> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public List<RongyunIMGroupResponse> getGroupList() {
        return mGroupList;
    }

    public void setFriendList(List<RongYunImRecentChatUser> mFriendList) {
        this.mFriendList = mFriendList;
    }

    public List<RongYunImRecentChatUser> getFriendList() {
        return mFriendList;
    }

    public List<StaffBean> getmStaffList() {
        return mStaffList;
    }

    public void setmStaffList(List<StaffBean> mStaffList) {
        this.mStaffList = mStaffList;
    }
}
