package com.syvanix.oa.api.event;

/**
 * 邮件账号状态事件。type：0 清空列表，1 账号已登录（needRefresh 时重新加载），2 账号已移除
 */
public class MailEvent {

    public int type;

    public boolean needRefresh;

    public MailEvent(int type) {
        this.type = type;
    }
}
