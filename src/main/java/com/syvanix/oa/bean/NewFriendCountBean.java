/*
 * Holds a badge count as a string rather than a number.
 */
package com.syvanix.oa.bean;

public class NewFriendCountBean {
    private String badgeCount;

    public String getBadgeCount() {
        return badgeCount;
    }
}
