/*
 * Runs the README flow end to end in one process. First it builds an unconnected Conscrypt socket,
 * configures ALPN through a DelegatingSocketAdapter and prints what the socket offers. Then it
 * starts a loopback HttpServer that echoes the X-Key header, and sends a ReceiptRequest to it
 * through a ReceiptSender lambda built on HttpRequestHelper and OkHttpRequester. The server is
 * stopped after the one request.
 */
package app;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.sun.net.httpserver.HttpServer;

import org.conscrypt.Conscrypt;

import app.net.HttpRequestHelper;
import app.net.OkHttpRequester;
import app.receipt.ReceiptSender;
import app.request.ReceiptRequest;
import app.tls.ConscryptSocketProvider;
import app.tls.DelegatingSocketAdapter;
import app.tls.SocketAdapter;
import app.util.Constants;

/**
 * The README's example, runnable (it serves itself on 127.0.0.1):
 * mvn -q -o test-compile exec:java -Dexec.mainClass=app.ReadmeExample -Dexec.classpathScope=test
 */
public final class ReadmeExample {
    public static void main(String[] args) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        // Null managers and random source make the context use its provider's defaults; no
        // handshake happens here.
        context.init(null, null, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
        SocketAdapter alpn = new DelegatingSocketAdapter(new ConscryptSocketProvider());
        // The socket is not yet connected, so this only sets up what the client offers. The host
        // name is passed to the adapter as the peer.
        alpn.configureProtocols(socket, "example.com", Arrays.asList("h2", "http/1.1"));
        System.out.println("offers " + Arrays.toString(Conscrypt.getApplicationProtocols(socket))
                + ", selected before the handshake: " + alpn.getSelectedProtocol(socket));

        // Port 0 lets the system pick a free port, read back from getAddress; backlog 0 takes the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("key " + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
            // A positive length sends a fixed-length body, so the client reads exactly these
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ReceiptSender sender = (url, key, className, request) ->
                HttpRequestHelper.get(new OkHttpRequester(), url, "X-Key: " + key, request);
        System.out.println(sender.sendReceiveReceipt("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                "abc", ReadmeExample.class.getName(), new ReceiptRequest()));
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        new Constants(null);
    }
}
