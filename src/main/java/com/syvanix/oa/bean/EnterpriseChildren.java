package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactGroupAdapter;

import java.util.List;

/**
 * A department of an enterprise in the group contacts: name, head count and its staff, who are
 * its sub-items in the contact tree.
 */
public class EnterpriseChildren extends AbstractExpandableItem<EnterpriseEmployees> implements MultiItemEntity {
    private String label;
    private int employeeCnt;
    private List<EnterpriseEmployees> enterpriseEmployees;

    public EnterpriseChildren(String label, int employeeCnt) {
        this.label = label;
        this.employeeCnt = employeeCnt;
    }

    public String getLabel() {
        return label;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<EnterpriseEmployees> getEnterpriseEmployees() {
        return enterpriseEmployees;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return ContactGroupAdapter.TYPE_UP;
    }
}
