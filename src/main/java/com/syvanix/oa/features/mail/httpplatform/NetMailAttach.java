/*
 * Adapts one attachment record from the HTTP mail API to the MailAttach interface. Name, size and
 * URL are read straight from the bean.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.MailAttach;
import com.syvanix.oa.bean.MailFromServerBean;

import java.io.InputStream;
import java.net.URL;

public class NetMailAttach implements MailAttach {
    private MailFromServerBean.AttachmentUrlsBean bean;

    public NetMailAttach(MailFromServerBean.AttachmentUrlsBean bean) {
        this.bean = bean;
    }

    @Override
    public String getName() {
        return bean.getName();
    }

    @Override
    public long getSize() {
        return bean.getSize();
    }

    @Override
    public InputStream getSource() {
        // Opens a new network stream on each call, which the caller must close. Any failure, such
        // as a malformed URL, is printed and yields null.
        try {
            URL url = new URL(bean.getAttachmentUrl());
            return url.openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath() {
        // No local file backs this attachment, so it has no path.
        return null;
    }

    public String getUrl() {
        return bean.getAttachmentUrl();
    }
}
