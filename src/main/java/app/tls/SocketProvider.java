/*
 * Tests whether a socket fits and builds the adapter for it.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

public interface SocketProvider {
    SocketAdapter createDelegate(SSLSocket sSLSocket);

    boolean isSupported(SSLSocket sSLSocket);
}
