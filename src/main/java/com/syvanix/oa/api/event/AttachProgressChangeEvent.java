package com.syvanix.oa.api.event;

import com.syvanix.oa.entity.MailAttachEntity;

/**
 * 附件下载进度或状态变化，uid 为附件所属邮件的 uid
 */
public class AttachProgressChangeEvent {

    private MailAttachEntity mailAttachEntity;

    private String uid;

    /**
     * Keeps the entity itself, so its current percent and state are read when the event arrives.
     */
    public AttachProgressChangeEvent(MailAttachEntity mailAttachEntity, String uid) {
        this.mailAttachEntity = mailAttachEntity;
        this.uid = uid;
    }

    public MailAttachEntity getMailAttachEntity() {
        return mailAttachEntity;
    }

    public String getUid() {
        return uid;
    }
}
