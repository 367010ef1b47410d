/*
 * Holds a share card's title, url, thumbnail url and description. It implements Serializable, so
 * instances can be written to an object stream.
 */
package com.syvanix.oa.bean;

import java.io.Serializable;

public class IMShareBean implements Serializable {
    private String title;
    private String url;
    private String thumbimageUrl;
    private String des;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbimageUrl() {
        return thumbimageUrl;
    }

    public String getDes() {
        return des;
    }
}
