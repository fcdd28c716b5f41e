/*
 * Supplies TLS sockets to the Apache HTTP client from its own SSLContext, whose trust manager
 * forwards each client and server check and the issuer list to the platform's default X509 trust
 * manager. The constructor builds that context, and both createSocket overrides then draw their
 * sockets from it; the KeyStore argument goes only to the superclass.
 */
package app.response;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	
	/**
	 * Created during field initialisation, before the constructor body runs; getInstance throws
	 * NoSuchAlgorithmException if TLS is unavailable, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(keyStore);

		// Certificate checks are delegated to the platform's default trust store.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		// Takes the first manager the factory returns; the cast throws ClassCastException if that
		// entry is not an X509TrustManager.
		final X509TrustManager systemTrust = (X509TrustManager) factory.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				systemTrust.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				systemTrust.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return systemTrust.getAcceptedIssuers();
			}
		};

		// Null key managers mean no client certificate is offered; a null SecureRandom makes the
		// context use its default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * Layers TLS over an already created socket; with autoClose true, closing the TLS socket also
	 * closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
