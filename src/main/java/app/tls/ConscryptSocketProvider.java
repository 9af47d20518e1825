/*
 * Recognises Conscrypt sockets when the platform supports Conscrypt, and hands out a new adapter
 * on each call.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.ConscryptPlatform;

public final class ConscryptSocketProvider implements SocketProvider {
    @Override
    public boolean isSupported(SSLSocket socket) {
        boolean available = ConscryptPlatform.Companion.isSupported();
        // Because of the short-circuit, Conscrypt.isConscrypt is reached only when the platform
        // check passes.
        return available && Conscrypt.isConscrypt(socket);
    }

    @Override
    public SocketAdapter createDelegate(SSLSocket socket) {
        return new ConscryptSocketAdapter();
    }
}
