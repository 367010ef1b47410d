/*
 * Mutable bean with no checks: each setter stores its value as given and each getter returns that
 * same reference.
 */
package com.ralvelor.mailprovider;

import java.io.InputStream;

/**
 * 邮件正文中的内嵌图片，正文通过 cid 引用它
 */
public class MailImage {
    private String cid;
    private String fileName;
    private String path;
    /**
     * Nothing in this class opens, reads or closes this stream, so it is shared with every caller
     * of getSource.
     */
    private InputStream source;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 本地文件路径，发送邮件时读取该文件
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 收到的图片内容
     */
    public InputStream getSource() {
        return source;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }
}
