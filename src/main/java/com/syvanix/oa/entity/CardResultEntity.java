/*
 * An immutable title, content and int icon, set only in the constructor and never changed
 * afterwards.
 */
package com.syvanix.oa.entity;

public class CardResultEntity {
    private String title;
    private String content;
    /**
     * icon is a plain int, and this class gives it no meaning or range check.
     */
    private int icon;

    public CardResultEntity(String title, String content, int icon) {
        this.title = title;
        this.content = content;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIcon() {
        return icon;
    }
}
