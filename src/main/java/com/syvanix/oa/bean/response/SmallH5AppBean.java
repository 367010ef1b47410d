/*
 * Public-field holder pairing an id and name with app menu responses.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class SmallH5AppBean {

    public int id;
    public String name;
    public List<AppMenusResponse> app;
}
