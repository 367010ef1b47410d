// Part of the OA server stand-in: the HTTPS side of the proxy that the tests point the app at.
package oaserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Takes the CONNECT requests that the app sends for its fixed https addresses (the OCR domain,
 * the video gateway), ends TLS with the certificate in /oaserver/tls.p12 and hands the plain
 * requests on to the stand-in's HTTP server. The app trusts that certificate through the test
 * run's trust-store setting, /oaserver/tls-trust.p12 (pom.xml).
 */
public final class TlsTunnel {

    private static final String PASSWORD = "oaserver";

    private final ServerSocket listener;
    private final int target;
    final SSLContext tls;

    TlsTunnel(int target) throws IOException {
        this.target = target;
        try (InputStream in = TlsTunnel.class.getResourceAsStream("/oaserver/tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException("cannot read /oaserver/tls.p12", e);
        }
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "oaserver-tls");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() throws IOException {
        listener.close();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                start(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its blank line, answers it, then relays the TLS session. */
    private void tunnel(Socket client) {
        try (Socket raw = client) {
            InputStream in = raw.getInputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            raw.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            secure.setUseClientMode(false);
            try (Socket plain = new Socket("127.0.0.1", target)) {
                start(() -> relay(plain, secure));
                relay(secure, plain);
            }
        } catch (IOException closed) {
            // the app or the server closed the connection
        }
    }

    static void relay(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException closed) {
            // the other side is gone
        }
    }

    static void start(Runnable work) {
        Thread thread = new Thread(work, "oaserver-tls-relay");
        thread.setDaemon(true);
        thread.start();
    }
}
