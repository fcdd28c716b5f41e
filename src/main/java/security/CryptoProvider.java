package security;

import java.security.Provider;

/**
 * The security provider that the DES ciphers register before they ask for "DES"; the platform's
 * own providers supply the algorithm.
 */
public class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("CryptoProvider", 1.0, "DES for the request and chat ciphers");
    }
}
