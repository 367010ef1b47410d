/*
 * Wraps one URL in a nested data object. getData() returns null until filled, so check it before
 * reading the URL.
 */
package com.syvanix.oa.bean.response;

public class OpenInBrowserResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
