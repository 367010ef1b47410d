/*
 * Holds a banner image URL and a skip URL, both read-only.
 */
package com.syvanix.oa.bean.response;

public class LiteBannerResponse {
    private String bannerUrl;
    private String skipUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getSkipUrl() {
        return skipUrl;
    }
}
