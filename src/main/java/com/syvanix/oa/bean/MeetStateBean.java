/*
 * Maps the single Gson key "isRequiredPassword" to a field of the same name. The value is kept as
 * a string, not parsed.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

public class MeetStateBean {
    @SerializedName("isRequiredPassword")
    private String isRequiredPassword;

    public String getIsRequiredPassword() {
        return isRequiredPassword;
    }

    public void setIsRequiredPassword(String isRequiredPassword) {
        this.isRequiredPassword = isRequiredPassword;
    }
}
