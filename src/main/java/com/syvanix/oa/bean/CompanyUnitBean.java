/*
 * Holds one enterprise entry: its name, its tenant id and the id of its parent business circle.
 * The accessors store and return the values unchanged, with no validation.
 */
package com.syvanix.oa.bean;

/**
 * 云企bean
 */

public class CompanyUnitBean {

    private String parentBusinessCircleId;
    private String tenantId;
    private String enterpriseName;

    public void setParentBusinessCircleId(String parentBusinessCircleId) {
        this.parentBusinessCircleId = parentBusinessCircleId;
    }

    public String getParentBusinessCircleId() {
        return parentBusinessCircleId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }
}
