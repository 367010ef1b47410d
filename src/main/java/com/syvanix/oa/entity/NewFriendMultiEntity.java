package com.syvanix.oa.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.bean.NewFriendBean;

/**
 * A row of the new-friend list: a section title (type 1), a friend request (types 2 and 4) or
 * the "all requests" row (type 3).
 */
public class NewFriendMultiEntity implements MultiItemEntity {
    private int itemType;
    private NewFriendBean entity;
    private String title;

    public NewFriendMultiEntity(int itemType, NewFriendBean entity, String title) {
        this.itemType = itemType;
        this.entity = entity;
        this.title = title;
    }

    public NewFriendBean getEntity() {
        return entity;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
