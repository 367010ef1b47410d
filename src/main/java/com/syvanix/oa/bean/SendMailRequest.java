/*
 * Request body for sending a mail: recipients as lists, title, content, folder code, mail account
 * and attachment URLs. It has only setters, so the values are read back through the fields when it
 * is serialized.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class SendMailRequest {
    private List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls;
    /**
     * to, cc and bcc each hold one address string per entry, and a list that is never set stays
     * null.
     */
    private List<String> to;
    private List<String> cc;
    private List<String> bcc;
    private String title;
    private String content;
    private String folderCode;
    private String mailAccount;

    public void setAttachmentUrls(List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public void setCc(List<String> cc) {
        this.cc = cc;
    }

    public void setBcc(List<String> bcc) {
        this.bcc = bcc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFolderCode(String folderCode) {
        this.folderCode = folderCode;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }
}
