/*
 * Holds one upload result as a code string and a data string, read through two getters.
 */
package com.syvanix.oa.bean.response;

public class AvatarUploadResponse {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
