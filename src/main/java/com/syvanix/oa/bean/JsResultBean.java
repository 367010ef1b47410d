/*
 * Holds a result code and message, both strings set through setters only.
 */
package com.syvanix.oa.bean;

public class JsResultBean {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
