/*
 * Sends HttpRequestHelper.get through a real OkHttpRequester to a loopback HttpServer on a free
 * port. The handler echoes the X-Key header into the body, so one assertion checks both the extra
 * header and the returned body.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import app.request.ReceiptRequest;

/**
 * HttpRequestHelper.get through OkHttpRequester against a stub server on 127.0.0.1.
 */
public class HttpRequestHelperTest {
    @Test
    public void getSendsTheExtraHeadersAndReturnsTheBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/receipt", exchange -> {
            // If the header is missing, getFirst returns null and the body becomes "key=null",
            // which fails the assertion.
            byte[] body = ("key=" + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/receipt";
            // "X-Key: abc" is split into header name and value; the echoed body proves the value
            // arrived.
            assertEquals("key=abc", HttpRequestHelper.get(new OkHttpRequester(), url, "X-Key: abc", new ReceiptRequest()));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave its port and
            // thread behind.
            server.stop(0);
        }
    }
}
