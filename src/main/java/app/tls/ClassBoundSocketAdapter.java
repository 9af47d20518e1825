/*
 * Binds to one socket class and looks up its three ALPN methods once in the constructor.
 * isSupported matches sockets of that class or its subclasses, and the other calls invoke the
 * cached methods on each socket. Reflection failures surface as unchecked exceptions.
 */
package app.tls;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Adapter for the sockets of one SSLSocket class, such as Conscrypt's OpenSSLSocketImpl, calling
 * that class's setHostname, setAlpnProtocols and getAlpnSelectedProtocol by reflection.
 */
public class ClassBoundSocketAdapter implements SocketAdapter {
    private final Class<?> socketClass;
    private final Method setHostname;
    private final Method setAlpnProtocols;
    private final Method getAlpnSelectedProtocol;

    public ClassBoundSocketAdapter(Class<?> socketClass) {
        this.socketClass = socketClass;
        try {
            // getMethod finds public methods only, inherited ones included; if any of the three is
            // missing, construction fails at once with IllegalArgumentException.
            this.setHostname = socketClass.getMethod("setHostname", String.class);
            this.setAlpnProtocols = socketClass.getMethod("setAlpnProtocols", String[].class);
            this.getAlpnSelectedProtocol = socketClass.getMethod("getAlpnSelectedProtocol");
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(socketClass + " has no ALPN methods", e);
        }
    }

    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        // isInstance also accepts subclasses of socketClass.
        return socketClass.isInstance(sslSocket);
    }

    @Override
    public boolean supportsAlpn() {
        // The constructor has already found the ALPN methods.
        return true;
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String hostname, List protocols) {
        try {
            if (hostname != null) {
                setHostname.invoke(sslSocket, hostname);
            }
            // The cast to Object passes the array as the single argument; without it, varargs
            // would spread the strings as separate arguments and the call would fail.
            setAlpnProtocols.invoke(sslSocket, (Object) protocols.toArray(new String[0]));
        } catch (ReflectiveOperationException e) {
            // InvocationTargetException is a ReflectiveOperationException, so an exception thrown
            // inside the socket's own method is wrapped here too.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        try {
            byte[] protocol = (byte[]) getAlpnSelectedProtocol.invoke(sslSocket);
            // The selected protocol comes back as bytes, which are decoded as UTF-8; null means
            // none was chosen.
            return protocol == null ? null : new String(protocol, StandardCharsets.UTF_8);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
