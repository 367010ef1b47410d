/*
 * Message whose data object holds isShowBigImage and closeBigImage as strings. Neither is
 * converted to a boolean, and each is null when absent.
 */
package com.syvanix.oa.bean;

public class TongSqBigImageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isShowBigImage;
        private String closeBigImage;

        public String getIsShowBigImage() {
            return isShowBigImage;
        }

        public String getCloseBigImage() {
            return closeBigImage;
        }
    }
}
