/*
 * Builds a real adapter from a provider the first time a supported socket reaches
 * getSelectedProtocol or configureProtocols, then forwards both calls to it. Both methods read and
 * set the shared delegate inside a lock on this object, so concurrent callers do not create two.
 * Until a supported socket arrives, protocol selection yields null and configuration does nothing.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSocketAdapter implements SocketAdapter {
    public final SocketProvider factory;
    public SocketAdapter delegate;

    public DelegatingSocketAdapter(SocketProvider factory) {
        this.factory = factory;
    }

    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        return this.factory.isSupported(sslSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        SocketAdapter delegate;
        synchronized (this) {
            if (this.delegate == null && this.factory.isSupported(sslSocket)) {
                this.delegate = this.factory.createDelegate(sslSocket);
            }
            delegate = this.delegate;
        }
        return delegate == null ? null : delegate.getSelectedProtocol(sslSocket);
    }

    @Override
    public boolean supportsAlpn() {
        // ALPN support is reported as true even before any delegate exists.
        return true;
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String str, List list) {
        SocketAdapter socketAdapter;
        synchronized (this) {
            if (this.delegate == null && this.factory.isSupported(sslSocket)) {
                this.delegate = this.factory.createDelegate(sslSocket);
            }
            socketAdapter = this.delegate;
        }
        if (socketAdapter != null) {
            socketAdapter.configureProtocols(sslSocket, str, list);
        }
    }
}
