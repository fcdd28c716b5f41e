/*
 * Wraps DES encryption and decryption under one key built from a string, with hex text as the
 * transport form. The constructor registers CryptoProvider, derives an 8-byte key and initialises
 * one cipher per direction. encryptToHex runs bytes through encryptBytes and then toHex, and
 * decryptHex reverses this through hexToBytes and decryptBytes. Both ciphers sit in public fields
 * and are reused by every call.
 */
package app.crypto;

import java.security.Key;
import java.security.Security;

import security.CryptoProvider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public final String SALT = "speed";
    // DES算法中的一个对象，用于加密用
    public Cipher encryptCipher = null;
    // DES算法中的一个对象，用于解密用
    public Cipher decryptCipher = null;

    public DesCipher(String strKey) throws Exception {
        // Security中添加一个算法的实现
        Security.addProvider(new CryptoProvider());
        // The key bytes come from strKey.getBytes(), which uses the platform default charset.
        Key key = buildKey(strKey.getBytes());

        encryptCipher = Cipher.getInstance("DES");
        // 初始话这个算法的加密类
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        // 初始话这个算法的解密类
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    // 将byte数组转换为表示16进制值的字符串， // 如：byte[]｛8，18｝ 转换为：0812，和 hexToBytes(String strHex)
    // 函数相反
    public String toHex(byte[] arrB) throws Exception {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer buffer = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            // 把负数转换为正数
            int intTmp = arrB[i];
            // A byte widened to int lies in -128..127, so one addition of 256 maps it into 0..255;
            // for example byte -1 becomes 255 and is written as "ff".
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // 小于0F的数需要在前面补0
            if (intTmp < 16) {
                buffer.append("0");
            }
            String strHex = Integer.toString(intTmp, 16);
            buffer.append(strHex);
        }
        return buffer.toString();
    }

    /**
     * 解密 以16进制传输的加密字符串，然后再对它进行解密
     *
     * @param buf
     *            String
     * @return String
     * @throws java.lang.Exception
     */
    public String decryptHex(String buf) throws Exception {
        return new String(decryptBytes(hexToBytes(buf)));
    }

    // 将表示十六进制值的字符串转换为byte数组， // 和 toHex(byte[] arrB) 互为可逆的转换过程
    public byte[] hexToBytes(String strHex) throws Exception {
        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] buffer = strHex.getBytes();
        int len = buffer.length;
        byte[] baKeyword = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            String strByte = new String(buffer, i, 2);
            // Each pair is parsed in base 16 and then cast to byte, so "ff" parses to 255 and is
            // stored as -1, which toHex turns back into "ff".
            baKeyword[i / 2] = (byte) Integer.parseInt(strByte, 16);
        }
        return baKeyword;
    }

    /**
     * 解密
     *
     * @param buf
     *            byte[]
     * @return byte[]
     * @throws java.lang.Exception
     */
    public byte[] decryptBytes(byte[] buf) throws Exception {
        return decryptCipher.doFinal(buf);
    }

    /**
     * 加密以16进制表示
     *
     * @param text
     *            String
     * @return String
     * @throws java.lang.Exception
     */
    public String encryptToHex(String text) throws Exception {
        return toHex(encryptBytes(text.getBytes()));
    }

    /**
     * 加密
     *
     * @param buf
     *            byte[]
     * @return byte[]
     * @throws java.lang.Exception
     */
    public byte[] encryptBytes(byte[] buf) throws Exception {
        return encryptCipher.doFinal(buf);
    }

    /**
     * 根据提供的字节数组生成一个密钥
     *
     * @param bytes
     *            用于生成密钥的字节数组
     * @return 一个密钥
     */
    public final Key buildKey(byte[] bytes) throws Exception {
        byte b[] = new byte[8];
        // Copies at most the first 8 bytes, which is the DES key length. A shorter input leaves
        // the remaining bytes zero, and a longer one is cut, so the strings "abcdefgh" and
        // "abcdefghXYZ" give the same key.
        for (int i = 0; i < bytes.length && i < b.length; i++) {
            b[i] = bytes[i];
        }
        return new SecretKeySpec(b, "DES");
    }
}
