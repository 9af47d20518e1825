package app.net

import app.request.ReceiptRequest

/**
 * Helper for making HTTP requests.
 */
abstract class HttpRequestHelper {
    companion object {
        @JvmStatic
        fun get(requester: HttpRequester, url: String, extraHeaders: String? = null, request: ReceiptRequest): Any? {
            // Throws ClassCastException when the requester is not an OkHttpRequester instance.
            val operationSpan = requester as OkHttpRequester
            return operationSpan.get(
                url,
                extraHeaders,
                request
            )
        }
    }
}
