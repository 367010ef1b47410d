/*
 * Holds a list of chosen images, each pairing a name with its Base64-encoded content as a string.
 * Both classes are write-only: they offer setters and no getters.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class JsChooseImageResultBean {
    private List<ImageBase64ListBean> imageBase64_list;

    public void setImageBase64_list(List<ImageBase64ListBean> imageBase64_list) {
        this.imageBase64_list = imageBase64_list;
    }

    public static class ImageBase64ListBean {
        private String name;
        private String imageBase64;

        public void setName(String name) {
            this.name = name;
        }

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }
    }
}
