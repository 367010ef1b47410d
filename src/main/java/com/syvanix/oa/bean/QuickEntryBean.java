/*
 * Describes one quick-entry shortcut: its ids, icon strings, name, entry URL, type, sort id,
 * tenant and code. It is a plain bean with no logic and keeps no rule between its fields. Its int
 * fields read as 0 and its String fields as null until set.
 */
package com.syvanix.oa.bean;

/**
 * 快速入口(原-常用应用)
 */
public class QuickEntryBean {

    //从首页组装的待办应用
    public static final String TODO_APP_NAME = "我的待办";

    /**
     * The ids, type and sort id are primitives, so an unset value cannot be told apart from a real
     * 0.
     */
    private int quickEntryId;
    private int applicationId;
    private String applicationIcon;
    private String applicationInactiveIcon;
    private String applicationName;
    /**
     * Held as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String applicationEnterUrl;
    private int applicationType;
    /**
     * Only stored; this class neither sorts by it nor implements Comparable.
     */
    private int applicationSortId;
    /**
     * Kept as a String, unlike the int ids above.
     */
    private String tenantId;
    private String applicationCode;

    public int getQuickEntryId() {
        return quickEntryId;
    }

    public void setQuickEntryId(int quickEntryId) {
        this.quickEntryId = quickEntryId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationIcon() {
        return applicationIcon;
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public String getApplicationInactiveIcon() {
        return applicationInactiveIcon;
    }

    public void setApplicationInactiveIcon(String applicationInactiveIcon) {
        this.applicationInactiveIcon = applicationInactiveIcon;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationEnterUrl() {
        return applicationEnterUrl;
    }

    public void setApplicationEnterUrl(String applicationEnterUrl) {
        this.applicationEnterUrl = applicationEnterUrl;
    }

    public int getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public int getApplicationSortId() {
        return applicationSortId;
    }

    public void setApplicationSortId(int applicationSortId) {
        this.applicationSortId = applicationSortId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
}
