/*
 * Sends a tag or alias update to JPush through one shared instance. Only ACTION_SET requests are
 * acted on; a bean with any other action returns without contacting JPush. isAliasAction chooses
 * between setting the alias and setting the tags. handleAction never changes the public static
 * sequence counter; callers pass a sequence in themselves.
 */
package com.syvanix.oa.features.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置极光推送的 tag 和 alias。每次请求带一个递增的 sequence
 */
public class TagAliasOperatorHelper {

    /**
     * 设置（覆盖）
     */
    public static final int ACTION_SET = 2;

    public static int sequence = 1;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 按 tagAliasBean 设置 alias（isAliasAction 为 true）或 tags
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // Any action other than ACTION_SET is ignored without any response.
        if (tagAliasBean.action != ACTION_SET) {
            return;
        }
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
