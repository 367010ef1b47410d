package com.syvanix.oa.bean;

public class LiteAppMenu {
    private String chName;
    private String href;

    public String getChName() {
        return chName;
    }

    /**
     * The address of a web-app entry, opened in the H5 tab; empty for the native tabs.
     */
    public String getHref() {
        return href;
    }
}
