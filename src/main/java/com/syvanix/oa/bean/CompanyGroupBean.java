/*
 * Plain data holder for one enterprise grouping: a sort name, the owning tenant id, a numeric id,
 * a creation time and a selection status. Each value has a getter and setter that do no checks.
 */
package com.syvanix.oa.bean;

/**
 * 云企分组bean
 */

public class CompanyGroupBean {

    private String sortName;
    private String createTime;
    private String tenantId;
    private int id;
    private int collectStatus;//1表选中 0便是未选中

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any int is accepted here; only 1 and 0 carry the meanings given on the field.
     */
    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }
}
