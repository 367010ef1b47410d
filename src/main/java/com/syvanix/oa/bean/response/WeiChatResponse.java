/*
 * Wraps share data in a nested object holding des, title, herf, imageUrl and wxType strings, all
 * read-only. getData() returns null until filled, so check it before reading the nested fields.
 */
package com.syvanix.oa.bean.response;

public class WeiChatResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String des;
        private String title;
        private String herf;
        private String imageUrl;
        private String wxType;

        public String getDes() {
            return des;
        }

        public String getTitle() {
            return title;
        }

        public String getHerf() {
            return herf;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getWxType() {
            return wxType;
        }
    }
}
