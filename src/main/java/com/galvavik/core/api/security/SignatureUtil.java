/*
 * Builds a signed request URL from an endpoint and a URI template. buildURL fills path
 * placeholders from the params, turns the remaining params into an encoded query string, asks
 * RequestUtil for the canonical string to sign, and lets a Sign callback append the signature
 * fields. signWithMD5 and signWithSHA1 differ only in that callback. Each instance creates its own
 * three helper objects.
 */
package com.galvavik.core.api.security;

import com.galvavik.services.api.util.URLUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureUtil {
    private static final Logger log = LoggerFactory.getLogger(SignatureUtil.class);


    private MD5SecurityUtil md5SecurityUtil = new MD5SecurityUtil();
    private SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();
    private RequestUtil requestUtil = new RequestUtil();


    /**
     * The params map is changed in place: appId and the current timestamp are added and overwrite
     * any caller values under those keys. Example: uri "order/{id}" with id=7 and page=2 gives the
     * path "/order/7", and only page, appId and timestamp go into the query and the signed map, in
     * HashMap iteration order.
     */
    private String buildURL(String endpoint, String appId, String uri, Map<String,String> params, String prefix,Sign sign) {

        if(!uri.startsWith("/")){
            uri = "/" + uri;
        }

        if(params == null){
            params = new HashMap<String, String>();
        }
        params.put("appId",appId);
        params.put("timestamp",String.valueOf(System.currentTimeMillis()));

        StringBuilder builder = new StringBuilder();
        builder.append(endpoint);
        Map<String,String> paramMap = new HashMap<String, String>();

        StringBuilder paramString = new StringBuilder();

        // A key whose "{key}" placeholder appears in the path is substituted raw, without URL
        // encoding. It is left out of both the query and the signed parameters.
        for(String key : params.keySet()){
            if(uri.indexOf("{" + key + "}") > -1){
                uri = uri.replace("{" + key + "}",params.get(key));
            }else{
                try{
                    String p = URLEncoder.encode(params.get(key),"utf-8");
                    paramString.append(key).append("=").append(p).append("&");
                    paramMap.put(key,params.get(key) );
                }catch(Exception e){
                    log.info("encode error");
                }
            }
        }
        String sortedString = requestUtil.buildOrderedParamStr(appId, uri, paramMap, prefix);

        // The sign fields are appended after the other query pairs and are not part of the signed
        // string.
        sign.appendSign(sortedString, paramString);

        // Drops a trailing slash from the endpoint, because uri now always begins with one.
        if (endpoint.endsWith("/")){
            builder.deleteCharAt(builder.length()-1);
        }
        builder.append(uri);

        int pLen = paramString.length();
        if (pLen > 0) {
            builder.append("?");
            // Every pair ends with '&', so the last character is cut off.
            builder.append(paramString.toString().substring(0, pLen - 1));
        }


        log.info("url after sign: {}", builder.toString());

        return builder.toString();

    }


    /**
     * appKey becomes the prefix passed to buildOrderedParamStr, and securityKey is the secret
     * appended to the content before MD5 hashing.
     */
    public String signWithMD5(String endpoint, final String appId, String uri, Map<String, String> params, String appKey, String securityKey){
        final String md5Key = securityKey;
        return buildURL(endpoint, appId, uri, params, appKey, new Sign() {
            @Override
            public void appendSign(String content, StringBuilder builder) {
                String sign = md5SecurityUtil.sign(content, md5Key);
                builder.append("sign").append("=").append(URLUtils.encodeURIComponent(sign)).append("&");
            }
        });
    }

    /**
     * securityKey must be a Base64 PKCS#8 RSA private key. This variant also adds a signType pair
     * after the sign pair.
     */
    public String signWithSHA1(String endpoint, final String appId, String uri, Map<String, String> params, String appKey, String securityKey){
        final String sha1Key = securityKey;
        return buildURL(endpoint, appId, uri, params, appKey, new Sign() {
            @Override
            public void appendSign(String content, StringBuilder builder) {
                String sign = sha1WithRSAUtil.sign(content, sha1Key);
                log.info("sign with SHA1 {} {}",content, sign);
                builder.append("sign").append("=").append(URLUtils.encodeURIComponent(sign)).append("&");
                builder.append("signType").append("=").append(RequestUtil.SignType.SHA1WITHRSA).append("&");
            }
        });
    }


    private interface Sign{
        void appendSign(String sortedString, StringBuilder builder);
    }



}
