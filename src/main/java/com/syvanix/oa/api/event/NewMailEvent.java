package com.syvanix.oa.api.event;

import com.syvanix.oa.entity.MailMessageEntity;

/**
 * 邮件数提醒变更。type 为邮件类型（0 收件箱、1 草稿箱、2 已发送），-1 表示所有类型
 */
public class NewMailEvent {

    private int type;

    private int count;

    private boolean addNotification;

    private String mail;

    /**
     * New mail found in the inbox by polling: count is the number of new mails, and a
     * notification is shown.
     */
    public NewMailEvent(int count) {
        this.type = MailMessageEntity.MAIL_TYPE_INBOX;
        this.count = count;
        this.addNotification = true;
    }

    /**
     * @param type            邮件类型，-1 表示所有类型
     * @param addNotification 是否显示通知
     * @param mail            邮箱账号
     */
    public NewMailEvent(int type, boolean addNotification, String mail) {
        this.type = type;
        this.addNotification = addNotification;
        this.mail = mail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public boolean isAddNotification() {
        return addNotification;
    }

    public String getMail() {
        return mail;
    }
}
