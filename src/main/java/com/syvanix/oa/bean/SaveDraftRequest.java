/*
 * Request body for saving a mail draft. Every field has a setter and none has a getter, so the
 * values are read back through the fields themselves, as a JSON serializer does.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class SaveDraftRequest {
    /**
     * hasAttachment is a separate flag and is not derived from attachmentUrls, so a caller must
     * keep the two in step: true with a non-empty list, false with none.
     */
    private boolean hasAttachment;
    private List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls;
    private String sender;
    /**
     * Receiver, cc and bcc are single strings here, unlike the lists in SendMailRequest.
     */
    private String receiver;
    private String cc;
    private String bcc;
    private String title;
    private String content;
    private String mailAccount;
    private String messageId;

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setAttachmentUrls(List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
