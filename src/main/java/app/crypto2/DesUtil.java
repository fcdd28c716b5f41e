package app.crypto2;

/** Static shortcuts for DES with a text key and hex cipher text. */
public class DesUtil {

  public static String decrypt(String hex, String key) throws Exception {
    return new DesCipher(key).decrypt(hex);
  }

  public static String encrypt(String text, String key) throws Exception {
    return new DesCipher(key).encrypt(text);
  }
}
