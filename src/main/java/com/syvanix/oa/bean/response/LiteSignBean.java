/*
 * One sign record with a time string, an address and an integer type, all read-only.
 */
package com.syvanix.oa.bean.response;

public class LiteSignBean {
    private String time;
    private String addr;
    private int type;

    public String getTime() {
        return time;
    }

    public String getAddr() {
        return addr;
    }

    public int getType() {
        return type;
    }
}
