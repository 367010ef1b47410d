/*
 * Holds one home-screen app menu entry as public fields with no accessors. Several values appear
 * twice, once in camelCase and once in snake_case. Each is a separate field, so setting one leaves
 * its twin at its default.
 */
package com.syvanix.oa.bean;

/**
 * @Description 首页应用
 */
@Deprecated
public class AppMenu {
    public String code;
    public String description;
    public String href;
    public String hrefType;
    public String icon;
    public String name;
    public int orderNum;
    public String path;
    public int parentId;
    public int isMicroApp;
    public String title;
    public String type;
    public String appType;
    public int menuId;

    public String systemType;
    public int role_id;
    public String href_type;
    public int parent_id;
    public int system_type_id;
    public int order_num;
    public int menu_id;
}
