package com.syvanix.oa.bean;

import java.util.List;

/**
 * One page of a list from the process server; the items of the page are in data.
 */
public class PageBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
