/*
 * Mail folder record holding a name, an optional display label and an unread count, where the
 * label falls back to the name when blank.
 */
package com.syvanix.oa.entity;

import com.blankj.utilcode.util.StringUtils;

public class MailFolderEntity {

    private String name;
    private String display;
    private int unread;

    public MailFolderEntity(String name, String display, int unread) {
        this.name = name;
        this.display = display;
        this.unread = unread;
    }

    /**
     * Leaves display null and unread at 0, so getDisplay returns the name.
     */
    public MailFolderEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An empty or null display falls back to name, e.g. name "INBOX" with no display yields
     * "INBOX".
     */
    public String getDisplay() {
        if (StringUtils.isEmpty(display)) {
            return name;
        }
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
