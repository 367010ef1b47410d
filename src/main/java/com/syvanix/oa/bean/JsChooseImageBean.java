/*
 * Holds an integer choice type and a maximum count, both defaulting to 0 until set.
 */
package com.syvanix.oa.bean;

public class JsChooseImageBean {
    private int type;
    private int max;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
