/*
 * Holds a single access token string that code here only reads.
 */
package com.syvanix.oa.bean;

public class AccessTokenBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
