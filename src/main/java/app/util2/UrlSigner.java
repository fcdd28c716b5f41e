/*
 * Produces a request URL that carries a sign parameter, computed as an MD5 hex digest over sorted
 * parameters. buildSignedUrl merges fixed appId and timestamp values with the URL's query and
 * rebuilds the URL with all of them encoded. It then adds the path after any leading v2 segment,
 * and the optional JSON body, to the signing set only. The signing string joins the sorted
 * key=value pairs with & and appends a fixed key before hashing; signUrl, sign and signGetUrl all
 * lead into buildSignedUrl.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlSigner {
    public static final String PATH_PREFIX = File.separator + "v2";

    /**
     * Hashes the platform-default bytes of data and writes two lowercase hex digits per byte, 32
     * characters in all; returns null if hashing fails.
     */
    public static String md5Hex(String data) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = data.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens to a sign-extended int, so the mask keeps only the high nibble:
                // 0xAB gives 'a' here and 'b' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getRelativePath(Uri uri) {
        String strUri = uri.getPath();
        List<String> segments = uri.getPathSegments();
        // Strips the first /v2 when the first segment is v2, so /v2/user/info becomes /user/info;
        // other paths are returned whole.
        if (segments != null && segments.size() > 0 && "v2".equals(segments.get(0))) {
            int startIndex = strUri.indexOf(PATH_PREFIX) + PATH_PREFIX.length();
            return strUri.substring(startIndex);
        }
        return strUri;
    }

    public static String buildSignedUrl(Uri uri, String jsonData) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", "YOUR_APP_ID");
        // The millisecond timestamp makes each call's signature differ. Query parameters read next
        // overwrite appId or timestamp if they share a name, and for a repeated name only its
        // first value is kept.
        params.put("timestamp", System.currentTimeMillis() + "");
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            Iterator<String> iterator = paramNames.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String paramName = iterator.next();
                    params.put(paramName, uri.getQueryParameter(paramName));
                }
            }
        }
        // The rebuilt URI drops the original query and fragment and carries every parameter
        // encoded, in HashMap iteration order; that order does not affect the signature because
        // signing sorts.
        uri = appendParams(uri, params);
        String strUri = getRelativePath(uri);
        if (!TextUtils.isEmpty(strUri)) {
            params.put("path", urlEncode(strUri));
        }
        if (!TextUtils.isEmpty(jsonData)) {
            params.put("jsonData", urlEncode(jsonData));
        }
        List<Map.Entry<String, String>> entries = sortedEntries(params);

        StringBuffer paramsValue = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            String prefix = (i == 0) ? "" : "&";
            Map.Entry<String, String> entry = entries.get(i);
            paramsValue.append(prefix + entry.getKey() + "=" + entry.getValue());
        }
        // The key is appended directly after the last value with no separator.
        paramsValue.append("YOUR_SIGN_KEY");
        // The rebuilt URI always has a query, so & is the right joiner for sign.
        return uri.toString() + "&sign=" + md5Hex(paramsValue.toString());
    }

    public static String signUrl(String url) {
        return signUrl(url, null);
    }

    public static String signUrl(String url, String jsonData) {
        return buildSignedUrl(Uri.parse(url), jsonData);
    }

    /**
     * Orders entries by String.compareTo on keys, so uppercase letters sort before lowercase.
     */
    public static List<Map.Entry<String, String>> sortedEntries(HashMap<String, String> params) {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });
        return entries;
    }

    /**
     * Empty or null input gives an empty string; URLEncoder writes spaces as + and / as %2F.
     */
    public static String urlEncode(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        try {
            return URLEncoder.encode(new String(param.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    public static Uri appendParams(Uri uri, HashMap<String, String> params) {
        StringBuffer paramsBuffer = new StringBuffer();
        boolean isFirst = true;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            String prefix = isFirst ? "" : "&";
            isFirst = false;
            Map.Entry<String, String> entry = iterator.next();
            paramsBuffer.append(prefix + urlEncode(entry.getKey()) + "=" + urlEncode(entry.getValue()));
        }

        // Only scheme, authority and path are kept from the input URI, followed by the encoded
        // parameters joined with &.
        String strUri = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + paramsBuffer;
        return Uri.parse(strUri);
    }

    public static String sign(String url, String jsonData) {
        return signUrl(url, jsonData);
    }

    public static String signGetUrl(String url) {
        return signUrl(url);
    }
}
