/*
 * Names a team (corps) and its group id, both read-only.
 */
package com.syvanix.oa.bean;

public class ContactTeamBean {
    private String corpsName;
    private String groupId;

    public String getCorpsName() {
        return corpsName;
    }

    public String getGroupId() {
        return groupId;
    }
}
