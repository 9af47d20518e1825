/*
 * Two-step login callback: onStart runs before the request, then onLoginEnd runs once with every
 * account field. The fields are passed by position, so implementations must keep this exact
 * parameter order.
 */
package interfaces;

/**
 * Told when a login starts and when the panel has answered, with the status ("1" on success) and
 * the account details the answer holds.
 */
public interface ResultCallback {
    void onStart();

    void onLoginEnd(String success, String username, String password, String url, int port, String apiUrl,
                    String outputFormat, String timezone, String authStatus, String authMessage,
                    String expiryDate, String allowedFormats, boolean isActive, String maxConnections,
                    int isTrial, String portList, String portHttps, String activePort, String httpsUrl,
                    String dnsUrl, int deviceLimit, String deviceId, String dns);
}
