/*
 * Encrypts and decrypts text with DES. The constructor builds one key from the text's bytes and
 * sets up a cipher for each direction. encrypt turns text into bytes, encrypts them and writes the
 * result as hex. decrypt goes back through fromHex and the decrypt cipher.
 */
package app.crypto2;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import security.CryptoProvider;

/** DES cipher keyed by the first eight bytes of a text key; cipher text is written as hex. */
public class DesCipher {

  public final String name;

  public Cipher encryptCipher;

  public Cipher decryptCipher;

  /**
   * Both ciphers are set up once and reused. doFinal returns a cipher to its initialised state, so
   * later calls need no new init.
   */
  public DesCipher(String keyText) throws Exception {
    name = "speed";
    Security.addProvider(new CryptoProvider());
    Key key = buildKey(keyText.getBytes());
    encryptCipher = Cipher.getInstance("DES");
    encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    decryptCipher = Cipher.getInstance("DES");
    decryptCipher.init(Cipher.DECRYPT_MODE, key);
  }

  public String toHex(byte[] bytes) throws Exception {
    StringBuffer buffer = new StringBuffer(bytes.length * 2);
    for (byte b : bytes) {
      // Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes 255 and prints as ff,
      // not as a negative number.
      int value = b & 0xFF;
      // Pads one-digit values so every byte takes two characters: 10 gives 0a, not a.
      if (value < 16) buffer.append("0");
      buffer.append(Integer.toString(value, 16));
    }
    return buffer.toString();
  }

  public String decrypt(String hex) throws Exception {
    // The bytes become text in the platform default charset, the same one encrypt uses to get
    // bytes, so a round trip relies on both sides sharing it.
    return new String(decryptBytes(fromHex(hex)));
  }

  public byte[] decryptBytes(byte[] bytes) throws Exception {
    return decryptCipher.doFinal(bytes);
  }

  public String encrypt(String text) throws Exception {
    return toHex(encryptBytes(text.getBytes()));
  }

  public byte[] encryptBytes(byte[] bytes) throws Exception {
    return encryptCipher.doFinal(bytes);
  }

  // Only the first eight bytes are used; shorter keys are padded with zeros.
  public final Key buildKey(byte[] keyBytes) throws Exception {
    byte[] keyData = new byte[8];
    for (int i = 0; i < keyBytes.length && i < 8; i++) {
      keyData[i] = keyBytes[i];
    }
    return new SecretKeySpec(keyData, "DES");
  }

  /**
   * Expects an even number of hex digits, two per byte: "0aff" gives 10 and then -1 after the
   * cast. With an odd count, the last pair reads past the end and throws.
   */
  public byte[] fromHex(String hex) throws Exception {
    byte[] chars = hex.getBytes();
    byte[] bytes = new byte[chars.length / 2];
    for (int i = 0; i < chars.length; i += 2) {
      bytes[i / 2] = (byte) Integer.parseInt(new String(chars, i, 2), 16);
    }
    return bytes;
  }
}
