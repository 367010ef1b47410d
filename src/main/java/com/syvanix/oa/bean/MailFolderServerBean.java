/*
 * Holds one mail folder of one account: a folder code and display name, the owning account and
 * domain, a start and end position, and three counts. A MailAccountServerBean holds a list of
 * these. The account and domain fields link a folder to its account by value only.
 */
package com.syvanix.oa.bean;

public class MailFolderServerBean {

    private String folderCode;
    private String mailAccount;
    private String mailDomain;
    private String folderName;
    /**
     * Start and end positions are stored as given. Nothing here checks that start is not after
     * end, or that either falls within mailCount.
     */
    private int mailStartPos;
    private int mailEndPos;
    /**
     * mailCount, unreadMailCount and realMailCount are independent fields, not derived from one
     * another, and each is 0 until set.
     */
    private int mailCount;
    private int unreadMailCount;
    private int realMailCount;

    public int getRealMailCount() {
        return realMailCount;
    }

    public void setRealMailCount(int realMailCount) {
        this.realMailCount = realMailCount;
    }

    public String getFolderCode() {
        return folderCode;
    }

    public void setFolderCode(String folderCode) {
        this.folderCode = folderCode;
    }

    public String getMailAccount() {
        return mailAccount;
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

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getMailStartPos() {
        return mailStartPos;
    }

    public void setMailStartPos(int mailStartPos) {
        this.mailStartPos = mailStartPos;
    }

    public int getMailEndPos() {
        return mailEndPos;
    }

    public void setMailEndPos(int mailEndPos) {
        this.mailEndPos = mailEndPos;
    }

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    public int getUnreadMailCount() {
        return unreadMailCount;
    }

    public void setUnreadMailCount(int unreadMailCount) {
        this.unreadMailCount = unreadMailCount;
    }
}
