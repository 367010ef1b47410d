package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailProvider;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.request.HttpWebRequest;
import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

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
        ExchangeService service = null;
        try {
            service = new ExchangeService(ExchangeVersion.Exchange2010_SP2) {
                @Override
                protected Registry<ConnectionSocketFactory> createConnectionSocketFactoryRegistry() {
                    return RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build();
                }

                /** The app uses a session from several threads at once: each request takes a pooled connection. */
                @Override
                protected HttpWebRequest prepareHttpWebRequestForUrl(URI url, boolean acceptGzip, boolean allowAutoRedirect)
                        throws ServiceLocalException, URISyntaxException {
                    return prepareHttpPoolingWebRequestForUrl(url, acceptGzip, allowAutoRedirect);
                }
            };
            service.setCredentials(new WebCredentials(username, password));
            service.setUrl(new URI("https://" + protocol.getReceiver().getHost() + "/EWS/Exchange.asmx"));
            Folder.bind(service, WellKnownFolderName.Inbox);
            return new EWSMailSession(service, protocol, username);
        } catch (Exception e) {
            e.printStackTrace();
            if (service != null) {
                service.close();
            }
            return null;
        }
    }

    /**
     * HTTPS for the service's HttpClient. The platform keeps old org.apache.http.conn.ssl verifier
     * classes of its own, which shadow HttpClient's, so HttpClient's SSLConnectionSocketFactory can't
     * be loaded (NoSuchFieldError INSTANCE): this one layers TLS with the platform's default
     * SSLSocketFactory (its trusted certificates) and checks the host name as HTTPS does.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                    InetSocketAddress local, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, timeout);
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = tls.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(parameters);
            tls.startHandshake();
            return tls;
        }
    }
}
