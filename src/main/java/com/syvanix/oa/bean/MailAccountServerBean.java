/*
 * Holds one mail account's settings: domain, account name, password, two int flags, a refresh
 * time, creation and update timestamps, and its folders as MailFolderServerBean entries. Every
 * accessor stores or returns the value as is.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class MailAccountServerBean {

    private String mailDomain;
    private String mailAccount;
    private String password;
    /**
     * isDefaultMail and isJpush are ints, not booleans, and any value is accepted.
     */
    private int isDefaultMail;
    private int isJpush;
    private int refreshTime;
    private String createTime;
    private String updateTime;
    /**
     * The folders list is null until set, and it is shared by reference through the getter and
     * setter rather than copied.
     */
    private List<MailFolderServerBean> folders;

    public List<MailFolderServerBean> getFolders() {
        return folders;
    }

    public void setFolders(List<MailFolderServerBean> folders) {
        this.folders = folders;
    }

    public String getMailAccount() {
        return mailAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public String getMailDomain() {
        return mailDomain;
    }

    public void setMailDomain(String mailDomain) {
        this.mailDomain = mailDomain;
    }

    public int getIsDefaultMail() {
        return isDefaultMail;
    }

    public void setIsDefaultMail(int isDefaultMail) {
        this.isDefaultMail = isDefaultMail;
    }

    public int getIsJpush() {
        return isJpush;
    }

    public void setIsJpush(int isJpush) {
        this.isJpush = isJpush;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
