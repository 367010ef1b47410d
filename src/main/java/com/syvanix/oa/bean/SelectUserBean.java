/*
 * A user picked in a selection list, with an id, a user name and a portrait URL.
 */
package com.syvanix.oa.bean;

public class SelectUserBean {
    /**
     * userId can be set but has no getter in this class, so it is read back only through the
     * field.
     */
    private String userId;
    private String username;
    private String portraitUrl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
