package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureAdapter;

import java.util.List;

/**
 * One organisation of the company tree: its name, head count, child organisations and staff.
 * In the tree adapter it is an expandable item whose sub-items are child organisations and staff.
 */
public class CompanyStructureBean extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
    private String label;
    private int count;
    private List<CompanyStructureBean> children;
    private List<StaffBean> employees;
    private int level;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CompanyStructureBean> getChildren() {
        return children;
    }

    public void setChildren(List<CompanyStructureBean> children) {
        this.children = children;
    }

    public List<StaffBean> getEmployees() {
        return employees;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getItemType() {
        return CompanyStructureAdapter.TYPE_ORG;
    }
}
