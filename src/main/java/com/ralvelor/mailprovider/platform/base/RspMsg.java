/*
 * Carries one operation's result. success starts false and msg starts null until the setters are
 * called.
 */
package com.ralvelor.mailprovider.platform.base;

/**
 * 操作结果：是否成功，以及失败时的提示
 */
public class RspMsg {

    private boolean success;

    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
