/*
 * Holds one staff member's employee number, name, sex and avatar, all fixed at construction. The
 * class marks itself as a staff row for a multi-type list adapter.
 */
package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactGroupAdapter;

/**
 * A staff member of a department in the group contacts.
 */
public class EnterpriseEmployees implements MultiItemEntity {
    private String employeeNo;
    private String name;
    private String sex;
    private String headImg;

    public EnterpriseEmployees(String employeeNo, String name, String sex, String headImg) {
        this.employeeNo = employeeNo;
        this.name = name;
        this.sex = sex;
        this.headImg = headImg;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Returns ContactGroupAdapter.TYPE_STAFF, the same constant for every instance, so the adapter
     * renders the object as a staff entry.
     */
    @Override
    public int getItemType() {
        return ContactGroupAdapter.TYPE_STAFF;
    }
}
