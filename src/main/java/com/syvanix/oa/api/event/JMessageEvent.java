/*
 * Holds an integer action code and a payload of type T, both public and mutable.
 */
package com.syvanix.oa.api.event;

/**
 * 即时通讯事件。actionId 1：群组有变化，刷新群组列表
 */
public class JMessageEvent<T> {

    public int actionId;

    public T result;

    public JMessageEvent(int actionId, T result) {
        this.actionId = actionId;
        this.result = result;
    }
}
