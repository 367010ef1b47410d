/*
 * Holds one staff member's name, avatar, employee number and sex, all fixed at construction. The
 * class reports itself to a multi-type list adapter as a staff row.
 */
package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactWorkAdapter;

/**
 * A staff member of a department in the organisation contacts.
 */
public class ChilrenEmployeesBean implements MultiItemEntity {
    private String name;
    private String headImg;
    private String employeeNo;
    private String sex;

    public ChilrenEmployeesBean(String name, String headImg, String employeeNo, String sex) {
        this.name = name;
        this.headImg = headImg;
        this.employeeNo = employeeNo;
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Returns ContactWorkAdapter.TYPE_STAFF for every instance; the multi-type adapter uses this
     * value to choose the staff row layout.
     */
    @Override
    public int getItemType() {
        return ContactWorkAdapter.TYPE_STAFF;
    }
}
