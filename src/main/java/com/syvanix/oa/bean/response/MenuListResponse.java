/*
 * Menu list reply with its own int code; it does not extend HttpBaseResponse, and each Data entry
 * holds child menus.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class MenuListResponse {

    public int code;
    public String title;
    public List<Data> data;

    public static class Data {

        public int menuId;
        public String name;
        public List<AppMenusResponse> children;
        public String title;
    }
}
