/*
 * Request body for changing the phone number: the new mobile together with a code and a key, each
 * set only through its setter.
 */
package com.syvanix.oa.bean.request;

public class ModifyPhoneRequest {
    private String code;
    private String key;
    private String mobile;

    public void setCode(String code) {
        this.code = code;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
