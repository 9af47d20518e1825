/*
 * Lets the TLS layer handle Conscrypt sockets through Conscrypt's static API: it checks the socket
 * type, sets SNI and ALPN before the handshake and reads the chosen protocol afterwards.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.ConscryptPlatform;

/**
 * Adapter for Conscrypt sockets: sets the host name and ALPN protocols and reads the selected
 * protocol through Conscrypt's own API.
 */
public final class ConscryptSocketAdapter implements SocketAdapter {
    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        return Conscrypt.isConscrypt(sslSocket);
    }

    @Override
    public boolean supportsAlpn() {
        // The answer depends on whether the Conscrypt platform is available, not on any particular
        // socket.
        return ConscryptPlatform.Companion.isSupported();
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String hostname, List protocols) {
        if (hostname != null) {
            Conscrypt.setHostname(sslSocket, hostname);
        }
        Conscrypt.setApplicationProtocols(sslSocket, (String[]) protocols.toArray(new String[0]));
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        // The value is returned as Conscrypt gives it, with no empty-to-null step.
        return Conscrypt.getApplicationProtocol(sslSocket);
    }
}
