/*
 * Attachment backed by a local file whose name, path and size are set separately. None is checked
 * against the file, so getSize returns whatever setSize stored.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailAttach;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 基础附件：本地文件
 */
public class BaseMailAttach implements MailAttach {

    private String name;

    private String path;

    private long size;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * Opens the file at the path on every call; null when it cannot be opened.
     */
    @Override
    public InputStream getSource() {
        try {
            // The caller owns each stream returned here and must close it.
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            // The error is printed and null is returned instead of thrown, so callers must check
            // for null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }
}
