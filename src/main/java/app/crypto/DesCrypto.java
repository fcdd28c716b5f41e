package app.crypto;

public class DesCrypto {

    /**
     * 解密
     *
     * @param encodeString
     *            需要解密的字符串
     * @param encryptKey
     *            加密的key
     * @throws Exception
     */
    public static String encrypt(String encodeString, String encryptKey) throws Exception {
        DesCipher des = new DesCipher(encryptKey);// 自定义密钥
        return des.decryptHex(encodeString); // 执行解密操作
    }

    /**
     * 加密
     *
     * @param decodeString
     *            需要加密的字符串
     * @param encryptKey
     *            加密的key
     * @throws Exception
     */
    public static String decrypt(String decodeString, String encryptKey) throws Exception {
        DesCipher des = new DesCipher(encryptKey);// 自定义密钥
        return des.encryptToHex(decodeString);// 加密
    }

}
