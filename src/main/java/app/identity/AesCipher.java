/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key hashed from a seed the caller
 * supplies, and passes cipher text as uppercase hex. encrypt() puts a random IV before the cipher
 * text and hex-encodes both; decrypt() reverses this by reading the IV from the first block. Both
 * public methods return null, not an exception, when any step fails.
 */
package app.identity;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    // Hex-encoded AES key, stored as ASCII bytes; deriveKey takes the key from the seed instead
    public static byte[] keyData = new byte[]{(byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};

    /**
     * Writes one byte as two uppercase hex digits; masking with 15 removes the sign extension of
     * negative bytes, e.g. -1 (0xFF) gives "F" and then "F".
     */
    private static void appendHexByte(StringBuffer stringBuffer, byte b) {
        String str = "0123456789ABCDEF";
        int i = (b >> 4) & 15;
        stringBuffer.append(str.charAt(i));
        stringBuffer.append(str.charAt(b & 15));
    }

    /**
     * Returns null for bad hex, input shorter than one block, a wrong seed that fails the padding
     * check, or any other exception; the result is decoded with the platform default charset.
     */
    public static String decrypt(String seed, String hexText) {
        byte[] data;
        String result = null;
        try {
            data = decryptAes(deriveKey(seed.getBytes()), hexToBytes(hexText));
        } catch (Exception unused) {
            data = null;
        }
        if (data != null) {
            result = new String(data);
        }
        return result;
    }

    private static byte[] decryptAes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        String str = "AES/CBC/PKCS5Padding";
        // Mode 2 passed to init below is Cipher.DECRYPT_MODE; mode 1 in encryptAes is
        // ENCRYPT_MODE.
        Cipher instance = Cipher.getInstance(str);
        // The first block is the IV that encryptAes put before the cipher text
        instance.init(2, secretKeySpec, new IvParameterSpec(data, 0, instance.getBlockSize()));
        // Only the bytes after the IV are decrypted; input shorter than one 16-byte AES block
        // makes this throw.
        return instance.doFinal(data, instance.getBlockSize(), data.length - instance.getBlockSize());
    }

    /**
     * Returns the hex of IV plus cipher text, or null on failure; e.g. a 5-byte plain text pads to
     * one 16-byte block, giving 32 bytes and 64 hex digits. The IV is random, so the same input
     * encrypts differently on each call.
     */
    public static String encrypt(String seed, String plainText) {
        byte[] data;
        String result = null;
        try {
            data = encryptAes(deriveKey(seed.getBytes()), plainText.getBytes());
        } catch (Exception unused) {
            data = null;
        }
        if (data != null) {
            result = bytesToHex(data);
        }
        return result;
    }

    private static byte[] encryptAes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        String str = "AES/CBC/PKCS5Padding";
        Cipher instance = Cipher.getInstance(str);
        // A random IV for each message, written before the cipher text
        byte[] iv = new byte[instance.getBlockSize()];
        new SecureRandom().nextBytes(iv);
        instance.init(1, secretKeySpec, new IvParameterSpec(iv));
        // The array starts as the IV followed by zeros up to the full length, and doFinal writes
        // the cipher text into it just after the IV.
        byte[] result = Arrays.copyOf(iv, iv.length + instance.getOutputSize(data.length));
        instance.doFinal(data, 0, data.length, result, iv.length);
        return result;
    }

    // The key is the SHA-256 digest of the seed
    private static byte[] deriveKey(byte[] seed) throws Exception {
        // SHA-256 yields 32 bytes, so AES-256 is used; the seed's bytes come from the default
        // charset.
        return MessageDigest.getInstance("SHA-256").digest(seed);
    }

    /**
     * Reads pairs of hex digits in either case; an odd-length string loses its last digit, e.g.
     * "0aFF1" gives {10, -1}, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bytes[i] = Integer.valueOf(str.substring(i2, i2 + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Null gives an empty string; otherwise each byte becomes two uppercase digits, e.g. {10, -1}
     * gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        String str = "";
        if (bytes == null) {
            return str;
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            appendHexByte(stringBuffer, b);
        }
        return stringBuffer.toString();
    }
}
