/*
 * Generates RSA key pairs as Base64 text and signs or verifies strings with SHA1WithRSA. Keys move
 * between methods as Base64 text: keyGen emits the PKCS#8 private and X.509 public encodings, sign
 * decodes a private key through getPrivateKey, and verify decodes a public key through
 * getPublicKey. Signatures are Base64 text going out and coming in. The class keeps no per-call
 * state in fields, only a static logger.
 */
package com.galvavik.core.api.security;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SHA1WithRSAUtil {


    private static final Logger log = LoggerFactory.getLogger(SHA1WithRSAUtil.class);

    /**
     * Base64-encodes the bytes and returns the encoding as text. The null branch is reachable only
     * if UTF-8 were unsupported, which the platform rules out.
     */
    private String byteToString(byte[] bytes) {
        byte[] encode = Base64.encodeBase64(bytes);
        try {
            return new String(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private byte[] stringToByte(String key) {
        return Base64.decodeBase64(key);
    }


    /**
     * Parses PKCS#8 DER bytes into an RSA private key. Any parse or provider failure is printed
     * and rethrown as IllegalArgumentException, so a caller gets either a key or an exception.
     */
    public PrivateKey getPrivateKey(byte[] key) {
        PrivateKey privateKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
            privateKey = keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("invalid private key", e);
        }
        return privateKey;
    }


    /**
     * The key spec is built from the bytes passed in, so they must already be a full X.509
     * encoding, such as the public half from keyGen. On any failure the stack trace is printed and
     * null is returned.
     */
    public PublicKey getPublicKey(byte[] key) {
        PublicKey publicKey = null;
        byte[] header = new byte[]{(byte) 0x30, (byte) 0x81,
                (byte) 0x9f, (byte) 0x30, (byte) 0x0d, (byte) 0x06,
                (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48,
                (byte) 0x86, (byte) 0xf7, (byte) 0x0d, (byte) 0x01,
                (byte) 0x01, (byte) 0x01, (byte) 0x05, (byte) 0x00,
                (byte) 0x03, (byte) 0x81, (byte) 0x8d, (byte) 0x00};

        try {
            byte[] bytesNew = new byte[22 + key.length];
            System.arraycopy(header, 0, bytesNew, 0, 22);
            System.arraycopy(key, 0, bytesNew, 22, key.length);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }


    /**
     * Returns a two-element array from a fresh 1024-bit pair: index 0 holds the Base64 PKCS#8
     * private key and index 1 holds the Base64 X.509 public key.
     */
    public String[] keyGen() {
        String[] keys = new String[2];
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        byte[] privateKeyBytes = privateKey.getEncoded();
        byte[] publicKeyBytes = publicKey.getEncoded();
        keys[0] = byteToString(privateKeyBytes);
        keys[1] = byteToString(publicKeyBytes);
        return keys;
    }


    /**
     * The content is turned into bytes with the platform default charset, so the signer and the
     * verifier must share that charset for non-ASCII text. Any failure, including a bad key,
     * surfaces as IllegalStateException with its cause attached.
     */
    public String sign(String content, String privateKey) {
        byte[] signed = null;
        try {
            byte[] privateKeyStringToByte = Base64.decodeBase64(privateKey);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(getPrivateKey(privateKeyStringToByte));
            signature.update(content.getBytes());
            signed = signature.sign();
        } catch (Exception e) {
            log.warn("sign failed {}",e.getMessage());
            throw new IllegalStateException("sign failed", e);
        }

        return byteToString(signed);
    }


    /**
     * Returns true only when the Base64 signature matches. A mismatch is logged, and any
     * exception, such as a null key from getPublicKey, is caught, logged and turned into false.
     */
    public boolean verify(String content, String publicKey, String sign) {
        try {

            PublicKey p = getPublicKey(Base64.decodeBase64(publicKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(p);
            signature.update(content.getBytes());
            if (signature.verify(stringToByte(sign))) {
                return true;
            }else{
               log.warn("verify failed");
            }
        } catch (Exception e) {
            log.warn("sign failed {}",e.getMessage());
        }
        return false;
    }
}
