/*
 * Blocking GET client that keeps one OkHttpClient per instance and reads the whole response body
 * into a String.
 */
package app.net;

import java.io.IOException;

import app.request.ReceiptRequest;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HttpRequester on OkHttp: makes GET requests and returns the response body.
 */
public final class OkHttpRequester implements HttpRequester {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * GETs url with extraHeaders ("Name: value" lines, or null) and returns the body as text.
     */
    public Object get(String url, String extraHeaders, ReceiptRequest request) throws IOException {
        Headers.Builder headers = new Headers.Builder();
        if (extraHeaders != null) {
            // Each line needs a colon, because Headers.Builder.add splits the name from the value
            // there and rejects a line without one.
            for (String line : extraHeaders.split("\n")) {
                headers.add(line);
            }
        }
        Request httpRequest = new Request.Builder().url(url).headers(headers.build())
                .tag(ReceiptRequest.class, request).build();
        // execute blocks the calling thread and does not throw on HTTP error codes, so an error
        // page comes back as text; try-with-resources closes the response after reading.
        try (Response response = client.newCall(httpRequest).execute()) {
            return response.body().string();
        }
    }
}
