package app.request;

/**
 * The request that a receipt is sent for (ReceiptSender, HttpRequestHelper); OkHttpRequester tags
 * its HTTP request with it.
 */
public final class ReceiptRequest {
}
