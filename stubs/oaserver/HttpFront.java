// Part of the OA server stand-in: the front of its HTTP server.
package oaserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the app's HTTP connections and hands each request on to the stand-in's HTTP server with
 * the leading slashes of its path merged into one, as web servers serve "//" as their root page:
 * the JDK's HTTP server refuses "//" before any handler sees it. The answers go back as they come.
 */
final class HttpFront {

    private static final Pattern LEADING_SLASHES = Pattern.compile("^(\\S+ )//+");
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^content-length:\\s*(\\d+)");
    private static final Pattern CHUNKED = Pattern.compile("(?im)^transfer-encoding:\\s*chunked");

    private final ServerSocket listener;
    private final int target;

    HttpFront(int port, int target) throws IOException {
        this.target = target;
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        TlsTunnel.start(this::accept);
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
                TlsTunnel.start(() -> forward(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void forward(Socket client) {
        try (Socket app = client; Socket server = new Socket("127.0.0.1", target)) {
            // Small writes go at once: no wait for the other side's delayed acknowledgement.
            app.setTcpNoDelay(true);
            server.setTcpNoDelay(true);
            TlsTunnel.start(() -> requests(app, server));
            TlsTunnel.relay(server, app);
        } catch (IOException closed) {
            // the app or the server closed the connection
        }
    }

    /** Copies the app's requests to the server, each head with its path mended, then its body. */
    private static void requests(Socket app, Socket server) {
        try {
            InputStream in = new BufferedInputStream(app.getInputStream());
            OutputStream out = server.getOutputStream();
            for (String head; (head = head(in)) != null; ) {
                head = LEADING_SLASHES.matcher(head).replaceFirst("$1/");
                if (CHUNKED.matcher(head).find()) {
                    // A body of unknown length: the rest of the connection goes as it comes.
                    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                    in.transferTo(out);
                    break;
                }
                Matcher length = CONTENT_LENGTH.matcher(head);
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                request.write(head.getBytes(StandardCharsets.ISO_8859_1));
                request.write(in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0));
                out.write(request.toByteArray());
            }
            server.shutdownOutput();
        } catch (IOException closed) {
            // the other side is gone
        }
    }

    /** A request's line and headers up to the blank line; null at the end of the connection. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }
}
