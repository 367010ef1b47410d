/*
 * Request body for updating the user's info; it holds only the portrait URL.
 */
package com.syvanix.oa.bean.request;

public class UpdateUserInfoRequest {
    private String portraitUrl;

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
