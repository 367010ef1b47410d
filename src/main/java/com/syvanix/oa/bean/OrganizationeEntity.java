package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.main.adapter.ContactWorkAdapter;

import java.util.List;

/**
 * Top node of the organisation contacts with its departments. In the contact tree it is the
 * top-level expandable item with the departments as sub-items.
 */
public class OrganizationeEntity extends AbstractExpandableItem<OrganizationeChildren> implements MultiItemEntity {
    private String label;
    private List<OrganizationeChildren> children;

    public OrganizationeEntity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<OrganizationeChildren> getChildren() {
        return children;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ContactWorkAdapter.TYPE_UP;
    }
}
