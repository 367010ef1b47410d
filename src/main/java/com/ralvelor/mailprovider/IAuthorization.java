package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailSessionException;

/**
 * 登录认证
 */
public interface IAuthorization {
    /**
     * 用账户和协议登录
     * @param loginName 用户名
     * @param password 密码
     * @param protocol 会话协议
     * @return 登录成功的会话，失败时为 null
     * @throws MailSessionException
     */
    MailSession login(String loginName, String password, MailSessionProtocol protocol) throws MailSessionException;

    /**
     * 注销
     * @param token 登录凭证
     */
    void logout(String token);
}
