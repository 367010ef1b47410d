package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailProvider;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;

import java.net.URI;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.credential.WebCredentials;

/**
 * Exchange（EWS）方式的 provider，登录得到 {@link EWSMailSession}
 */
public class EWSMailProvider extends MailProvider {

    /**
     * The service sits at https://host/EWS/Exchange.asmx of the receiver host. Binding the inbox
     * checks the credentials; any failure returns null, as a failed JavaMail login does.
     */
    @Override
    protected MailSession login(String username, String password, MailSessionProtocol protocol) {
        try {
            ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
            service.setCredentials(new WebCredentials(username, password));
            service.setUrl(new URI("https://" + protocol.getReceiver().getHost() + "/EWS/Exchange.asmx"));
            Folder.bind(service, WellKnownFolderName.Inbox);
            return new EWSMailSession(service, protocol, username);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
