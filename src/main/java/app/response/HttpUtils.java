/*
 * Sends the app's HTTP requests and turns every outcome into a string: either the server's reply
 * or a locally built JSON object of the form {"status":{code,message}} whose code is -1000. Each
 * public method builds its own Apache HttpClient with a fresh connection manager, adds headers
 * from ContextTracker.collectContextParams, sends the request and shuts the manager down in a
 * finally block. Payloads named jsonstr are encrypted with DesUtil before sending, and a reply
 * body that lacks a marker character or word is passed to DesUtil.decrypt. Every method except
 * postFile hands a successful reply to ContextTracker.storeContext. Only postFile registers its
 * request in the shared pendingPosts list, which cancelPending drains to abort uploads still in
 * flight.
 */
package app.response;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.util2.UrlSigner;
import app.common.XmppManager;
import app.tracking2.ContextTracker;
import crypto.DesUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from pendingPosts; each call is self-contained, so several threads may call
 * these methods at once, each with its own client and connection manager.
 */
public class HttpUtils {

    /**
     * Requests started by postFile and not yet finished. Every access synchronizes on the list
     * itself, so the add and remove in postFile and the drain in cancelPending never run at the
     * same time.
     */
    private static ArrayList<HttpPost> pendingPosts = new ArrayList<HttpPost>();

    /**
     * Uploads a required file under fileKey, an optional audio file under the part name "audio"
     * and the encrypted jsonstr, then returns the reply text or a local error JSON. A null,
     * missing or zero-length main file yields the http_photo error before anything is sent.
     */
    public static String postMultipartWithAudio(String url, File file, File audioFile,
            String jsonstr, String fileKey, Context context) {
        // UrlSigner.signUrl gets a null second argument here, whereas postEntity and putEntity
        // pass the request body.
        url = UrlSigner.signUrl(url, null);
        String result = null;
        // The connectivity check runs before any client is built, so an offline caller gets the
        // http_netnotconnect error at once and no connection manager is created.
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            // Every local error has this shape, e.g. {"status":{errorCodeKey:-1000,
            // errorMsgKey:"<localized text>"}}, with key names from ApiEndpoints. The code is
            // -1000 in every case, so callers can only tell offline, timeout, missing file and
            // other failures apart by the message.
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        DefaultHttpClient httpClient = null;
        try {
            // Registers https on port 443 and http on port 80 with the library's default socket
            // factories. A URL with any other scheme makes execute throw, and the generic catch
            // turns that into the http_exception error.
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // This client exists only to supply its default parameter set; the request itself goes
            // through the second client built on the same params object.
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            // The user agent is XmppManager.resource, the Android release and the device model
            // joined by underscores, e.g. resource "r", release "4.4" and model "Nexus" give
            // "r_4.4_Nexus".
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            // A new thread-safe manager per call means no connection is reused between calls. The
            // finally block shuts this manager down and with it any socket it opened.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            // The connect timeout and the socket read timeout both come from the shared system
            // setting in seconds, e.g. 30 becomes 30000 ms. Only a connect timeout reaches the
            // http_time_out branch; a read timeout is a SocketTimeoutException and lands in the
            // generic catch.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost postRequest = new HttpPost(url);
            // addHeaders returns the very request it was given, which is why the cast back to
            // HttpPost holds.
            HttpPost postClient = (HttpPost) addHeaders(postRequest);
            // Advertises gzip and deflate, but the reply handling below unwraps only a gzip
            // Content-Encoding; any other value is read as is.
            postClient.addHeader("Accept-Encoding", "gzip, deflate");
            MultipartEntity multiParts = new MultipartEntity();
            if (file != null && file.exists() && file.length() > 0) {
                FileBody filebody = new FileBody(file);
                multiParts.addPart(fileKey, filebody);
            } else {
                JSONObject obj = new JSONObject();
                JSONObject status = new JSONObject();
                try {
                    status.put(ApiEndpoints.errorCodeKey, -1000);
                    status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_photo));
                    obj.put("status", status);
                    return obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The audio part is optional and is left out without any error when the file is null,
            // absent or empty.
            if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
                FileBody fileBody = new FileBody(audioFile);
                multiParts.addPart("audio", fileBody);
            }
            // The caller's JSON text is replaced by its DesUtil ciphertext under Utils.getAesKey()
            // and sent as the UTF-8 text part "jsonstr".
            jsonstr = DesUtil.encrypt(jsonstr, Utils.getAesKey());
            multiParts.addPart("jsonstr", new StringBody(jsonstr, Charset.forName("UTF-8")));
            postClient.setEntity(multiParts);
            // Blocks the calling thread until the server replies, a timeout fires or an error
            // occurs, so on Android this must run off the main thread.
            HttpResponse response = httpClient.execute(postClient);

            // Only status 200 counts as success; any other code, such as 201 or 204, takes the
            // else branch and ends as the http_exception error.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1;
                // GzipDecodingEntity wraps the body only when Content-Encoding equals "gzip"
                // ignoring case, so "GZIP" also matches while "deflate" does not.
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Responses that are not plain JSON come back encrypted
                if (response1 != null && !response1.contains("{")) {
                    // The test is only whether a "{" appears anywhere: a body such as
                    // {"status":{...}} is returned as read, while a body with no brace, such as
                    // [1,2] or a ciphertext string, goes through DesUtil.decrypt.
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                // The non-200 body is still read so it can go into the exception message, e.g.
                // "500  <body>" with two spaces; the catch below replaces it with the
                // http_exception error, so the text survives only in the printed stack trace.
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    // Without an explicit charset this read uses the entity's declared charset or
                    // the HttpCore default, unlike the UTF-8 read on the success path.
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return obj.toString();
        } finally {
            // Runs on every exit from the try, including the early return for a missing file, so
            // each call releases the manager it created.
            httpClient.getConnectionManager().shutdown();
        }
        // Only the success path falls through to here; the raw or decrypted text goes to
        // ContextTracker.storeContext without any check that it parses as JSON.
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Uploads up to two files together with the encrypted JSON string as a multipart request.
     */
    public static String postMultipartTwoFiles(String url, File file, File file2,
            String jsonstr, String fileKey, String fileKey2) {
        // Signed with a null body, as in postMultipartWithAudio.
        url = UrlSigner.signUrl(url, null);
        String result = null;
        // Offline callers get the http_netnotconnect error before any client exists.
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        DefaultHttpClient httpClient = null;
        try {

            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            // Same per-call client setup as the other methods: user agent, both timeouts from the
            // shared seconds setting, and a manager that the finally block shuts down.
            httpClient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost postRequest = new HttpPost(url);
            HttpPost postClient = (HttpPost) addHeaders(postRequest);
            postClient.addHeader("Accept-Encoding", "gzip, deflate");
            MultipartEntity multiParts = new MultipartEntity();
            // Unlike the single-file uploads, both files are optional here; with neither present
            // the request still goes out carrying only the encrypted jsonstr part.
            if (file != null && file.exists() && file.length() > 0) {
                FileBody filebody = new FileBody(file);
                multiParts.addPart(fileKey, filebody);
            }
            if (file2 != null && file2.exists() && file2.length() > 0) {
                FileBody fileBody = new FileBody(file2);
                multiParts.addPart(fileKey2, fileBody);
            }
            // The JSON text is encrypted before being added, so the server never receives the
            // plain form.
            jsonstr = DesUtil.encrypt(jsonstr, Utils.getAesKey());
            multiParts.addPart("jsonstr", new StringBody(jsonstr, Charset.forName("UTF-8")));
            postClient.setEntity(multiParts);
            HttpResponse response = httpClient.execute(postClient);

            // Any status but 200 ends in the throw below and then in the http_exception error.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Same brace test as the other methods: text containing "{" is kept, anything else
                // is decrypted.
                if (response1 != null && !response1.contains("{")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // The status code and body only reach the stack trace printed by the generic
                // catch.
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return obj.toString();
        } finally {
            // Releases this call's connection manager on every exit path.
            httpClient.getConnectionManager().shutdown();
        }
        // The successful reply is stored through ContextTracker before being returned.
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Uploads a file with an optional plain-text "data" part; the response is not decrypted.
     */
    public static String postMultipartWithData(String url, File file, String fileKey, String data) {
        // No UrlSigner step here: the URL is used exactly as given, and the optional "data" part
        // goes as plain UTF-8 text rather than through DesUtil.encrypt.
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        String result = null;
        DefaultHttpClient httpClient = null;
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost postRequest = new HttpPost(url);
            // Accept-Encoding is added before addHeaders here and after it elsewhere; both only
            // append headers, so the request carries the same set either way.
            postRequest.addHeader("Accept-Encoding", "gzip, deflate");
            HttpPost postClient = (HttpPost) addHeaders(postRequest);
            MultipartEntity multiParts = new MultipartEntity();
            // A null, missing or empty file aborts with the http_photo error before sending; the
            // finally block still shuts the manager down.
            if (file != null && file.exists() && file.length() > 0) {
                FileBody filebody = new FileBody(file);
                multiParts.addPart(fileKey, filebody);
            } else {
                JSONObject obj = new JSONObject();
                JSONObject status = new JSONObject();
                try {
                    status.put(ApiEndpoints.errorCodeKey, -1000);
                    status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_photo));
                    obj.put("status", status);
                    return obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // TextUtils.isEmpty treats null and "" alike, so either one leaves the "data" part
            // out.
            boolean empty = TextUtils.isEmpty(data);
            if (!empty) {
                multiParts.addPart("data", new StringBody(data, Charset.forName("UTF-8")));
            }

            postClient.setEntity(multiParts);
            HttpResponse response = httpClient.execute(postClient);

            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // The reply is kept as read, gzip-decoded when flagged, with no brace test and no
                // decryption.
                result = response1;
            } else if (response != null) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {

            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // A response that is not valid JSON is replaced by an error status
        try {
            // Parsing serves only as a test and the parsed object is dropped. A reply such as "OK"
            // or an array "[1]" fails it and becomes the http_netnotconnect error, the same
            // message as being offline.
            JSONObject obj = new JSONObject(result);

        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            // Cleared first so that, if building the error JSON itself fails, null is what gets
            // stored and returned.
            result = null;
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                obj.put("status", status);
                result = obj.toString();
            } catch (JSONException f) {
                f.printStackTrace();
            }
            e.printStackTrace();
        }
        // Stores either the validated reply or the substituted error JSON.
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Uploads one required file under fileKey with the encrypted jsonstr. A null, missing or empty
     * file returns the http_lyrics error, not the http_photo one used by the other single-file
     * uploads.
     */
    public static String postMultipart(String url, File file, String jsonstr, String fileKey) {
        // Signed with a null body, like the other multipart uploads that carry jsonstr.
        url = UrlSigner.signUrl(url, null);
        String result = null;
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        DefaultHttpClient httpClient = null;
        try {

            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost postRequest = new HttpPost(url);
            // The context headers are copied onto the request before Accept-Encoding is appended.
            HttpPost postClient = (HttpPost) addHeaders(postRequest);
            postClient.addHeader("Accept-Encoding", "gzip, deflate");
            MultipartEntity multiParts = new MultipartEntity();
            if (file != null && file.exists() && file.length() > 0) {
                FileBody filebody = new FileBody(file);
                multiParts.addPart(fileKey, filebody);
            } else {
                JSONObject obj = new JSONObject();
                JSONObject status = new JSONObject();
                try {
                    status.put(ApiEndpoints.errorCodeKey, -1000);
                    status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_lyrics));
                    obj.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returned from inside the try, so the finally block still shuts down the
                // connection manager.
                return obj.toString();
            }
            // Encrypted with the same DesUtil key used to decrypt replies below.
            jsonstr = DesUtil.encrypt(jsonstr, Utils.getAesKey());
            multiParts.addPart("jsonstr", new StringBody(jsonstr, Charset.forName("UTF-8")));
            postClient.setEntity(multiParts);
            HttpResponse response = httpClient.execute(postClient);

            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Text containing "{" is returned as read; anything else goes through
                // DesUtil.decrypt.
                if (response1 != null && !response1.contains("{")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // The message carries the status code and body, but callers only see the
                // http_exception error.
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return obj.toString();
        } finally {
            // Shuts down this call's manager on every exit path.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after a 200 reply.
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Sends the encrypted JSON string as the raw body with content type application/json and no
     * "jsonstr=" prefix, through postEntity.
     */
    public static String postJson(String url, String jsonStr) {
        return postEntity(url, jsonStr, "application/json", false);
    }

    /**
     * Aborts every request postFile has registered and empties the list. The aborted postFile call
     * sees execute fail and returns the http_exception error.
     */
    public static void cancelPending() {
        synchronized (pendingPosts) {
            if (pendingPosts.size() == 0)
                return;
            HttpPost current = null;
            // Walks from the end so each remove(i) drops the last element and no index still to
            // visit shifts, e.g. with three requests it visits 2, 1, then 0.
            for (int i = pendingPosts.size() - 1; i >= 0; i--) {
                current = pendingPosts.get(i);
                pendingPosts.remove(i);
                // abort runs while the lock is held; postFile's finally block later calls remove
                // on a request no longer in the list, which then does nothing.
                current.abort();
            }
        }
    }

    /**
     * Form-encoded POST: the body becomes "jsonstr=" followed by the ciphertext, e.g. ciphertext
     * "abc" is sent as "jsonstr=abc".
     */
    public static String postForm(String url, String formStr) {
        return postEntity(url, formStr, "application/x-www-form-urlencoded", true);
    }

    /**
     * Copies every entry of ContextTracker.collectContextParams onto the request and returns the
     * same object; a null map adds nothing. Because addHeader appends, a name already set on the
     * request ends up present twice rather than replaced.
     */
    private static HttpRequestBase addHeaders(HttpRequestBase postClient) {
        HashMap<String, String> headers = ContextTracker.collectContextParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                postClient.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return postClient;
    }

    /**
     * Shared body of postJson and postForm: signs the URL with the plain body, encrypts the body,
     * posts it as a UTF-8 StringEntity of the given content type, and returns the reply or an
     * error JSON.
     */
    public static String postEntity(String url, String jsonStr, String contentType, boolean prefix) {
        // Signing uses the plaintext jsonStr, before it is replaced by its ciphertext below;
        // swapping these steps would change what UrlSigner receives.
        url = UrlSigner.signUrl(url, jsonStr);
        String result = null;
        // Offline callers get the http_netnotconnect error before anything else happens.
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }

        DefaultHttpClient httpClient = null;
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost postRequest = new HttpPost(url);
            HttpPost postClient = (HttpPost) addHeaders(postRequest);
            postClient.addHeader("Accept-Encoding", "gzip, deflate");
            jsonStr = DesUtil.encrypt(jsonStr, Utils.getAesKey());
            // With prefix true the body is "jsonstr=" plus the ciphertext; with false it is the
            // ciphertext alone.
            StringEntity entityRequest = new StringEntity((prefix ? "jsonstr=" : "") + jsonStr,
                    "UTF-8");
            // setContentEncoding adds a Content-Encoding header with the value "UTF-8" to the
            // entity, separate from the charset given to the constructor.
            entityRequest.setContentEncoding("UTF-8");
            entityRequest.setContentType(contentType);
            postClient.setEntity(entityRequest);
            HttpResponse response = httpClient.execute(postClient);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Brace test as elsewhere: text without "{" is treated as ciphertext and
                // decrypted.
                if (response1 != null && !response1.contains("{")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Any non-200 status ends as the http_exception error via the generic catch.
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } finally {
            // httpClient is still null if building the client threw, hence the check before
            // shutting its manager down.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Validation runs after the connection is shut down; a reply that still is not a JSON
        // object after decryption becomes the http_netnotconnect error.
        try {
            JSONObject obj = new JSONObject(result);

        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            // Reset first so a failure while building the error leaves null as the result.
            result = null;
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                obj.put("status", status);
                result = obj.toString();
            } catch (JSONException f) {
                f.printStackTrace();
            }
            e.printStackTrace();
        }
        // Stores whichever string is returned, the reply or the substituted error.
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Uploads one required file with no JSON part, no URL signing and no storeContext call, and
     * registers the request so cancelPending can abort it.
     */
    public static String postFile(String url, File file, String fileKey) {
        String result = null;
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        HttpClient defaultHttpclient = null;
        HttpPost postRequest = null;
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            defaultHttpclient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(defaultHttpclient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(defaultHttpclient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // The request is registered before headers and body are set, so a cancelPending call
            // at any later point, even before execute starts, aborts it.
            postRequest = new HttpPost(url);
            // Tracked so that cancelPending() can abort it
            synchronized (pendingPosts) {
                pendingPosts.add(postRequest);
            }
            postRequest.addHeader("Accept-Encoding", "gzip, deflate");
            // Reassigning postRequest to the returned value keeps the same object, so the finally
            // block removes exactly the request that was added.
            postRequest = (HttpPost) addHeaders(postRequest);
            MultipartEntity multiParts = new MultipartEntity();
            // A null, missing or empty file returns the http_lyrics error; the finally block still
            // removes the request from pendingPosts.
            if (file != null && file.exists() && file.length() > 0) {
                FileBody filebody = new FileBody(file);
                multiParts.addPart(fileKey, filebody);
            } else {
                JSONObject obj = new JSONObject();
                JSONObject status = new JSONObject();
                try {
                    status.put(ApiEndpoints.errorCodeKey, -1000);
                    status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_lyrics));
                    obj.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString();
            }
            postRequest.setEntity(multiParts);
            HttpResponse response = defaultHttpclient.execute(postRequest);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                String response1 = null;
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Here the decrypt test looks for the word "status" instead of "{", e.g.
                // {"data":1} has no "status" text and would be passed to DesUtil.decrypt.
                if (response1 != null && !response1.contains("status")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                String response1 = null;
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Non-200 replies end as the http_exception error.
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } finally {
            // Removal happens on every exit, including early returns and failures, so the list
            // holds only requests still in flight.
            if (postRequest != null)
                synchronized (pendingPosts) {
                    pendingPosts.remove(postRequest);
                }
            // Shuts down the manager created for this upload.
            defaultHttpclient.getConnectionManager().shutdown();
        }
        // The reply is returned without being stored through ContextTracker or checked as JSON.
        return result;
    }

    /**
     * GET that returns the reply text only on status 200 and null otherwise, including any
     * exception; it has no connectivity check and never builds an error JSON.
     */
    public static String get(String url) {
        // Uses UrlSigner.signGetUrl rather than signUrl, and the query is not encrypted.
        url = UrlSigner.signGetUrl(url);
        String response1 = null;
        HttpClient defaultHttpclient = null;
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // No user agent, timeout or Accept-Encoding is set here, so the request runs with
            // library defaults and the body is read without any gzip check.
            HttpParams params = defaultHttpClient.getParams();
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            defaultHttpclient = new DefaultHttpClient(manager, params);
            HttpGet postRequest = new HttpGet(url);

            // The context headers are the only ones added to the GET.
            HttpGet postClient = (HttpGet) addHeaders(postRequest);

            HttpResponse response = defaultHttpclient.execute(postClient);

            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                // Brace test as elsewhere: text without "{" goes through DesUtil.decrypt.
                if (response1 != null && !response1.contains("{")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                // Stored before returning; the finally block still runs after the return and shuts
                // the manager down.
                ContextTracker.storeContext(response1);
                return response1;

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            defaultHttpclient.getConnectionManager().shutdown();
        }
        // Reached after any non-200 status or a caught exception.
        return null;
    }

    /**
     * Same flow as postEntity, sent as an HTTP PUT: signed over the plaintext body, encrypted,
     * optionally prefixed, and the reply checked as JSON afterwards.
     */
    public static String putEntity(String url, String jsonStr, String contentType, boolean prefix) {
        // The signature is computed over the plaintext body before encryption replaces it.
        url = UrlSigner.signUrl(url, jsonStr);
        String result = null;
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonNoNet = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                jsonNoNet.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonNoNet.toString();
        }
        DefaultHttpClient httpClient = null;
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    XmppManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPut postRequest = new HttpPut(url);
            HttpPut postClient = (HttpPut) addHeaders(postRequest);
            postClient.addHeader("Accept-Encoding", "gzip, deflate");
            // From here on jsonStr holds the ciphertext, not the caller's JSON.
            jsonStr = DesUtil.encrypt(jsonStr, Utils.getAesKey());
            // prefix true gives "jsonstr=" plus the ciphertext; false gives the ciphertext alone.
            StringEntity entityRequest = new StringEntity((prefix ? "jsonstr=" : "") + jsonStr,
                    "UTF-8");
            entityRequest.setContentEncoding("UTF-8");
            entityRequest.setContentType(contentType);
            postClient.setEntity(entityRequest);
            HttpResponse response = httpClient.execute(postClient);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity), "UTF-8");
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Brace test as in the other methods decides whether to decrypt.
                if (response1 != null && !response1.contains("{")) {
                    response1 = DesUtil.decrypt(response1, Utils.getAesKey());
                }
                result = response1;
            } else if (response != null) {
                HttpEntity resEntity = response.getEntity();
                Header header = resEntity.getContentEncoding();
                String response1 = null;
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    response1 = EntityUtils.toString(new GzipDecodingEntity(resEntity));
                } else {
                    response1 = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                throw new Exception(response.getStatusLine().getStatusCode() + "  " + response1);
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_time_out));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_exception));
                obj.put("status", status);
            } catch (JSONException f) {
                f.printStackTrace();
            }
            return obj.toString();
        } finally {
            // Guards against a client that was never built because setup threw.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // A reply that is not a JSON object is replaced by the http_netnotconnect error before
        // being stored.
        try {
            JSONObject obj = new JSONObject(result);

        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            JSONObject status = new JSONObject();
            result = null;
            try {
                status.put(ApiEndpoints.errorCodeKey, -1000);
                status.put(ApiEndpoints.errorMsgKey, ShowSelfApp.getInstance().getResources().getString(R.string.http_netnotconnect));
                obj.put("status", status);
                result = obj.toString();
            } catch (JSONException f) {
                f.printStackTrace();
            }
            e.printStackTrace();
        }
        ContextTracker.storeContext(result);
        return result;
    }

    /**
     * Unlike postJson, passes prefix true, so the body is "jsonstr=" plus the ciphertext while the
     * content type stays application/json.
     */
    public static String putJson(String url, String jsonStr) {
        return putEntity(url, jsonStr, "application/json", true);
    }

}
