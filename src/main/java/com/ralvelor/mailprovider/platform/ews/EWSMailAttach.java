package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import microsoft.exchange.webservices.data.property.complex.FileAttachment;

/**
 * 基于 EWS 的附件：Exchange 邮件中的一个文件附件，内容从服务器读取，不在本地
 */
public class EWSMailAttach implements MailAttach {

    private FileAttachment attachment;

    public EWSMailAttach(FileAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getName() {
        return attachment.getName();
    }

    /**
     * Size as the server reports it, -1 when unknown.
     */
    @Override
    public long getSize() {
        try {
            return attachment.getSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The content, loaded from the server (GetAttachment) on each call. Null when it cannot be read.
     */
    @Override
    public InputStream getSource() {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            attachment.load(content);
            return new ByteArrayInputStream(content.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }
}
