package app.crypto2;

/**
 * Static shortcuts for DES with a text key and hex cipher text, named as their callers use them:
 * decrypt turns a request's text into hex, encrypt reads a hex reply back into text.
 */
public class DesUtil {

  public static String decrypt(String text, String key) throws Exception {
    return new DesCipher(key).encrypt(text);
  }

  public static String encrypt(String hex, String key) throws Exception {
    return new DesCipher(key).decrypt(hex);
  }
}
