/*
 * Wraps two DES ciphers built from one key string, one for encryption and one for decryption, and
 * exchanges data as lowercase hex text. Strings become bytes through the platform default charset
 * in both directions.
 */
package crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import security.CryptoProvider;

class DesCipher {
    private final String secretWord = "speed";
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public DesCipher(String secretKey) throws Exception {
        Security.addProvider(new CryptoProvider());
        Key keyBuild = buildKey(secretKey.getBytes());
        this.encryptCipher = Cipher.getInstance("DES");
        // Mode 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE; "DES" with no mode or
        // padding uses the provider's default transformation.
        this.encryptCipher.init(1, keyBuild);
        this.decryptCipher = Cipher.getInstance("DES");
        this.decryptCipher.init(2, keyBuild);
    }

    public String decryptHex(String strIn) throws Exception {
        return new String(decrypt(hexToBytes(strIn)));
    }

    public String encryptToHex(String strIn) throws Exception {
        return bytesToHex(encrypt(strIn.getBytes()));
    }

    public byte[] hexToBytes(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[(iLen / 2)];
        for (int i = 0; i < iLen; i += 2) {
            // Each pair of characters is parsed as one base-16 byte, so "0aff" gives the bytes 10
            // and -1.
            arrOut[i / 2] = (byte) Integer.parseInt(new String(arrB, i, 2), 16);
        }
        return arrOut;
    }

    public String bytesToHex(byte[] arrB) throws Exception {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Negative bytes are shifted by 256 so -1 prints as ff; values under 16 get a leading
            // zero, so 10 prints as 0a.
            while (intTmp < 0) {
                intTmp += 256;
            }
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    public byte[] encrypt(byte[] arrB) throws Exception {
        return this.encryptCipher.doFinal(arrB);
    }

    public byte[] decrypt(byte[] arrB) throws Exception {
        return this.decryptCipher.doFinal(arrB);
    }

    private Key buildKey(byte[] arrBTmp) throws Exception {
        // Only the first 8 key bytes are used, and shorter keys are padded with zero bytes.
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, "DES");
    }
}
