/*
 * Holds one feedback entry: its text, its id and its creation time as a string, all read-only.
 */
package com.syvanix.oa.bean;

public class FeedBackMenuBean {
    private String feedbackInfo;
    private String id;
    private String createTime;

    public String getFeedbackInfo() {
        return feedbackInfo;
    }

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }
}
