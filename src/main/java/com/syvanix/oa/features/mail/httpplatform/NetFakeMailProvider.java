package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.MailProvider;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;

/**
 * 虚拟邮件提供者 ("netfake"): the account is already bound on the OA server, so a session is made
 * at once without asking any server. Its folders are set later from the server's folder list.
 */
public class NetFakeMailProvider extends MailProvider {

    @Override
    protected MailSession login(String username, String password, MailSessionProtocol protocol) {
        return new NetMailSession(protocol, username, password);
    }
}
