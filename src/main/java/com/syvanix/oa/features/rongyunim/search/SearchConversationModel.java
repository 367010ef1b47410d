/*
 * Holds one conversation hit from a chat-history search, with the search word, display name and
 * avatar address kept beside it for the result row.
 */
package com.syvanix.oa.features.rongyunim.search;

import io.rong.imlib.model.SearchConversationResult;

/**
 * 聊天记录搜索中命中的一个会话：搜索结果、搜索词、会话名称和头像地址
 */
public class SearchConversationModel {

    /**
     * These values are set only in the constructor. No setters exist, so a model keeps the values
     * it was created with.
     */
    private SearchConversationResult bean;
    private String filter;
    private String name;
    private String portraitUrl;

    public SearchConversationModel(SearchConversationResult bean, String filter, String name, String portraitUrl) {
        this.bean = bean;
        this.filter = filter;
        this.name = name;
        this.portraitUrl = portraitUrl;
    }

    public SearchConversationResult getBean() {
        return bean;
    }

    public String getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
