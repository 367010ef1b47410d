/*
 * Adds an image to the H5 request entity, given either as a Base64 string or as a URL. The two
 * fields are independent, and either may be null.
 */
package com.syvanix.oa.bean;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * @描述：JS图片控件
 */

public class JsImageBean extends BaseH5RequestEntity {
    private String imageBase64String;
    private String imageUrl;

    public String getImageBase64String() {
        return imageBase64String;
    }

    public void setImageBase64String(String imageBase64String) {
        this.imageBase64String = imageBase64String;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
