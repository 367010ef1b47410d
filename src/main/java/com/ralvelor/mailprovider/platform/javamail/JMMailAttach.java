package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.MailAttach;

import java.io.InputStream;

import javax.mail.Part;
import javax.mail.internet.MimeUtility;

/**
 * 基于Javamail 的附件：邮件中的一个附件部分，内容从服务器读取，不在本地
 */
public class JMMailAttach implements MailAttach {

    private Part part;

    public JMMailAttach(Part part) {
        this.part = part;
    }

    /**
     * The MIME-encoded file name is decoded, so non-ASCII names read as sent. Null when it cannot
     * be read.
     */
    @Override
    public String getName() {
        try {
            String fileName = part.getFileName();
            return fileName == null ? null : MimeUtility.decodeText(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Size of the part as the server reports it (still transfer-encoded), -1 when unknown.
     */
    @Override
    public long getSize() {
        try {
            return part.getSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The decoded content; each call opens a new stream. Null when it cannot be read.
     */
    @Override
    public InputStream getSource() {
        try {
            return part.getInputStream();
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
