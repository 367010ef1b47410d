/*
 * Holds an access_token and a msg string; both stay null until filled from outside.
 */
package com.syvanix.oa.bean.response;

public class LoginAuthResponse {
    private String access_token;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getMsg() {
        return msg;
    }
}
