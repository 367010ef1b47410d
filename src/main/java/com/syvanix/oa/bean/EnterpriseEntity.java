package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactGroupAdapter;

import java.util.List;

/**
 * One enterprise of the group contacts: abbreviation, head count and its departments. In the
 * contact tree it is the top-level expandable item with the departments as sub-items.
 */
public class EnterpriseEntity extends AbstractExpandableItem<EnterpriseChildren> implements MultiItemEntity {
    private String abbreviation;
    private int employeeCnt;
    private List<EnterpriseChildren> children;

    public EnterpriseEntity(String abbreviation, int employeeCnt) {
        this.abbreviation = abbreviation;
        this.employeeCnt = employeeCnt;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<EnterpriseChildren> getChildren() {
        return children;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ContactGroupAdapter.TYPE_ORG;
    }
}
