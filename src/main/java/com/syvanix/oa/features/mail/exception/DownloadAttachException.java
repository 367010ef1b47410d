/*
 * Unchecked, so download code can throw it through layers that declare no exceptions. The catcher
 * recovers the failing attachment with getMailAttachEntity, and the setter lets it be replaced
 * after construction.
 */
package com.syvanix.oa.features.mail.exception;

import com.syvanix.oa.entity.MailAttachEntity;

/**
 * <Pre>
 *      下载附件时异常，
 *      其携带有附件的具体信息
 * </Pre>
 */
public class DownloadAttachException extends RuntimeException {
    private MailAttachEntity mailAttachEntity;

    public DownloadAttachException(String detailMessage,MailAttachEntity attachEntity) {
        super(detailMessage);
        mailAttachEntity=attachEntity;
    }

    public MailAttachEntity getMailAttachEntity() {
        return mailAttachEntity;
    }

    public void setMailAttachEntity(MailAttachEntity mailAttachEntity) {
        this.mailAttachEntity = mailAttachEntity;
    }
}
