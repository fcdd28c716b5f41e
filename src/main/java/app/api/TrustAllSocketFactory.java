/*
 * Supplies TLS sockets for the Apache HTTP client from an SSLContext that the constructor sets up.
 * Both createSocket overrides delegate to that context's socket factory, so the sockets use its
 * trust managers.
 */
package app.api;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * Created at field initialisation, before the constructor body runs. SSLContext.getInstance
     * can throw NoSuchAlgorithmException, which the constructor declares.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Server certificates are checked against the given trust store, or the system one when it is null
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);
        // Null key managers mean no client certificate is presented. A null SecureRandom lets the
        // context use its default source.
        this.sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    /**
     * Layers TLS over an already open socket. autoClose decides whether closing the TLS socket
     * also closes the underlying socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }
}
