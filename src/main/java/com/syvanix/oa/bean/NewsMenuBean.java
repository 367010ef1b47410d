/*
 * A serializable news menu entry with a public id, name and page size. The only constructor sets
 * all three, and being public they can change later.
 */
package com.syvanix.oa.bean;

import java.io.Serializable;

public class NewsMenuBean implements Serializable {
    public int id;
    public String name;
    public int pageSize;

    public NewsMenuBean(int id, String name, int pageSize) {
        this.id = id;
        this.name = name;
        this.pageSize = pageSize;
    }
}
