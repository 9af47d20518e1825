package app.net

import com.onesignal.core.internal.http.impl.f_2
import receipt.ReceiptRequest

/**
 * Helper for making HTTP requests.
 */
abstract class HttpRequestHelper {
    companion object {
        @JvmStatic
        fun get(requester: HttpRequester, url: String, extraHeaders: String? = null, request: ReceiptRequest): Any? {
            // Throws ClassCastException when the requester is not an f_2 instance.
            val operationSpan = requester as f_2
            return operationSpan.get(
                url,
                extraHeaders,
                request
            )
        }
    }
}
