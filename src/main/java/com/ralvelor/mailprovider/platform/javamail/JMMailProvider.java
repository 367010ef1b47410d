/*
 * Logs in over the JavaMail protocols by handing all the work to a JMAuthorization that each
 * provider instance creates for itself.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProvider;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;

/**
 * 基于Javamail 的 provider（imap、pop3、smtp），登录得到 {@link JMMailSession}
 */
public class JMMailProvider extends MailProvider {

    private IAuthorization authorization = new JMAuthorization();

    @Override
    protected MailSession login(String username, String password, MailSessionProtocol protocol) throws MailSessionException {
        // Returns whatever session the authorization yields. Its MailSessionException passes
        // through unchanged.
        return authorization.login(username, password, protocol);
    }
}
