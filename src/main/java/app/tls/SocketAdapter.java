/*
 * Per-socket hooks to configure offered protocols, read the selected one and report ALPN support.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    void configureProtocols(SSLSocket sSLSocket, String str, List list);

    String getSelectedProtocol(SSLSocket sSLSocket);

    boolean isSupported(SSLSocket sSLSocket);

    boolean supportsAlpn();
}
