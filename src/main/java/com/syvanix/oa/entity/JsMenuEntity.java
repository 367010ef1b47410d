/*
 * Holds a menu item's name and image URL, read-only with no setters.
 */
package com.syvanix.oa.entity;

public class JsMenuEntity {
    private String name;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
