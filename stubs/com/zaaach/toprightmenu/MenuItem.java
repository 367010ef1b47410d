// Stand-in for the TopRightMenu library (not served by any registry here): only the members this app calls.
package com.zaaach.toprightmenu;

/** One row of a TopRightMenu: an optional id and icon, and its text. */
public class MenuItem {
    private String id;
    private int icon;
    private String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public MenuItem(String id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
