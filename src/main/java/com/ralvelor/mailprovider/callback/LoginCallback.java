package com.ralvelor.mailprovider.callback;

import com.ralvelor.mailprovider.MailSession;

/**
 * 登录回调
 */
public interface LoginCallback {
    /**
     * 登录成功
     * @param session 登录后的会话
     */
    void success(MailSession session);

    /**
     * 登录失败
     */
    void fail();
}
