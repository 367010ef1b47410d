/*
 * Page request with a page number and a page size in limit.
 */
package com.syvanix.oa.bean.request;

public class PageRequest {
    private int limit;
    private int page;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
