/*
 * Holds one contact for a pick list: name, phone number and head image address are fixed when it
 * is built, and the selected flag, which starts false, is the only field that can change.
 */
package com.syvanix.oa.entity;

public class SystemContactBean {
    private String fullName;
    private String phoneNum;
    private boolean selected;
    private String headImgUrl;

    /**
     * The arguments come as name, head image, phone, which is not the field order; swapping the
     * last two still compiles because all three are strings.
     */
    public SystemContactBean(String fullName, String headImgUrl, String phoneNum) {
        this.fullName = fullName;
        this.headImgUrl = headImgUrl;
        this.phoneNum = phoneNum;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
