/*
 * Bundles one search's filter text with matching group-member entries and staff; it is a two-list
 * counterpart of SearchResult without groups.
 */
package com.syvanix.oa.bean;

import com.syvanix.oa.entity.ImGroupMemberDtoListBean;

import java.util.List;

public class SearchResultBean {

    private String filterStr;
    /**
     * Both lists are stored by reference and stay null until set.
     */
    private List<ImGroupMemberDtoListBean> mFriendList;
    private List<StaffBean> mStaffList;

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public void setFriendList(List<ImGroupMemberDtoListBean> mFriendList) {
        this.mFriendList = mFriendList;
    }

    public List<ImGroupMemberDtoListBean> getFriendList() {
        return mFriendList;
    }

    public List<StaffBean> getmStaffList() {
        return mStaffList;
    }

    public void setmStaffList(List<StaffBean> mStaffList) {
        this.mStaffList = mStaffList;
    }
}
