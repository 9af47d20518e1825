/*
 * Recognises Bouncy Castle JSSE sockets and hands out a new adapter on each call.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;

public final class BouncyCastleSocketProvider implements SocketProvider {
    @Override
    public boolean isSupported(SSLSocket socket) {
        // Both must hold: the platform reports support and the socket is a BCSSLSocket.
        return BouncyCastlePlatform.Companion.isSupported() && socket instanceof BCSSLSocket;
    }

    @Override
    public SocketAdapter createDelegate(SSLSocket socket) {
        return new BouncyCastleSocketAdapter();
    }
}
