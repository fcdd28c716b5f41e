/*
 * Static helpers that build a fresh DesCipher from the key string for every single encrypt or
 * decrypt call.
 */
package crypto;

public class DesUtil {
    public static String decrypt(String data, String str) throws Exception {
        return new DesCipher(str).decryptHex(data);
    }

    public static String encrypt(String data, String str) throws Exception {
        return new DesCipher(str).encryptToHex(data);
    }
}
