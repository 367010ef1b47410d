/*
 * Message whose data object carries a navigation title in navTittle; data and the title are null
 * when absent.
 */
package com.syvanix.oa.bean;

public class SetNavTitleBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String navTittle;

        public String getNavTittle() {
            return navTittle;
        }
    }
}
