/*
 * Holds one menu entry's name, code and image URL. They are set only in the constructor and read
 * through getters; there are no setters.
 */
package io.rong.imkit.entity;

/**
 * 底部菜单的一项：显示名称、点击时区分用的编码和图标地址
 */
public class JsMenuEntity {
    private String name;
    private String code;
    private String imgUrl;

    public JsMenuEntity(String name, String code, String imgUrl) {
        this.name = name;
        this.code = code;
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
