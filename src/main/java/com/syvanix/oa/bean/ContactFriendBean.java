/*
 * Holds a contact friend's name, mobile, company, department and ids, and can convert itself into
 * a StaffBean.
 */
package com.syvanix.oa.bean;

public class ContactFriendBean {
    private String company;
    private String deptName;
    private String fullName;
    private String mobile;
    private String userId;
    private String id;

    /**
     * Sets only the name and mobile; company, deptName, userId and id stay null unless something
     * else assigns them.
     */
    public ContactFriendBean(String fullName, String mobile) {
        this.fullName = fullName;
        this.mobile = mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    /**
     * The friend as a StaffBean for the profile page, used when the friend has no user id.
     */
    public StaffBean toStaffBean() {
        // Copies name, mobile, department and company into a new StaffBean. The userId and id
        // fields are not carried over.
        StaffBean staffBean = new StaffBean();
        staffBean.setName(fullName);
        staffBean.setMobile(mobile);
        staffBean.setDeptName(deptName);
        staffBean.setCompanyName(company);
        return staffBean;
    }
}
