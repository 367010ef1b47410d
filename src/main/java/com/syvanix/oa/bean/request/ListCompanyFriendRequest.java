/*
 * Holds the two filters of a company friend list query: an int business circle id that defaults to
 * 0 and a tenant id String that defaults to null.
 */
package com.syvanix.oa.bean.request;

public class ListCompanyFriendRequest {
    private int parentBusinessCircleId;
    private String intercomTenantId;

    public void setParentBusinessCircleId(int parentBusinessCircleId) {
        this.parentBusinessCircleId = parentBusinessCircleId;
    }

    public int getParentBusinessCircleId() {
        return parentBusinessCircleId;
    }

    public void setIntercomTenantId(String intercomTenantId) {
        this.intercomTenantId = intercomTenantId;
    }

    public String getIntercomTenantId() {
        return intercomTenantId;
    }
}
