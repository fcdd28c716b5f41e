/*
 * Signs content by taking the MD5 digest of the content with the shared key appended, and verifies
 * a signature by computing that digest again and comparing the two strings byte for byte.
 */
package com.galvavik.core.api.security;

import com.galvavik.core.util.MD5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MD5SecurityUtil{

    private final static Logger logger = LoggerFactory.getLogger(MD5SecurityUtil.class);

    public String sign(String content, String key) {
        return MD5Util.MD5(content + key);
    }

    public boolean verify(String content, String key, String sign) {
        logger.debug("data={},sign={}",content,sign);
        String validateSign = MD5Util.MD5(content + key);
        // A null computed digest or a null sign gives false before any comparison. The comparison
        // works on the UTF-8 bytes, so the letter case of the digest must match exactly.
        if (validateSign == null || sign == null) {
            return false;
        }
        return MessageDigest.isEqual(validateSign.getBytes(StandardCharsets.UTF_8),
                sign.getBytes(StandardCharsets.UTF_8));
    }

}
