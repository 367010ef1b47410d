/*
 * Represents one department as a second-level expandable row in a multi-type tree list. It holds
 * the title and head count given at construction, plus a list of staff.
 */
package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactWorkAdapter;

import java.util.List;

/**
 * A department of the organisation contacts: title, head count and its staff, who are its
 * sub-items in the contact tree.
 */
public class OrganizationeChildren extends AbstractExpandableItem<ChilrenEmployeesBean> implements MultiItemEntity {
    private String title;
    private int employeeCnt;
    private List<ChilrenEmployeesBean> employees;

    public OrganizationeChildren(String title, int employeeCnt) {
        this.title = title;
        this.employeeCnt = employeeCnt;
    }

    public String getTitle() {
        return title;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<ChilrenEmployeesBean> getEmployees() {
        return employees;
    }

    /**
     * Always 1, the depth the expandable adapter uses when it places this row in the tree.
     */
    @Override
    public int getLevel() {
        return 1;
    }

    /**
     * Returns ContactWorkAdapter.TYPE_ORG, so the adapter draws the department with the
     * organisation layout.
     */
    @Override
    public int getItemType() {
        return ContactWorkAdapter.TYPE_ORG;
    }
}
