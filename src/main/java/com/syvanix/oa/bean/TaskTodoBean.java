/*
 * One to-do item: its title, a content summary and the URL of its detail, all read-only.
 */
package com.syvanix.oa.bean;

public class TaskTodoBean {
    private String todoDetailUrl;
    private String todoTitle;
    private String contentSummary;

    public String getTodoDetailUrl() {
        return todoDetailUrl;
    }

    public String getTodoTitle() {
        return todoTitle;
    }

    public String getContentSummary() {
        return contentSummary;
    }
}
