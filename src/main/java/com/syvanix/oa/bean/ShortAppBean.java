/*
 * A named group of quick entries: chName plus the QuickEntryBean list that belongs to it.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class ShortAppBean {
    private List<QuickEntryBean> applicationConfigManageDtoList;
    private String chName;

    public List<QuickEntryBean> getApplicationConfigManageDtoList() {
        return applicationConfigManageDtoList;
    }

    public String getChName() {
        return chName;
    }
}
