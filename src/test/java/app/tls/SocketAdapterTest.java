/*
 * Tests the ALPN socket adapters on real TLS handshakes over loopback. context() builds a
 * provider-specific SSLContext whose self-signed key both sides trust. negotiate() runs a one-byte
 * exchange between a server thread and a client, each configured through the adapter under test.
 * The server offers only http/1.1 while the client offers h2 first, so "http/1.1" shows the value
 * came from the handshake. Each test also checks that an adapter rejects sockets of the other
 * provider.
 */
package app.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.conscrypt.Conscrypt;
import org.junit.Test;

/**
 * ALPN through the socket adapters on real BouncyCastle JSSE and Conscrypt sockets, each talking to
 * a server of the same provider on 127.0.0.1 that speaks only http/1.1.
 */
public class SocketAdapterTest {
    /**
     * h2 comes first but the server never accepts it, so a result of "h2" would mean the adapter
     * reports the client's first choice rather than the negotiated protocol.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("h2", "http/1.1");
    /**
     * One shared instance, because context() recognises BouncyCastle by identity (==); a second
     * instance would take the JDK key manager branch.
     */
    private static final Provider BOUNCY_CASTLE = new BouncyCastleJsseProvider(new BouncyCastleProvider());

    @Test
    public void delegateIsBuiltFromTheFirstBouncyCastleSocketAndReused() throws Exception {
        DelegatingSocketAdapter adapter = new DelegatingSocketAdapter(new BouncyCastleSocketProvider());
        SSLSocket jdkSocket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        // A JDK socket is not a BouncyCastle socket, so configuring it must leave the adapter
        // without an answer, as the next assertion checks.
        adapter.configureProtocols(jdkSocket, "localhost", PROTOCOLS);
        assertNull(adapter.getSelectedProtocol(jdkSocket));

        SSLContext context = context(BOUNCY_CASTLE);
        assertEquals("http/1.1", negotiate(context, adapter));
        // delegate is read after the first BouncyCastle socket, and the same object must remain
        // after a second negotiation.
        SocketAdapter delegate = adapter.delegate;
        assertEquals("http/1.1", negotiate(context, adapter));
        assertSame(delegate, adapter.delegate);
    }

    @Test
    public void conscryptSocketsNegotiateThroughTheirProvider() throws Exception {
        SSLContext context = context(Conscrypt.newProvider());
        assertEquals("http/1.1", negotiate(context, new DelegatingSocketAdapter(new ConscryptSocketProvider())));
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
        // A Conscrypt socket is rejected by the BouncyCastle provider, so each provider accepts
        // only its own socket class.
        assertFalse(new BouncyCastleSocketProvider().isSupported(socket));
    }

    @Test
    public void reflectiveAdapterNegotiatesOnTheSocketClassItIsBoundTo() throws Exception {
        // The adapter is bound by class to Conscrypt's socket, factory and parameter classes, so
        // it negotiates there and rejects a BouncyCastle socket.
        SocketAdapter adapter = new ReflectiveSocketAdapter(Class.forName("org.conscrypt.OpenSSLSocketImpl"),
                Class.forName("org.conscrypt.OpenSSLSocketFactoryImpl"), Class.forName("org.conscrypt.SSLParametersImpl"));
        assertEquals("http/1.1", negotiate(context(Conscrypt.newProvider()), adapter));
        SSLSocket bcSocket = (SSLSocket) context(BOUNCY_CASTLE).getSocketFactory().createSocket();
        assertFalse(adapter.isSupported(bcSocket));
    }

    /** An SSLContext of the provider that holds a fresh self-signed key and trusts it. */
    private static SSLContext context(Provider provider) throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X509V1CertificateGenerator generator = new X509V1CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(new X500Principal("CN=localhost"));
        generator.setSubjectDN(new X500Principal("CN=localhost"));
        // Validity begins a minute in the past and ends an hour ahead, so small clock differences
        // do not reject the certificate during the test.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        generator.setPublicKey(pair.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        Certificate certificate = generator.generate(pair.getPrivate());
        char[] password = "test".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store before the entries are added.
        store.load(null, null);
        store.setKeyEntry("key", pair.getPrivate(), password, new Certificate[] {certificate});
        // The same certificate is stored as the server's key and as a trusted entry. Client and
        // server built from one context therefore accept each other.
        store.setCertificateEntry("trusted", certificate);
        // A BouncyCastle server asks its key manager for key types such as "EC/secp256r1" that
        // only BouncyCastle's own key manager knows; Conscrypt takes the JDK's.
        KeyManagerFactory keys = provider == BOUNCY_CASTLE ? KeyManagerFactory.getInstance("X.509", provider)
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS", provider);
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Configures a client socket through the adapter, shakes hands and returns what it selected. */
    private static String negotiate(SSLContext context, SocketAdapter adapter) throws Exception {
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serving = new Thread(() -> {
                try (SSLSocket accepted = (SSLSocket) server.accept()) {
                    // The server side gets no peer host and only http/1.1, which fixes the outcome
                    // whatever the client offers.
                    adapter.configureProtocols(accepted, null, Arrays.asList("http/1.1"));
                    // The first write forces the server handshake. The following read waits for
                    // the client's byte, so the socket stays open until the client has read.
                    accepted.getOutputStream().write(1);
                    accepted.getInputStream().read();
                } catch (Exception e) {
                    // A failure here ends only this thread; the client then sees it as a read that
                    // does not return 1.
                    throw new IllegalStateException(e);
                }
            });
            serving.start();
            try (SSLSocket client = (SSLSocket) context.getSocketFactory()
                    .createSocket(server.getInetAddress(), server.getLocalPort())) {
                adapter.configureProtocols(client, "localhost", PROTOCOLS);
                // Reading the server's byte completes the client handshake, so the selected
                // protocol is known before getSelectedProtocol is called.
                assertEquals(1, client.getInputStream().read());
                client.getOutputStream().write(1);
                // join waits until the server thread has read the reply and closed its socket, so
                // no thread outlives the server socket.
                serving.join();
                return adapter.getSelectedProtocol(client);
            }
        }
    }
}
