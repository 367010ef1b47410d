/*
 * Describes one enterprise: its name, id and logo, plus two tenant ids (a main one and its own).
 * All are read-only strings, and nothing here links the two tenant ids.
 */
package com.syvanix.oa.bean;

public class LiteObtainEnterpriseBean {
    private String mainTenantId;
    private String tenantId;
    private String enterpriseName;
    private String enterpriseId;
    private String enterpriseLogo;

    public String getMainTenantId() {
        return mainTenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }
}
