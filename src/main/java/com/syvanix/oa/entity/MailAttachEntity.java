package com.syvanix.oa.entity;

import com.ralvelor.mailprovider.MailAttach;

import java.io.Serializable;

/**
 * An attachment of a mail as shown in the lists: name, local path, size in bytes and download
 * state (1 while downloading, otherwise 0) with its percentage. The provider attachment it was
 * built from is transient, so a deserialized copy has none.
 */
public class MailAttachEntity implements Serializable {
    private String name;
    private String path;
    private long size;
    private int state;
    private int percent;
    private boolean loading;
    private transient MailAttach mailAttach;

    /**
     * A local file picked to be sent.
     */
    public MailAttachEntity(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    /**
     * An attachment of a received mail; its local path is set afterwards.
     */
    public MailAttachEntity(MailAttach mailAttach) {
        this.mailAttach = mailAttach;
        this.name = mailAttach.getName();
        this.size = mailAttach.getSize();
    }

    public MailAttach getMailAttach() {
        return mailAttach;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Two attachments are equal when they have the same local path, so a file is listed once.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MailAttachEntity) {
            MailAttachEntity m = (MailAttachEntity) obj;
            return path != null && path.equals(m.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
