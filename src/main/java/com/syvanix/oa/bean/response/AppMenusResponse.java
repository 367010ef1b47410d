/*
 * One menu entry from the server that also serves as a multi-type list item. Name, order, link,
 * id, icon and corner mark values arrive with it. parentPosition, itemType and parentName have
 * setters for the caller to fill while building the list.
 */
package com.syvanix.oa.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppMenusResponse implements MultiItemEntity {
    private String name;
    private int orderNum;
    private String href;
    private int menuId;
    private int parentPosition;
    private int itemType;
    private String parentName;
    private String icon;
    private int isShowCornerMarkNum;
    private int cornerMarkNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getHref() {
        return href;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /**
     * Returns whatever setItemType stored, or 0 if it was never set, so the adapter's layout
     * choice depends on the caller setting it before display.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * isShowCornerMarkNum is an int flag kept apart from cornerMarkNum, and no setter here changes
     * either one.
     */
    public int getIsShowCornerMarkNum() {
        return isShowCornerMarkNum;
    }

    public int getCornerMarkNum() {
        return cornerMarkNum;
    }
}
