/*
 * Holds an account's user name, user id, user token and portrait url, all exposed read-only as
 * strings.
 */
package com.syvanix.oa.bean;

public class LiteImAccountInfo {
    private String userName;
    private String userId;
    private String userToken;
    private String userPortrait;

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserPortrait() {
        return userPortrait;
    }
}
