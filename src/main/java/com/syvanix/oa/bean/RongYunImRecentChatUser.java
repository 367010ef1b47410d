/*
 * Read-only record of a recent chat partner: name, target id, portrait URL and sex, all set once
 * in the constructor.
 */
package com.syvanix.oa.bean;

public class RongYunImRecentChatUser {
    /**
     * The empty-string defaults are always replaced by the constructor arguments, so passing null
     * stores null.
     */
    private String mUserName = "";
    private String mTargetId = "";
    private String mPortraitUrl = "";
    private String mSex = "";

    public RongYunImRecentChatUser(String userName, String targetId, String PortraitUrl,String sex) {
        this.mUserName = userName;
        this.mTargetId = targetId;
        this.mPortraitUrl = PortraitUrl;
        this.mSex = sex;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getPortraitUrl() {
        return mPortraitUrl;
    }

    public String getSex() {
        return mSex;
    }
}
