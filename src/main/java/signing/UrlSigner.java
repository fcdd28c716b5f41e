/*
 * Signs API URLs by merging an app id, a millisecond timestamp and the URL's query parameters,
 * rebuilding the URL with them, then hashing the sorted parameters plus the version-stripped path,
 * optional JSON body and app secret into an MD5 sign appended as the last query parameter. The
 * encoding, sorting, path-stripping and hashing helpers are each used by signRequest.
 */
package signing;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import settings.AppSettings;

public class UrlSigner {
    public static final String API_VERSION_PATH = File.separator + "v2";

    public static String md5Hex(String key) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = key.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
            // characters; for byte 0xAB the sign-extended int shifted right and masked yields 0xA,
            // then the low mask yields 0xB, giving "ab".
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on failure, which signRequest would append as the text "null".
            return null;
        }
    }

    public static String stripApiVersion(Uri uri) {
        String url = uri.getPath();

        List<String> segments = uri.getPathSegments();

        if (segments != null && segments.size() > 0) {
            String version = segments.get(0);

            //检查url是否带有VERSION，没有的话就不用出来
            if (API_VERSION_PATH.substring(1).equals(version)) {
                // Cuts everything up to and including the leading "/v2", e.g. "/v2/user/info"
                // becomes "/user/info"; paths whose first segment is not v2 are returned
                // unchanged.
                url = url.substring(url.indexOf(API_VERSION_PATH) + API_VERSION_PATH.length());
            }
        }

        return url;
    }

    public static String signRequest(Uri uri, String jsonData) {
        HashMap<String, String> hashMap = new HashMap<>();


        hashMap.put("appId", AppSettings.getInstance().getAppId());
        hashMap.put("timestamp", System.currentTimeMillis() + "");

        // Query values come back decoded and override appId or timestamp if the URL already
        // carries those names.
        Set<String> queryStrings = uri.getQueryParameterNames();

        if (queryStrings != null) {
            Iterator<String> iterator = queryStrings.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = uri.getQueryParameter(key);
                    hashMap.put(key, value);
                }
            }
        }


        // Rebuilding puts every map entry, encoded, into the URL's query, replacing the original
        // query and dropping any fragment; path and jsonData are added afterwards, so they are
        // signed but never sent as parameters.
        uri = appendParams(uri, hashMap);


        String path = stripApiVersion(uri);
        if (!TextUtils.isEmpty(path)) {
            hashMap.put("path", urlEncode(path));
        }

        if (!TextUtils.isEmpty(jsonData)) {
            hashMap.put("jsonData", urlEncode(jsonData));
        }

        List<Map.Entry<String, String>> list = sortedEntries(hashMap);

        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {
            String seperator = "";

            if (i != 0) {
                seperator = "&";
            }

            Map.Entry<String, String> entry = list.get(i);
            // Query values are signed in decoded form while path and jsonData are signed
            // URL-encoded.
            stringBuffer.append(seperator + entry.getKey() + "=" + entry.getValue());
        }

        stringBuffer.append(AppSettings.getInstance().getAppSecret());

        String sign = md5Hex(stringBuffer.toString());

        // The map always holds appId and timestamp, so the rebuilt URL has a query and "&sign=" is
        // a valid continuation.
        return uri.toString() + "&sign=" + sign;
    }

    public static String signUrl(String url) {
        return signUrlWithData(url, null);
    }

    public static String signUrlWithData(String url, String jsonData) {
        return signRequest(Uri.parse(url), jsonData);
    }

    public static List<Map.Entry<String, String>> sortedEntries(HashMap<String, String> hashMap) {
        List<Map.Entry<String, String>> infoIds =
                new ArrayList<>(hashMap.entrySet());

        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            // String.compareTo is case-sensitive, so uppercase keys sort before all lowercase
            // ones.
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        return infoIds;
    }

    public static String urlEncode(String value) {
        String encoded = "";

        // Null or empty input yields an empty string; otherwise URLEncoder turns spaces into "+"
        // and "/" into "%2F".
        if (TextUtils.isEmpty(value)) {
            return encoded;
        }

        try {
            String temp = new String(value.getBytes(), StandardCharsets.UTF_8);
            encoded = URLEncoder.encode(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encoded = value;
        }

        return encoded;
    }

    public static Uri appendParams(Uri uri, HashMap<String, String> hashMap) {
        String seperator = "";

        StringBuffer stringBuffer = new StringBuffer();
        boolean first = true;

        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            seperator = first ? "" : "&";
            first = false;
            stringBuffer.append(seperator + entry.getKey() + "=" + urlEncode(entry.getValue()));
        }

        // The query is replaced wholesale, entries appear in HashMap iteration order, and an empty
        // map leaves a trailing "?".
        return Uri.parse(
                uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + stringBuffer
        );
    }
}
