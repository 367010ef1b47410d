/*
 * A mutable list item with an integer type, a name and a selected flag that callers flip through
 * setSelected. selected starts false and type starts 0.
 */
package com.syvanix.oa.entity;

public class CardShowEntity {
    private int type;
    private boolean selected;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
