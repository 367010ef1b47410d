/*
 * Message whose data object carries a placeholder text and maxSizeNum. maxSizeNum is a string, so
 * a caller must parse it before using it as a limit.
 */
package com.syvanix.oa.bean;

public class WebNeedAppShowKeyboardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String placeholder;
        private String maxSizeNum;

        public String getPlaceholder() {
            return placeholder;
        }

        public String getMaxSizeNum() {
            return maxSizeNum;
        }
    }
}
