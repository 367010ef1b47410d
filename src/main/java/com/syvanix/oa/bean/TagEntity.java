/*
 * A tag whose text is fixed at construction and whose selected flag starts false and can be
 * toggled.
 */
package com.syvanix.oa.bean;

public class TagEntity {
    private boolean selected;
    private String content;

    public TagEntity(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }
}
