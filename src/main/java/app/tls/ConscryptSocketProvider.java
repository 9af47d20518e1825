package app.tls;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import app.platform.ConscryptCheck;
import app.platform.ConscryptPlatform;

public final class ConscryptSocketProvider implements SocketProvider {
    @Override
    public boolean isSupported(SSLSocket socket) {
        boolean available = ConscryptPlatform.available;
        // Requires Conscrypt to be usable and this particular socket to be a Conscrypt socket.
        return ConscryptCheck.isSupported() && Conscrypt.isConscrypt(socket);
    }

    @Override
    public SocketAdapter createDelegate(SSLSocket socket) {
        return new ConscryptSocketAdapter();
    }
}
