package app.crypto2;

/**
 * Static shortcuts for DES with a text key and hex cipher text. The names are the reverse of what
 * they do, as all their callers use them: decrypt seals a request's text, encrypt opens a reply.
 */
public class DesUtil {

  public static String decrypt(String text, String key) throws Exception {
    return new DesCipher(key).encrypt(text);
  }

  public static String encrypt(String hex, String key) throws Exception {
    return new DesCipher(key).decrypt(hex);
  }
}
