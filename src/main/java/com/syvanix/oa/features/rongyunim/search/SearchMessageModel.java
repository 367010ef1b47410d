/*
 * Holds one message hit inside a conversation search. It pairs the message with the search word,
 * conversation name and avatar address.
 */
package com.syvanix.oa.features.rongyunim.search;

import io.rong.imlib.model.Message;

/**
 * 一个会话内搜索命中的一条消息：消息、搜索词、会话名称和头像地址
 */
public class SearchMessageModel {

    /**
     * All four values are fixed at construction.
     */
    private Message bean;
    private String filter;
    private String name;
    private String portraitUrl;

    public SearchMessageModel(Message bean, String filter, String name, String portraitUrl) {
        this.bean = bean;
        this.filter = filter;
        this.name = name;
        this.portraitUrl = portraitUrl;
    }

    public Message getBean() {
        return bean;
    }

    public String getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }
}
