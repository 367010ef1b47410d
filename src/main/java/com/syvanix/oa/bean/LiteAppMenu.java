package com.syvanix.oa.bean;

public class LiteAppMenu {
    private String chName;

    public String getChName() {
        return chName;
    }
}
