/*
 * A serializable news item with a public title and date. The only constructor sets both, and being
 * public they can change later.
 */
package com.syvanix.oa.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
    public String title;
    public String date;

    public NewsBean(String title, String date) {
        this.title = title;
        this.date = date;
    }
}
