package com.syvanix.oa.bean;

import java.util.List;

/**
 * One page of a mail folder from the mail server: the rows of the page, the total count of the
 * folder and how many of them are unread.
 */
public class PageBean2<T> {
    private List<T> rows;
    private int total;
    private int unreadCount;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
