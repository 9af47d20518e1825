package app.net;

/**
 * Something that makes HTTP requests for the app; HttpRequestHelper takes one and expects an
 * OkHttpRequester.
 */
public interface HttpRequester {
}
