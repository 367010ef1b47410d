/*
 * Message whose data object holds showNavigationBar and showTabBar as strings. Callers compare
 * these strings themselves, since no boolean conversion happens here.
 */
package com.syvanix.oa.bean;

public class TongSQMenuBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String showNavigationBar;
        private String showTabBar;

        public String getShowNavigationBar() {
            return showNavigationBar;
        }

        public String getShowTabBar() {
            return showTabBar;
        }
    }
}
