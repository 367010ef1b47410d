/*
 * Mail content built from a process. Title and content can be both read and written, while to and
 * cc have setters but no getter here, so they are read back through the fields themselves.
 */
package com.syvanix.oa.bean;

public class ProcessMailContentBean {
    private String title;
    private String content;
    private String to;
    private String cc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
