/*
 * Lets the TLS layer treat BouncyCastle sockets alike: isSupported picks the sockets this adapter
 * handles, configureProtocols sets SNI and the offered ALPN list before the handshake, and
 * getSelectedProtocol reads the result afterwards.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;

/**
 * Adapter for BouncyCastle JSSE sockets: sets the host name and ALPN protocols and reads the
 * selected protocol through BCSSLSocket.
 */
public final class BouncyCastleSocketAdapter implements SocketAdapter {
    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        return sslSocket instanceof BCSSLSocket;
    }

    @Override
    public boolean supportsAlpn() {
        // The answer depends on whether the BouncyCastle platform is available, not on any
        // particular socket.
        return BouncyCastlePlatform.Companion.isSupported();
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String hostname, List protocols) {
        // The cast assumes isSupported returned true; any other socket throws ClassCastException.
        BCSSLSocket socket = (BCSSLSocket) sslSocket;
        if (hostname != null) {
            socket.setHost(hostname);
        }
        BCSSLParameters parameters = socket.getParameters();
        // The list must hold only Strings, for example "h2" and "http/1.1", or toArray throws
        // ArrayStoreException; the parameters are written back so that the change applies to the
        // socket.
        parameters.setApplicationProtocols((String[]) protocols.toArray(new String[0]));
        socket.setParameters(parameters);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        // BouncyCastle reports "" when the handshake chose no protocol; null means the same here.
        String protocol = ((BCSSLSocket) sslSocket).getApplicationProtocol();
        return protocol == null || protocol.isEmpty() ? null : protocol;
    }
}
