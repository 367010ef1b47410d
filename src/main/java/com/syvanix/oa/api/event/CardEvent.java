/*
 * Pairs an integer action code with a payload of type T in public, mutable fields.
 */
package com.syvanix.oa.api.event;

/**
 * 名片事件。actionId 1：按 result 中的关键字搜索名片
 */
public class CardEvent<T> {

    public int actionId;

    public T result;

    public CardEvent(int actionId, T result) {
        this.actionId = actionId;
        this.result = result;
    }
}
