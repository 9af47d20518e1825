/*
 * Contract for sending a receipt request with a URL, key and class name.
 */
package app.receipt;

import app.request.ReceiptRequest;

import org.json.JSONException;

public interface ReceiptSender {
    Object sendReceiveReceipt(String url, String key, String class_name, ReceiptRequest receiptRequest) throws JSONException;
}
