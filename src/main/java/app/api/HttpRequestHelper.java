/*
 * Sends HTTP requests (form or JSON POST, PUT, GET, DELETE and multipart uploads) to a server and
 * returns each response body as a string. Every call builds its own Apache HttpClient on a fresh
 * thread-safe connection manager and shuts that manager down in a finally block, so no connection
 * is reused between calls. Most methods sign the URL with UrlSigner, add headers from
 * ContextTracker.mergedParams through addCommonHeaders, and hand the final body to
 * ContextTracker.pushFromJson. Failures usually come back as JSON whose "status" object holds code
 * -1000 and a localized message instead of an exception. The pendingPosts list, filled only by
 * uploadFile, lets abortPendingRequests cancel uploads that are still running.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.DesUtil;
import app.tracking.ContextTracker;
import app.util2.AppConstants;
import app.util2.Logger;
import app.util2.UrlSigner;

/**
 * All members are static, and the only state they share is pendingPosts. Every access to that list
 * in this class synchronizes on the list itself, so a caller that reaches the public field
 * directly should lock on it the same way. Most methods return the status-error JSON on failure.
 * getRequest and deleteRequest instead return null on any non-200 response or exception, so
 * callers of those two must check for null.
 */
public class HttpRequestHelper {
    // 正在进行的上传请求，可通过 abortPendingRequests 取消
    public static ArrayList<HttpPost> pendingPosts = new ArrayList<>();

    /**
     * @param url      发送请求的URL，
     * @param filePath 上传的文件
     * @return 返回请求的响应
     */
    public static String uploadFile(String url, File filePath, String fieldName) {
        // Uploads one file as a multipart POST. The URL is not signed here. Network availability
        // is checked before any client is built, so an offline call returns the error JSON at once
        // and never registers anything in pendingPosts. In that JSON the status code is -1000 and
        // the message is a string resource looked up through the application instance.
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                // A JSONException from put is only printed, so the returned string can be a partly
                // filled or empty object rather than an exception for the caller.
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        // Both variables are declared outside the try so that the finally block can reach them:
        // post to unregister it and httpClient to shut down its connection manager.
        DefaultHttpClient httpClient = null;
        HttpPost post = null;
        try {
            // The registry maps "https" to port 443 with the default SSL socket factory and "http"
            // to port 80 with plain sockets. A URL with an explicit port still uses that port;
            // these values are only the scheme defaults.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // httpClient2 is built only to obtain a default parameter set. The same params object
            // is then handed to both the connection manager and the real client, which is how the
            // user agent set below reaches the request.
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            // The user agent is the prefix, the Android release and the device model joined by
            // underscores. For example, prefix "X", release "13" and model "M1" give "X_13_M1".
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            // The configured timeout is given in seconds and converted to milliseconds for both
            // the connect timeout and the socket read timeout. For example, 30 becomes 30000 ms
            // for each.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // The post is registered in pendingPosts before its headers and body are set, so
            // abortPendingRequests can cancel it at any point from here on. The finally block
            // always takes it out again.
            post = new HttpPost(url);
            synchronized (pendingPosts) {
                pendingPosts.add(post);
            }
            // Accept-Encoding is added first and the context headers after it, which is the
            // reverse order of the other methods. Only the order of the headers on the wire
            // differs.
            post.addHeader("Accept-Encoding", "gzip, deflate");
            // addCommonHeaders returns the same object it was given, so casting back to HttpPost
            // always succeeds.
            post = (HttpPost) addCommonHeaders(post);
            MultipartEntity multipartEntity = new MultipartEntity();
            // A null, missing or zero-length file produces an error JSON using a different string
            // resource from the offline case. Because this return runs inside the try, the finally
            // block still unregisters the post and shuts down the client.
            if (filePath == null || !filePath.exists() || filePath.length() <= 0) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObjectStatus = new JSONObject();
                try {
                    jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                    jsonObjectStatus.put(
                            ApiConfig.messageKey,
                            ShowSelfApp.getInstance().getResources()
                                    .getString(2131822207));
                    jsonObject.put("status", jsonObjectStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
            FileBody fileBody = new FileBody(filePath);
            // The file is the only part sent, and it goes under the caller's fieldName. No other
            // fields are added to the upload.
            multipartEntity.addPart(fieldName, fileBody);
            post.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(post);
            if (response != null) {
                // Only 200 counts as success. Any other status, including other 2xx codes such as
                // 201, goes to the else branch, throws, and ends up as the general-error JSON.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    // The body is gunzipped only when the response's Content-Encoding header
                    // equals "gzip", ignoring case. Any other encoding, including deflate, is read
                    // as plain UTF-8 text.
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // Unlike the other methods, this one tests for the substring "status" rather
                    // than "{". For example, a body "abc" is passed through DesUtil.encrypt with
                    // the cipher key, while a body containing "status" is returned unchanged.
                    if (result != null && !result.contains("status")) {
                        result = DesUtil.encrypt(result, Utils.getCipherKey());
                    }
                    // The body is logged after the DesUtil step, so the log shows the value
                    // actually returned to the caller.
                    Logger.debug("PostParam", "POST " + url + "\nresponse: " + result);
                    return result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    Logger.error("PostParam", "POST " + url + "\nerror response: " + response.getStatusLine().getStatusCode() + "  " + result);
                    // The message has the form "code  body", for example "500  oops". It is caught
                    // by the generic catch below and replaced with the general-error JSON, so the
                    // caller never sees the HTTP status.
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            // This handler must come before the Exception handler because ConnectTimeoutException
            // is a subclass of it. Only a failure to establish the connection lands here. A read
            // that exceeds the socket timeout raises a different exception and takes the
            // general-error path below.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // This handler catches everything else: non-200 statuses thrown above, I/O failures,
            // and the exception raised when abortPendingRequests aborts this post. All of them
            // produce the same -1000 JSON with the general-error message.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            // Removing the post by identity is harmless when abortPendingRequests has already
            // taken it out, because remove then simply returns false.
            if (post != null) {
                synchronized (pendingPosts) {
                    pendingPosts.remove(post);
                }
            }
            // This shuts down only this call's connection manager and releases its connections.
            // The client is not usable after this point.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only when execute returns null. Every other path has already returned or thrown
        // inside the try.
        return null;

    }

    /**
     * Sends the content as a form body. Passing true for the last flag makes postRequest prefix
     * the body with "jsonstr="; the value is not URL-encoded afterwards.
     */
    public static String postForm(String url, String jsonStr) {
        return postRequest(url, jsonStr, "application/x-www-form-urlencoded", true);
    }

    /**
     * Sends the transformed content as a raw application/json body, without the "jsonstr=" prefix.
     */
    public static String postJson(String url, String json) {
        return postRequest(url, json, "application/json", false);
    }


    /**
     * Signs, sends and validates a POST with a string body. The URL is signed with the caller's
     * original content before the network check, so the signed URL is the one that appears in
     * every log line. On a 200 response the body is kept in resultStr rather than returned, so it
     * can be checked as JSON after the client is shut down.
     */
    public static String postRequest(String url, String content, String contentType, boolean requiresDecryption) {
        url = UrlSigner.signUrl(url, content);
        // The offline check uses the same string resource as uploadFile, and nothing is sent or
        // pushed to ContextTracker in that case.
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        // resultStr is set only on the 200 path. Every error path returns directly from a catch
        // block.
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        try {
            // Client setup is the same as in uploadFile: default ports 443 and 80, the
            // prefix_release_model user agent, and both timeouts set to the configured seconds
            // times 1000.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // Here the context headers are added before Accept-Encoding. Nothing in this method
            // registers the post in pendingPosts, so abortPendingRequests cannot cancel it.
            HttpPost post = (HttpPost) addCommonHeaders(new HttpPost(url));
            post.addHeader("Accept-Encoding", "gzip, deflate");

            // The outgoing content goes through DesUtil.decrypt with the cipher key before it is
            // placed in the body. The signature computed above used the content as it was before
            // this step.
            String encryptedContent = DesUtil.decrypt(content, Utils.getCipherKey());
            // The flag controls only the prefix. For example, if the transformed content is "abc",
            // true sends "jsonstr=abc" and false sends "abc".
            StringEntity stringEntity = new StringEntity((requiresDecryption ? "jsonstr=" : "") + encryptedContent, "UTF-8");
            // The StringEntity constructor sets a text/plain UTF-8 type. The next calls set the
            // entity's Content-Encoding to "UTF-8" and replace that type with the caller's
            // contentType, which carries no charset parameter.
            stringEntity.setContentEncoding("UTF-8");
            stringEntity
                    .setContentType(contentType);
            post.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(post);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // A body without "{" goes through DesUtil.encrypt. For example, "abc" is
                    // transformed while `{"a":1}` is kept as is.
                    if (result != null && !result.contains("{")) {
                        result = DesUtil.encrypt(result, Utils.getCipherKey());
                    }
                    Logger.debug("PostParam", "POST " + url + "\nresponse: " + result);
                    resultStr = result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    Logger.error("PostParam", "POST " + url + "\nerror response: " + response.getStatusLine().getStatusCode() + "  " + result);
                    // The same "code  body" exception as in uploadFile, caught by the generic
                    // handler below.
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            // This handler also logs the timeout with the signed URL, which the uploadFile
            // handlers do not do.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
                Logger.error("PostParam", "POST " + url + "\ntimeout error: " + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // General failures are logged with the signed URL and the exception message, then
            // reported with the general-error resource.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
                Logger.error("PostParam", "POST " + url + "\ngeneral error: " + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            // The null check covers exceptions thrown before the client is assigned, for example
            // while the registry or connection manager is being built.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        // Only a top-level JSON object passes this check. A JSON array, plain text, or a value
        // transformed by DesUtil.encrypt that does not parse as an object is replaced with the
        // error JSON below.
        try {
            new JSONObject(resultStr);// 如果不报异常 说明能解析成json 则直接返回
        } catch (Exception e) {
            String errorJson = null;
            // A body that fails to parse is reported with the same string resource as the offline
            // case, not the general-error one.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
                // errorJson is assigned only after every put succeeds. If a put throws, errorJson
                // stays null and the method returns null.
                errorJson = jsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            resultStr = errorJson;
        }
        // Only the validated body or the offline-style fallback reaches ContextTracker. The catch
        // blocks above return before this line and never push.
        ContextTracker.pushFromJson(resultStr);
        return resultStr;
    }

    /**
     * Unlike postJson, this sends the body with the "jsonstr=" prefix even though the content type
     * is application/json.
     */
    public static String putJson(String url, String content) {
        return putRequest(url, content, "application/json", true);
    }

    /**
     * Mirrors postRequest with an HttpPut. It uses the same signing, network check, client setup,
     * body construction, "{" test, JSON validation and push to ContextTracker. The differences are
     * that log lines say "PUT" and the catch blocks do not log.
     */
    public static String putRequest(String url, String content, String contentType, boolean requiresDecryption) {
        // The URL is signed with the caller's original content, before DesUtil.decrypt runs on
        // that content below.
        url = UrlSigner.signUrl(url, content);
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        // As in postRequest, resultStr is filled only by a 200 response and is checked after the
        // finally block.
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // addCommonHeaders returns the same HttpPut it was given. The Accept-Encoding header
            // is added after the context headers.
            HttpPut put = (HttpPut) addCommonHeaders(new HttpPut(url));
            put.addHeader("Accept-Encoding", "gzip, deflate");

            // This has the same transform as postRequest, and the prefix example there applies
            // here too: with the flag true, transformed content "abc" becomes the body
            // "jsonstr=abc".
            String encryptedContent = DesUtil.decrypt(content, Utils.getCipherKey());
            StringEntity stringEntity = new StringEntity((requiresDecryption ? "jsonstr=" : "") + encryptedContent, "UTF-8");
            stringEntity.setContentEncoding("UTF-8");
            stringEntity
                    .setContentType(contentType);
            put.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(put);
            if (response != null) {
                // Only status 200 is treated as success. Any other status throws a "code  body"
                // exception that becomes the general-error JSON.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // A 200 body without "{" goes through DesUtil.encrypt before it is logged and
                    // validated.
                    if (result != null && !result.contains("{")) {
                        result = DesUtil.encrypt(result, Utils.getCipherKey());
                    }
                    Logger.debug("PostParam", "PUT " + url + "\nresponse: " + result);
                    resultStr = result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    Logger.error("PostParam", "PUT " + url + "\nerror response: " + response.getStatusLine().getStatusCode() + "  " + result);
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            // Only a failure to establish the connection lands here. Nothing is logged through
            // Logger, only the stack trace is printed.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            // The client can be null when an exception is thrown during setup, before it is
            // assigned.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        // A body that fails to parse as a JSON object, including null, is replaced with the
        // offline-message error JSON, or with null if building that JSON throws.
        try {
            new JSONObject(resultStr);// 如果不报异常 说明能解析成json 则直接返回
        } catch (Exception e) {
            String errorJson = null;
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
                errorJson = jsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            resultStr = errorJson;
        }
        // ContextTracker receives only the validated body or its fallback.
        ContextTracker.pushFromJson(resultStr);
        return resultStr;
    }


    /**
     * Posts a required file and an optional text part. The URL is not signed, the post is not
     * registered in pendingPosts, and a 200 body is neither passed through DesUtil nor logged. The
     * body is still checked as a JSON object afterwards and pushed to ContextTracker.
     */
    public static String postMultipartWithData(String url, File file, String fileFieldName, String postData) {
        if (!Utils
                .isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost post = new HttpPost(url);
            post.addHeader("Accept-Encoding", "gzip, deflate");
            post = (HttpPost) addCommonHeaders(post);
            MultipartEntity multipartEntity = new MultipartEntity();
            // A zero-length or missing file is rejected before the request is sent, with yet
            // another string resource.
            if (file != null && file.exists()
                    && file.length() > 0) {
                FileBody fileBody = new FileBody(file);
                multipartEntity.addPart(fileFieldName, fileBody);
            } else {
                // If building this error JSON throws, the catch only prints the error. The method
                // then goes on and sends the request without a file part.
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObjectStatus = new JSONObject();
                    jsonObjectStatus.put(
                            ApiConfig.statusCodeKey, -1000);
                    jsonObjectStatus
                            .put(ApiConfig.messageKey,
                                    ShowSelfApp
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    2131822208));
                    jsonObject.put("status", jsonObjectStatus);
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // TextUtils.isEmpty treats null and "" alike, so the "data" part is added only when
            // there is text. That text is sent as given, encoded as UTF-8, with no DesUtil step.
            if (!TextUtils.isEmpty(postData)) {
                StringBody stringBody2 = new StringBody(postData, Charset.forName(HTTP.UTF_8));
                multipartEntity.addPart("data", stringBody2);
            }
            post.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(post);
            if (response != null) {
                // On 200 the body is stored unchanged, gunzipped if needed. It is checked as JSON
                // below.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    resultStr = result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // The "code  body" exception is not logged here. It is caught by the generic
                    // handler and becomes the general-error JSON.
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            // The connection manager is shut down on every path, including the early return for a
            // missing file.
            httpClient.getConnectionManager().shutdown();
        }
        // Only a body that parses as a JSON object is kept. Anything else becomes the
        // offline-message error JSON, or null if building that JSON throws.
        try {
            new JSONObject(resultStr);// 如果不报异常 说明能解析成json 则直接返回
        } catch (Exception e) {
            String errorJson = null;
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey,
                        -1000);
                jsonObjectStatus.put(ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);

                errorJson = jsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            resultStr = errorJson;
        }
        // Pushes the validated body, or its fallback, to ContextTracker before returning it.
        ContextTracker.pushFromJson(resultStr);
        return resultStr;
    }

    /**
     * 向HTTP服务端发送Post请求 上传文件及音频时使用
     *
     * @param url      发送请求的URL，
     * @param filePath 上传的文件
     * @return 返回请求的响应
     */
    public static String postMultipartWithAudio(String url, File filePath, File audioFile, String jsonStr, String fileFieldName, Context context) {
        // The URL is signed with null content because the body is multipart. The main file is
        // required, while the audio file is optional and is sent under the fixed part name
        // "audio".
        url = UrlSigner.signUrl(url, null);

        // Offline calls return the error JSON before any client is built, using the same resource
        // as the other methods.
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // The post is not added to pendingPosts, so abortPendingRequests has no effect on it.
            HttpPost post = (HttpPost) addCommonHeaders(new HttpPost(url));
            post.addHeader("Accept-Encoding", "gzip, deflate");
            MultipartEntity multipartEntity = new MultipartEntity();
            // A missing or zero-length main file returns the same error JSON as in
            // postMultipartWithData. If building that JSON throws, the request is sent without the
            // file part.
            if (filePath != null && filePath.exists()
                    && filePath.length() > 0) {
                FileBody fileBody = new FileBody(filePath);
                multipartEntity.addPart(fileFieldName, fileBody);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObjectStatus = new JSONObject();
                    jsonObjectStatus.put(
                            ApiConfig.statusCodeKey, -1000);
                    jsonObjectStatus
                            .put(ApiConfig.messageKey,
                                    ShowSelfApp
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    2131822208));
                    jsonObject.put("status", jsonObjectStatus);
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The audio part is skipped silently when audioFile is null, missing or empty.
            if (audioFile != null && audioFile.exists()
                    && audioFile.length() > 0) {
                FileBody audio = new FileBody(audioFile);
                multipartEntity.addPart("audio", audio);
            }
            // jsonStr goes through DesUtil.decrypt with the cipher key and is always added as the
            // "jsonstr" part, encoded as UTF-8.
            String encryptedJson = DesUtil.decrypt(
                    jsonStr, Utils.getCipherKey());
            StringBody stringBody2 = new StringBody(
                    encryptedJson, Charset.forName(HTTP.UTF_8));
            multipartEntity.addPart("jsonstr", stringBody2);
            post.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(post);
            if (response != null) {
                // Only status 200 is treated as success.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // A 200 body without "{" goes through DesUtil.encrypt; a body containing "{"
                    // is kept.
                    resultStr = result != null && !result.contains("{")
                            ? DesUtil.encrypt(result, Utils.getCipherKey()) : result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // A non-200 status throws, and the generic handler below turns it into the
                    // general-error JSON.
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            // Only a failure to establish the connection lands here. It is reported with the
            // timeout message resource.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            // Unlike postRequest, a failure during setup leaves httpClient null when this line
            // runs.
            httpClient.getConnectionManager().shutdown();
        }
        // No JSON validation is done here, so ContextTracker and the caller receive the 200 body
        // as produced above, even when it is not JSON.
        ContextTracker.pushFromJson(resultStr);
        return resultStr;

    }

    /**
     * Signs the URL with the one-argument overload and sends a plain GET. There is no network
     * check, no user agent, no timeout and no Accept-Encoding header, so the body is read as UTF-8
     * without gzip handling. A non-200 status, a null response or any exception ends in null.
     */
    public static String getRequest(String url) {
        url = UrlSigner.signUrl(url);
        DefaultHttpClient httpClient = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // The client keeps the library's default timeouts because no timeout is set on these
            // params.
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpGet get = new HttpGet(url);
            get = (HttpGet) addCommonHeaders(get);
            HttpResponse response = httpClient.execute(get);
            if (response != null) {
                // Any status other than 200 falls out of both ifs and reaches the final return
                // null, with nothing logged.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    // A body without "{" goes through DesUtil.encrypt before it is logged, pushed
                    // and returned.
                    if (result != null && !result.contains("{")) {
                        result = DesUtil.encrypt(result, Utils.getCipherKey());
                    }
                    Logger.debug("PostParam", "GET " + url + "\nresponse: " + result);
                    // Only this success path pushes to ContextTracker. The null results are never
                    // pushed.
                    ContextTracker.pushFromJson(result);
                    return result;
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the method then returns null after the finally
            // block.
            e.printStackTrace();
        } finally {
            // As in the other methods, the finally block always shuts down the connection manager.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Uploads up to two optional files under caller-supplied part names, plus a "jsonstr" part.
     * The URL is signed with null content. If neither file exists, only the "jsonstr" part is
     * sent.
     */
    public static String postMultipartTwoFiles(String url, File backGroundFile, File audioFile, String jsonStr, String fileBackGroundStr, String audioStr) {
        url = UrlSigner.signUrl(url, null);
        // Offline calls return the standard error JSON without building a client.
        if (!Utils
                .isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(
                        ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822219));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT,
                    AppConstants.userAgentPrefix + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            // The post is not registered in pendingPosts, and the context headers are added before
            // Accept-Encoding.
            HttpPost post = (HttpPost) addCommonHeaders(new HttpPost(url));
            post.addHeader("Accept-Encoding", "gzip, deflate");
            MultipartEntity multipartEntity = new MultipartEntity();
            // Each file is added only when it is non-null, exists and is non-empty. A file that
            // fails the check is skipped without any error.
            if (backGroundFile != null && backGroundFile.exists() && backGroundFile.length() > 0) {
                FileBody backgroundFileBody = new FileBody(backGroundFile);
                multipartEntity.addPart(fileBackGroundStr, backgroundFileBody);
            }
            if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
                FileBody audioFileBody = new FileBody(audioFile);
                multipartEntity.addPart(audioStr, audioFileBody);
            }
            // jsonStr goes through DesUtil.decrypt and is always sent as the UTF-8 "jsonstr" part.
            String encryptedJson = DesUtil.decrypt(
                    jsonStr, Utils.getCipherKey());
            StringBody stringBody2 = new StringBody(
                    encryptedJson, Charset.forName(HTTP.UTF_8));
            multipartEntity.addPart("jsonstr", stringBody2);
            post.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(post);
            if (response != null) {
                // Only status 200 is treated as success.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // As in postMultipartWithAudio, a 200 body without "{" goes through
                    // DesUtil.encrypt, and no JSON validation follows.
                    resultStr = result != null && !result.contains("{")
                            ? DesUtil.encrypt(result, Utils.getCipherKey()) : result;
                } else {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    String result;
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        GzipEntity gzipEntity = new GzipEntity(entity);
                        result = EntityUtils.toString(gzipEntity, "UTF-8");
                    } else {
                        result = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                    }
                    // A non-200 status throws "code  body", which the generic handler turns into
                    // the general-error JSON.
                    throw new Exception(response.getStatusLine()
                            .getStatusCode()
                            + "  " + result);
                }
            }
        } catch (ConnectTimeoutException e) {
            // Only a failure to establish the connection lands here. It is reported with the
            // timeout message resource.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822209));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // This general handler prints nothing, so a failure here leaves only the returned
            // error JSON as a trace.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectStatus = new JSONObject();
            try {
                jsonObjectStatus.put(ApiConfig.statusCodeKey, -1000);
                jsonObjectStatus.put(
                        ApiConfig.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(2131822204));
                jsonObject.put("status", jsonObjectStatus);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Pushes the body to ContextTracker and returns it, whether or not it parses as JSON.
        ContextTracker.pushFromJson(resultStr);
        return resultStr;
    }

    /**
     * Works like getRequest but sends a DELETE. A 200 body is logged at info level both before and
     * after the DesUtil step, and failures are logged with the throwable. Every non-success path
     * returns null.
     */
    public static String deleteRequest(String url) {
        url = UrlSigner.signUrl(url);
        DefaultHttpClient httpClient = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient httpClient2 = new DefaultHttpClient();
            HttpParams params = httpClient2.getParams();
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, params);
            HttpDelete delete = new HttpDelete(url);
            delete = (HttpDelete) addCommonHeaders(delete);
            HttpResponse response = httpClient.execute(delete);
            if (response != null) {
                // Any status other than 200 falls out of both ifs and reaches the final return
                // null, with nothing logged.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                    Logger.infoWithTag("PostParam", "DELETE Response: URL=" + url + ", Content=" + result);
                    // A body without "{" goes through DesUtil.encrypt, and the transformed value
                    // is logged a second time.
                    if (result != null && !result.contains("{")) {
                        result = DesUtil.encrypt(result, Utils.getCipherKey());
                        Logger.infoWithTag("PostParam", "Decrypted DELETE Response: URL=" + url + ", Content=" + result);

                    }
                    // ContextTracker receives the body as it will be returned, after the DesUtil
                    // step.
                    ContextTracker.pushFromJson(result);
                    return result;
                }
            }
        } catch (Exception e) {
            // The exception is printed and also logged with the signed URL. The method then
            // returns null.
            e.printStackTrace();
            Logger.errorWithThrowable("PostParam", "DELETE Request Error: URL=" + url + ", Error=" + e.getMessage(), e);

        } finally {
            // The finally block always shuts down this call's connection manager.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Aborts every post that uploadFile has registered and not yet unregistered. The lock is held
     * for the whole loop, so an uploadFile that is adding or removing its post waits until all
     * aborts finish. The aborted execute in uploadFile then throws, and its catch blocks return
     * the general-error JSON.
     */
    public static void abortPendingRequests() {
        synchronized (pendingPosts) {
            // An empty list returns at once; the loop would do nothing anyway.
            if (pendingPosts.size() == 0)
                return;
            // Removing from the end means that taking out one index never shifts the indices still
            // to be visited. For example, with 3 entries, indices 2, 1 and 0 are removed and
            // aborted in turn.
            for (int index = pendingPosts.size() - 1; index >= 0; index--)
                pendingPosts.remove(index).abort();
        }
    }

    /**
     * Adds every entry from ContextTracker.mergedParams as a request header and returns the same
     * request object, which is why callers can cast the result back. A null map adds nothing.
     * addHeader appends rather than replaces, so a name that is already present, such as
     * Accept-Encoding, would be sent twice.
     */
    public static HttpRequestBase addCommonHeaders(HttpRequestBase req) {
        HashMap<String, String> headers = ContextTracker.mergedParams();
        if (headers != null)
            for (Map.Entry<String, String> e : headers.entrySet()) {
                req.addHeader(e.getKey(), e.getValue());
            }
        return req;
    }
}
