/*
 * Holds an enterprise brochure string and a tenant id, exposed read-only through getters; nothing
 * in this class assigns them.
 */
package com.syvanix.oa.bean;

public class AdvertisementBean {
    private String enerpriseBrochure;
    private String tenantId;

    public String getEnerpriseBrochure() {
        return enerpriseBrochure;
    }

    public String getTenantId() {
        return tenantId;
    }
}
