package com.syvanix.oa.bean;

public class JsChooseImageBean {
    private int type;
    private int max;

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }
}
