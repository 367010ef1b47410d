/*
 * Carries an account, a folder code and an unread count, fixed at construction and exposed only
 * through getters.
 */
package com.syvanix.oa.api.event;

/**
 * 某账号某文件夹的未读数变化
 */
public class MailFolderUnreadChangeEvent {

    private String mail;

    private String folder;

    private int unread;

    /**
     * @param mail   邮箱账号
     * @param folder 文件夹代码
     * @param unread 未读数
     */
    public MailFolderUnreadChangeEvent(String mail, String folder, int unread) {
        this.mail = mail;
        this.folder = folder;
        // Stored as given, with no range check, so zero or a negative value passes through.
        this.unread = unread;
    }

    public String getMail() {
        return mail;
    }

    public String getFolder() {
        return folder;
    }

    public int getUnread() {
        return unread;
    }
}
