/*
 * Wraps a data object carrying a url to open and its title. Both are read-only strings.
 */
package com.syvanix.oa.bean;

public class HTMLOpenEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String openUrl;
        private String title;

        public String getOpenUrl() {
            return openUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
