/*
 * Builds signed query strings and fetches the body of a URL with a plain GET. A query string sorts
 * its parameters by name, URL-encodes each value, appends the time, and then appends a hash of all
 * that text plus the salt, upper-cased. The two static helpers share no state.
 */
package com.quasator.upload.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The video service's signed query strings (parameters sorted by name, with the time and a hash
 * of both keyed by the API key) and plain GET requests.
 */
public class RetriveUtil {

    /**
     * Keys go in as given and only values are encoded. For example, {b=2, a="x y"} with time 5
     * gives "a=x+y&b=2&time=5", and the hash is taken over "a=x+y&b=2&time=5&salt=" followed by
     * the salt. An empty map yields "&time=5&hash=…".
     */
    public static String createHashedQueryString(Map<String, String> parameters, long time, String salt) {
        StringBuilder query = new StringBuilder();
        // Copying into a TreeMap orders the pairs by key whatever the order of the caller's map,
        // so the same parameters always give the same string and hash.
        for (Map.Entry<String, String> entry : new TreeMap<>(parameters).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        String timed = query + "&time=" + time;
        return timed + "&hash=" + Md5Encrypt.md5(timed + "&salt=" + salt).toUpperCase();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty value. URLEncoder turns spaces into '+' and escapes
            // other reserved characters.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body of a GET of spec, or null when the request fails.
     */
    public static String HttpRetrieve(String spec, int timeout) {
        // The timeout is in milliseconds and applies both to connecting and to each read.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(spec).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // getInputStream throws an IOException for a failed connection or an HTTP error
            // status, and the catch turns that into a null result.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until end of stream in 4 KB chunks, so a body of any length is collected whole
            // before it is decoded as UTF-8.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, releasing the connection once the body has
            // been read or the request has failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
