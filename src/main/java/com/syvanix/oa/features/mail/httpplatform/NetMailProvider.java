package com.syvanix.oa.features.mail.httpplatform;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailProvider;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.syvanix.oa.api.ApiService;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider for the "net" protocol: the OA server speaks to the mail server, so logging in binds
 * the account on the OA server, and every later call names it by mailAccount.
 */
public class NetMailProvider extends MailProvider {

    /**
     * Only code 200 gives a session. A failed request or any other code returns null, which the
     * login reports as a failure.
     */
    @Override
    protected MailSession login(String username, String password, MailSessionProtocol protocol) {
        Map<String, String> params = new HashMap<>();
        params.put("mailAccount", username);
        params.put("password", password);
        BaseResponse2 response;
        try {
            response = DevRing.httpManager().getService(ApiService.class)
                    .addMailAccount(params)
                    .blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (response == null || response.getCode() != 200) {
            return null;
        }
        return new NetMailSession(protocol, username, password);
    }
}
