package com.syvanix.oa.bean;

/**
 * A business card background offered by the server: the full image and its thumbnail.
 */
public class CardBackgroundBean {
    private String origin;
    private String thumb;

    public String getOrigin() {
        return origin;
    }

    public String getThumb() {
        return thumb;
    }
}
