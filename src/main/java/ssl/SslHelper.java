/*
 * Keeps two process-wide TLS settings, fixed once when the class loads: the platform's default
 * X509 trust manager and the default HTTPS host name verifier. getSslContext builds a new TLS
 * context from that trust manager on each call; callers get null, not an exception, when no trust
 * manager was found or the context cannot be set up.
 */
package ssl;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS set-up of the API client: the platform's trust manager and host name check, and a TLS
 * context built on them (null if the platform gives none).
 */
public class SslHelper {

    /**
     * Set during class initialisation, so a failure there is printed once and the field stays null
     * for the life of the process.
     */
    public static final X509TrustManager trustManager = platformTrustManager();

    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static SSLContext getSslContext() {
        if (trustManager == null) {
            return null;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered, and a null random
            // source lets the platform pick its default.
            context.init(null, new TrustManager[] {trustManager}, null);
            return context;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // Only the first X509 manager is returned; if none is listed, the method falls through
            // to null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
