/*
 * Describes one mail message: its ids, sender and recipient strings, title, send date, read state,
 * account, folder and message number. It also holds a summary, a content body, a plain-text body
 * and a list of attachments. Each AttachmentUrlsBean gives an attachment's url, size and name, and
 * only the url and size can be changed after creation.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class MailFromServerBean {
    private String summary;
    private String messageId;
    private String content;
    private String plainContent;
    private List<AttachmentUrlsBean> attachmentUrls;
    private String from;
    /**
     * The receiver, cc and bcc fields are each a single string rather than a list, so several
     * addresses share one field.
     */
    private String receiver;
    private String cc;
    private String bcc;
    private String title;
    private String sendDate;
    private boolean hasRead;
    private String account;
    private String folderCode;
    private int messageNum;
    /**
     * This flag is separate from attachmentUrls and is not derived from it, so the two can
     * disagree.
     */
    private boolean hasAttachment;

    public String getSummary() {
        return summary;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getPlainContent() {
        return plainContent;
    }

    public List<AttachmentUrlsBean> getAttachmentUrls() {
        return attachmentUrls;
    }

    public String getFrom() {
        return from;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getTitle() {
        return title;
    }

    public String getSendDate() {
        return sendDate;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public String getAccount() {
        return account;
    }

    public String getFolderCode() {
        return folderCode;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public static class AttachmentUrlsBean {
        private String attachmentUrl;
        /**
         * Stored as a long, so values beyond the int range fit; it reads 0 when unassigned.
         */
        private long size;
        private String name;

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }
    }
}
