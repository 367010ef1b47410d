/*
 * Holds only an integer action code, set once at construction.
 */
package com.syvanix.oa.api.event;

/**
 * 工作台事件。actionId：1 保存编辑后的常用应用，2 常用应用已保存，重新加载
 */
public class WorkEvent {

    public int actionId;

    public WorkEvent(int actionId) {
        this.actionId = actionId;
    }
}
