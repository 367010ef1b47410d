/*
 * Message whose data object holds isDiscuss and closeDisscusInput as unconverted strings. The data
 * object itself is null if the message lacks it.
 */
package com.syvanix.oa.bean;

public class TongSqDiscussInputBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isDiscuss;
        private String closeDisscusInput;

        public String getIsDiscuss() {
            return isDiscuss;
        }

        public String getCloseDisscusInput() {
            return closeDisscusInput;
        }
    }
}
