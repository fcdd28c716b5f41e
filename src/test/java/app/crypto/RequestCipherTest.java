package app.crypto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The request layers' DES ciphers agree: a request body encrypted by one (app.crypto2, whose decrypt is its encryption, as the
 * form requests send jsonstr) reads back through the others (crypto.DesUtil for the retrofit
 * replies, DesCrypto for the Gson reply converter, whose encrypt is its decryption).
 */
public class RequestCipherTest {

    @Test
    public void oneKeyReadsBackThroughEveryCipher() throws Exception {
        String body = "{\"data\":{\"uid\":10001,\"nickname\":\"主播\"}}";
        String hex = app.crypto2.DesUtil.decrypt(body, "12345678");

        assertEquals(body, crypto.DesUtil.decrypt(hex, "12345678"));
        assertEquals(body, DesCrypto.encrypt(hex, "12345678"));
        assertEquals(hex, DesCrypto.decrypt(body, "12345678"));
    }
}
