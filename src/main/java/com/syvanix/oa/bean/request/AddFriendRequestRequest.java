/*
 * Carries the origin and target employee ids of a friend request as longs; each stays 0 until its
 * setter is called.
 */
package com.syvanix.oa.bean.request;

public class AddFriendRequestRequest {

    private long originEmpId;
    private long targetEmpId;

    public long getOriginEmpId() {
        return originEmpId;
    }

    public void setOriginEmpId(long originEmpId) {
        this.originEmpId = originEmpId;
    }

    public long getTargetEmpId() {
        return targetEmpId;
    }

    public void setTargetEmpId(long targetEmpId) {
        this.targetEmpId = targetEmpId;
    }
}
