/*
 * Sends the app's HTTP requests through one shared asynchronous client and turns each reply into a
 * parsed result for a callback. Each execute method checks connectivity, signs the stored URL,
 * builds a body and posts, puts, gets or deletes. The body is either an encrypted JSON part plus
 * optional files, or plain form parts. Replies that look encrypted are decrypted; processResponse
 * then stores context, parses with the supplied parser, runs the subclass hook and reports the
 * status for session checks. Results reach the listener through the chosen Handler, the main
 * looper's by default, and every execute call overwrites the listener, handler, URL and request
 * handle.
 */
package com.alsania.basehttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ThreadUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.util2.UrlSigner;
import app.common.XmppManager;
import app.response.ApiEndpoints;
import app.response.RequestManager;

import app.tracking2.ContextTracker;
import analytics.ErrorLogger;
import analytics.ErrorRecordBuilder;
import crypto.DesUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpRequest {
    /**
     * Static and shared by every instance; created lazily in getClient, which also reapplies the
     * common headers on each call.
     */
    static AsyncHttpClient httpClient = null;
    /**
     * Handler that deliverResult posts to; each execute method sets it, and deliverResult does
     * nothing while it is null.
     */
    private Handler responseHandler;

    protected Context context;

    /**
     * Receives onRequestFinish with this request and the parsed result; each execute call replaces
     * it.
     */
    protected RequestCallback listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected String url;
    protected RequestParams params;
    /**
     * Handle of the request in flight, kept so cancelRequest can cancel it; null before any send
     * and after cancelling.
     */
    protected RequestHandle requestHandle;
    protected ResponseParser parser;

    /**
     * Only stores its arguments; nothing is sent until an execute method is called. The context is
     * used later for connectivity checks, resources, common parameters and the client.
     */
    public BaseHttpRequest(String url, RequestParams params, ResponseParser parser, Context context) {
        this.url = url;
        this.params = params;
        this.parser = parser;
        this.context = context;
    }

    /**
     * Copies every context parameter gathered by ContextTracker onto the shared client as a
     * header; a null map adds nothing. It reads the static httpClient, so it is only called from
     * getClient after the client has been created.
     */
    private static void addCommonHeaders() {

        HashMap<String, String> headers = ContextTracker.collectContextParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                httpClient.addHeader(key, value);
            }
        }
    }

    /**
     * Builds the encrypted body for the JSON post and put. The parameters are wrapped as {"data":
     * {...}}, encrypted with DesUtil under Utils.getAesKey() and added as the "jsonstr" text part,
     * followed by one file part per entry. Returns null when the JSON cannot be built or
     * encryption throws, and the callers turn null into an error result instead of sending.
     */
    private MultipartEntity buildMultipartBody(String requst_url, RequestParams params) {

        JSONObject bodyjobj = new JSONObject();
        String paramJSON = null;
        try {
            JSONObject paramsObj;
            // The getUrl() text is parsed as a JSON object and used as the base. Common parameters
            // are added next and the params map last, so a map key replaces a base or common key
            // of the same name. Example: base {"a":1} and map {a:2, b:null} give {"a":2,...}, with
            // b skipped because its value is null.
            if (params.getUrl() != null)
                paramsObj = new JSONObject(params.getUrl());
            else
                paramsObj = new JSONObject();
            RequestManager.getInstance().addCommonParams(paramsObj, true, true, true, context);

            for (Map.Entry<String, Object> value : params.getParams().entrySet()) {
                String key = value.getKey();
                Object valueobj = value.getValue();
                if (key == null || valueobj == null)
                    continue;
                paramsObj.put(key, valueobj);
            }
            bodyjobj.put("data", paramsObj);
            paramJSON = bodyjobj.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (paramJSON == null)
            return null;

        String data = "";
        try {
            data = DesUtil.encrypt(paramJSON, Utils.getAesKey());
        } catch (Exception e) {
            return null;
        }

        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            multipartEntity.addPart("jsonstr", new StringBody(data, Charset.forName("UTF-8")));
            AppLog.logDebug("EnBaseHttpRequest", "Request Url: " + requst_url + "\n------ Body :\n" + data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FileBody fileBody;
        File file;
        // Each entry's contentType string is taken as a file path. One missing or empty file sets
        // the entity to null, and the null check then skips every later entry, so the method
        // returns null and the caller reports an error.
        for (RequestParams.Entry mEntry : this.params.getEntries()) {
            file = new File(mEntry.contentType);
            if (!file.exists() || file.length() <= 0) {
                multipartEntity = null;
                continue;
            }
            if (multipartEntity != null) {
                fileBody = new FileBody(file);
                multipartEntity.addPart(mEntry.key, fileBody);
            }

        }
        return multipartEntity;
    }

    /**
     * Same as buildMultipartBody, except that the parameter object is encrypted without the "data"
     * wrapper. It also logs the plain JSON before encryption rather than the ciphertext after it.
     */
    private HttpEntity buildPlainMultipartBody(String requst_url, RequestParams params) {

        JSONObject bodyjobj = new JSONObject();
        String paramJSON = null;
        try {
            JSONObject paramsObj;
            if (params.getUrl() != null)
                paramsObj = new JSONObject(params.getUrl());
            else
                paramsObj = new JSONObject();
            RequestManager.getInstance().addCommonParams(paramsObj, true, true, true, context);

            for (Map.Entry<String, Object> value : params.getParams().entrySet()) {
                String key = value.getKey();
                Object valueobj = value.getValue();
                if (key == null || valueobj == null)
                    continue;
                paramsObj.put(key, valueobj);
            }
            // No wrapper here: the encrypted text is the parameter object itself, e.g. {"a":2,...}
            // rather than {"data":{"a":2,...}}.
            paramJSON = paramsObj.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (paramJSON == null)
            return null;

        AppLog.logDebug("EnBaseHttpRequest", "Request Url: " + requst_url + "\n------ Body :\n" + paramJSON);
        String data = "";
        try {
            data = DesUtil.encrypt(paramJSON, Utils.getAesKey());
        } catch (Exception e) {
            return null;
        }

        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            multipartEntity.addPart("jsonstr", new StringBody(data, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FileBody fileBody;
        File file;
        for (RequestParams.Entry mEntry : this.params.getEntries()) {
            file = new File(mEntry.contentType);
            if (!file.exists() || file.length() <= 0) {
                multipartEntity = null;
                continue;
            }
            if (multipartEntity != null) {
                fileBody = new FileBody(file);
                multipartEntity.addPart(mEntry.key, fileBody);
            }

        }
        return multipartEntity;
    }

    /**
     * Produces the same {"data": {...}} text that buildMultipartBody encrypts, but unencrypted;
     * the post and put methods pass it to UrlSigner.sign. Returns null if a JSONException occurs
     * while building it.
     */
    private String buildRequestJson(RequestParams params) {
        JSONObject bodyjobj = new JSONObject();
        String paramJSON = null;
        try {
            JSONObject paramsObj;
            if (params.getUrl() != null) {
                paramsObj = new JSONObject(params.getUrl());
            } else {
                paramsObj = new JSONObject();
            }
            RequestManager.getInstance().addCommonParams(paramsObj, true, true, true, context);
            for (Map.Entry<String, Object> value : params.getParams().entrySet()) {
                String key = value.getKey();
                Object valueobj = value.getValue();
                if (key == null || valueobj == null)
                    continue;
                paramsObj.put(key, valueobj);
            }

            bodyjobj.put("data", paramsObj);
            paramJSON = bodyjobj.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return paramJSON;

    }

    /**
     * Builds a plain, unencrypted multipart form: each non-null parameter becomes a UTF-8 text
     * part and each existing, non-empty file becomes a file part. Missing files are skipped here,
     * unlike in the encrypted builders, so this method never returns null.
     */
    private HttpEntity buildFormEntity(String url, RequestParams params) {
        MultipartEntity multipartEntity = new MultipartEntity();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            String key = entry.getKey();
            Object valueObj = entry.getValue();
            if (key == null || valueObj == null)
                continue;
            try {
                // Values are cast to String, so any other value type in the params map throws
                // ClassCastException here rather than being converted.
                multipartEntity.addPart(key, new StringBody((String) valueObj, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        for (RequestParams.Entry mEntry : params.getEntries()) {
            File file = new File(mEntry.contentType);
            if (!file.exists() || file.length() <= 0) {
                continue;
            }
            // The entry's value is passed as FileBody's second argument, which in the mime library
            // is the part's MIME type; the path comes from contentType.
            FileBody fielbody = new FileBody(file, mEntry.value);
            multipartEntity.addPart(mEntry.key, fielbody);
        }
        return multipartEntity;
    }

    /**
     * Posts the result to the handler chosen by the execute method, so the listener runs on that
     * handler's thread. Nothing is delivered if either the listener or the handler is null.
     */
    private void deliverResult(final Object result) {
        if (listener != null && responseHandler != null) {
            responseHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinish(BaseHttpRequest.this, result);
                }
            });
        }
    }

    /**
     * 获得HTTPClient
     **/
    public static synchronized AsyncHttpClient getClient(Context ctx) {

        // Created once under the class lock and reused by later calls. Timeouts are configured in
        // seconds and converted to milliseconds, e.g. 30 becomes 30000. If construction throws,
        // the exception is printed and httpClient stays null.
        if (httpClient == null) {

            try {
                // AsyncHttpClient(true, 80, 443) turns on the library's no-response-exception
                // workaround and uses the standard HTTP and HTTPS ports.
                httpClient = new AsyncHttpClient(true, 80, 443);
                httpClient.setConnectTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
                httpClient.setResponseTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
                httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
                // The user agent is XmppManager.resource, the Android release and the device
                // model, joined by underscores.
                httpClient.setUserAgent(XmppManager.resource + "_" + Build.VERSION.RELEASE + "_"
                        + Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, not only on creation, so the headers sent carry ContextTracker's
        // values at the time the request is issued.
        addCommonHeaders();
        return httpClient;
    }

    /**
     * Delegates to convertText with the same arguments and result.
     */
    public static String buildUrl(String url, int koruma) {
        return convertText(url, koruma);
    }

    public static String convertText(String url, int koruma) {
        String modify_url = "";
        // koruma equal to 1 selects RequestManager.buildSessionUrl; every other value, including
        // 0, uses RequestManager.buildUrl.
        if (koruma == 1) {
            modify_url = RequestManager.getInstance().buildSessionUrl(url);
        } else {
            modify_url = RequestManager.getInstance().buildUrl(url);
        }
        return modify_url;
    }

    /**
     * Builds the generic failure reply {"status": {code: -1000, message: connection-loss text}} in
     * the shape the server uses, so it can pass through the normal parser and reportStatus.
     * Returns null only if a JSONException occurs.
     */
    private JSONObject buildErrorObject() {
        JSONObject resultjobj = new JSONObject();
        JSONObject statusobj = new JSONObject();
        try {
            statusobj.put(ApiEndpoints.statusCodeKey, -1000);
            statusobj.put(ApiEndpoints.messageKey,
                    ShowSelfApp.getInstance().getResources().getString(R.string.http_connect_loss));
            resultjobj.put("status", statusobj);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        return resultjobj;
    }

    private String buildErrorJson() {
        JSONObject obj = buildErrorObject();
        return (obj == null) ? null : obj.toString();
    }

    /**
     * Returns a status JSON with code -1000 and the connect-error text when Utils reports no
     * network, or null when connected. Callers treat a non-null result as "do not send".
     */
    private String checkNetworkError() {
        if (!Utils.isNetworkConnected(context)) {
            JSONObject resultjobj = new JSONObject();
            JSONObject statusobj = new JSONObject();
            try {
                statusobj.put(ApiEndpoints.statusCodeKey, -1000);
                statusobj.put(ApiEndpoints.messageKey, context.getResources().getString(R.string.http_connect_error));
                resultjobj.put("status", statusobj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return resultjobj.toString();
        }
        return null;
    }

    /**
     * The result always comes from buildErrorJson's connection-loss object and the passed text is
     * not parsed, so every failure and every null body reaches the parser in the same form.
     */
    private Object handleErrorResponse(String errorJson) {
        return processResponse(buildErrorJson());
    }

    /**
     * Single pipeline for every reply. Context is stored from the raw text first, then the parser
     * builds the result, the subclass hook sees it, and reportStatus checks it before the caller
     * delivers it. The raw text can be null after a failed decryption, and it is still passed to
     * ContextTracker and the parser.
     */
    private Object processResponse(String serverjson) {
        ContextTracker.storeContext(serverjson);
        Object result = parser.parseResponse(serverjson);
        // Hook for subclasses
        onResponseParsed(result);
        reportStatus(result);
        return result;
    }

    /**
     * Empty by default. It runs after parsing and before reportStatus, on whichever thread called
     * processResponse.
     */
    protected void onResponseParsed(Object result) {}

    /**
     * Records a failure with its HTTP status, body text and URL through ErrorLogger, tagged with
     * this class's log name; the logging multipart variant uses it.
     */
    public static void logError(int statuscode, String serverjson, String url) {
		ErrorRecordBuilder recordBuilder = ErrorRecordBuilder.create().fill(statuscode, serverjson, url, "EnBaseHttpRequest");
		ErrorLogger.getInstance().logRecord(recordBuilder.getRecord());
    }

    /**
     * Default execution is the encrypted JSON post, with results delivered on the main thread.
     */
    public final boolean execute(RequestCallback listener) {
        return executeJsonPost(listener);
    }

    public final boolean executeJsonPost(RequestCallback listener) {
        return executeJsonPost(listener, mainHandler);
    }

    /**
     * Makes a fully encrypted JSON web request and encapsulates the server's reply based on its
     * status code.
     */
    public final boolean executeJsonPost(RequestCallback listener, Handler handler) {
        // Per-call state is replaced here, and the response callbacks read these fields when they
        // fire. A second execute on the same instance therefore sends the results of both calls to
        // the newest listener and handler.
        this.listener = listener;
        if (handler != null) {
            this.responseHandler = handler;
        } else {
            this.responseHandler = mainHandler;
        }
        // When offline, the offline status JSON is parsed and delivered like a reply, and false is
        // returned without contacting the server.
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }

        String paramJSON = buildRequestJson(params);

        AppLog.logError("EnBaseHttpRequest ---- jsonData", paramJSON);
        // The stored url is overwritten with its form signed over the wrapped JSON, so executing
        // the same instance again signs the already signed URL.
        url = UrlSigner.sign(url, paramJSON);

        MultipartEntity entity = buildMultipartBody(url, params);
        // A null body comes from a JSON, encryption or file problem; it is reported through the
        // connection-loss result, and false is returned.
        if (entity == null) {
            deliverResult(handleErrorResponse(null));
            return false;
        }

        // Sent with content type "application/text". A true return only means the request was
        // queued; the outcome arrives later through onFailure or onSuccess.
        requestHandle = getClient(context).post(context, url, entity, "application/text",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        // A body that is not plain JSON is encrypted
                        if (serverjson != null && !serverjson.contains("{")) {
                            // On decryption failure the body becomes null and processResponse
                            // still runs; if the parser then returns null, reportStatus
                            // substitutes the connection-loss object.
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    public final boolean executeFormPost(RequestCallback listener) {
        return executeFormPost(listener, mainHandler);
    }

    /**
     * Makes an encrypted web request whose body is the parameter object itself, without the
     * "data" wrapper, and encapsulates the server's reply based on its status code.
     */
    public final boolean executeFormPost(RequestCallback listener, Handler handler) {
        this.listener = listener;
        if (handler != null) {
            this.responseHandler = handler;
        } else {
            this.responseHandler = mainHandler;
        }
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }
        String paramJSON = buildRequestJson(params);
        // The signature is computed over buildRequestJson's {"data": ...} text, while the body
        // built next encrypts the object without that wrapper.
        url = UrlSigner.sign(url, paramJSON);
        HttpEntity entity = buildPlainMultipartBody(url, params);
        if (entity == null) {
            deliverResult(handleErrorResponse(null));
            return false;
        }
        requestHandle = getClient(context).post(context, url, entity, "application/text",
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        // A body without a status field is encrypted
                        if (serverjson != null && !serverjson.contains("status")) {
                            // This test differs from the JSON post, which looks for "{". A JSON
                            // reply that does not contain the word status anywhere is sent to
                            // decryption here.
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        AppLog.logVerbose("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    public final boolean executeMultipartPost(RequestCallback listener) {
        return executeMultipartPost(listener, mainHandler);
    }

    /**
     * Sends the parameters as a plain multipart form with content type multipart/form-data. The
     * URL is signed with no body text because the form is not JSON.
     */
    public final boolean executeMultipartPost(RequestCallback listener, Handler handler) {
        this.listener = listener;
        if (handler != null) {
            this.responseHandler = handler;
        } else {
            this.responseHandler = mainHandler;
        }
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }
        url = UrlSigner.sign(url, null);
        HttpEntity multipartEntity = buildFormEntity(url, params);

        if (multipartEntity == null) {
            deliverResult(handleErrorResponse(null));
            return false;
        }
        requestHandle = getClient(context).post(context, url,
                multipartEntity, "multipart/form-data", new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        // A body without a status field is encrypted
                        if (serverjson != null && !serverjson.contains("status")) {
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        AppLog.logVerbose("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    public final boolean executeMultipartPostWithLog(RequestCallback listener) {
        return executeMultipartPostWithLog(listener, mainHandler);
    }

    /**
     * Same as executeMultipartPost, except that transport failures and decryption failures are
     * also recorded through logError.
     */
    public final boolean executeMultipartPostWithLog(RequestCallback listener, Handler handler) {
        this.listener = listener;
        if (handler != null) {
            this.responseHandler = handler;
        } else {
            this.responseHandler = mainHandler;
        }
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }
        url = UrlSigner.sign(url, null);
        HttpEntity multipartEntity = buildFormEntity(url, params);

        if (multipartEntity == null) {
            deliverResult(handleErrorResponse(null));
            return false;
        }
        requestHandle = getClient(context).post(context, url,
                multipartEntity, "multipart/form-data", new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                        // Logging runs after deliverResult has only posted the callback, so the
                        // error record does not wait for the listener.
                        logError(statusCode, serverjson, url);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        // A body without a status field is encrypted
                        if (serverjson != null && !serverjson.contains("status")) {
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                // Here the exception message, not the reply body, is recorded as
                                // the body text.
                                logError(statusCode, e.getMessage(), url);
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        AppLog.logVerbose("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    /**
     * Cancels on an I/O thread through ThreadUtils. cancel(true) allows interrupting the running
     * request, and clearing the handle makes a second call do nothing. This method itself delivers
     * no result to the listener.
     */
    public final void cancelRequest() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (requestHandle != null) {
                    requestHandle.cancel(true);
                    requestHandle = null;
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }


    /**
     * GET 请求方法
     */
    public final boolean executeGet(RequestCallback listener) {
        // GET always delivers on the main thread and has no Handler overload. The params object is
        // not sent; only the stored URL, signed with signUrl, is requested.
        this.listener = listener;
        this.responseHandler = mainHandler;
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }
        AppLog.logError("EnBaseHttpRequest------", url);
        // signUrl works on the URL alone, unlike sign, which also takes a body text.
        url = UrlSigner.signUrl(url);
        requestHandle = getClient(context).get(context, url,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        // A body that is not plain JSON is encrypted
                        if (serverjson != null && !serverjson.contains("{")) {
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    /** The GET, under the names the chat token and hidden rank requests call. */
    public final boolean executeJsonGet(RequestCallback listener) {
        return executeGet(listener);
    }

    public final boolean requestJson(RequestCallback listener) {
        return executeGet(listener);
    }

    /** The JSON post, under the name the army mass message calls. */
    public final boolean requestParsed(RequestCallback listener) {
        return executeJsonPost(listener);
    }

    /**
     * DELETE follows executeGet: main-thread delivery, URL signed with signUrl and no body. Unlike
     * GET, it decrypts replies that lack "status".
     */
    public final boolean executeDelete(RequestCallback listener) {
        this.listener = listener;
        this.responseHandler = mainHandler;
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }
        url = UrlSigner.signUrl(url);
        requestHandle = getClient(context).delete(context, url,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        // A body without a status field is encrypted
                        if (serverjson != null && !serverjson.contains("status")) {
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        AppLog.logVerbose("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    public final boolean executeJsonPut(RequestCallback listener) {
        return executeJsonPut(listener, mainHandler);
    }

    /**
     * Makes a fully encrypted JSON web request and encapsulates the server's reply based on its
     * status code.
     */
    public final boolean executeJsonPut(RequestCallback listener, Handler handler) {
        // Identical to executeJsonPost except that the library's put is used, so the same signing,
        // body and reply rules apply.
        this.listener = listener;
        if (handler != null) {
            this.responseHandler = handler;
        } else {
            this.responseHandler = mainHandler;
        }
        String errorJson = checkNetworkError();
        if (errorJson != null) {
            deliverResult(processResponse(errorJson));
            return false;
        }

        String paramJSON = buildRequestJson(params);

        AppLog.logError("EnBaseHttpRequest ---- jsonData", paramJSON);
        url = UrlSigner.sign(url, paramJSON);

        MultipartEntity entity = buildMultipartBody(url, params);
        if (entity == null) {
            deliverResult(handleErrorResponse(null));
            return false;
        }

        requestHandle = getClient(context).put(context, url, entity, "application/text",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String serverjson, Throwable error) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + serverjson);
                        Object result = handleErrorResponse(serverjson);
                        deliverResult(result);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                  Header[] headers, String serverjson) {
                        AppLog.logError("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + serverjson);
                        // A body that is not plain JSON is encrypted
                        if (serverjson != null && !serverjson.contains("{")) {
                            try {
                                serverjson = DesUtil.decrypt(serverjson, Utils.getAesKey());
                            } catch (Exception e) {
                                serverjson = null;
                            }
                        }
                        Object result = processResponse(serverjson);
                        deliverResult(result);
                    }
                });
        return true;
    }

    /**
     * Returns the stored parameter object itself, so changes made through it affect the next body
     * built.
     */
    public RequestParams getParams() {
        return params;
    }


    /**
     * Reduces a result to a status map and hands it to RequestManager.checkSession;
     * processResponse calls it on every reply. A null result is replaced by the connection-loss
     * object, HashMap results are passed as they are, and any other type gives null.
     */
    public final void reportStatus(Object result) {
        if (result == null) {
            result = buildErrorObject();
        }

        HashMap list = null;
        if ((result instanceof JSONObject)) {
            // result data is a JSONObject
            JSONObject resultdata = (JSONObject) result;
            HashMap statusMap = new HashMap<>();
            try {
                JSONObject statusobj = resultdata.optJSONObject("status");
                // Two reply shapes are read: a nested "status" object with the configured code and
                // message keys, or a top-level "statuscode" string parsed to int with a "message".
                // Example: {"statuscode":"200","message":"ok"} yields code 200 and message ok. If
                // neither shape fits, the JSONException leaves the map null.
                int state = statusobj != null ? statusobj.getInt(ApiEndpoints.statusCodeKey)
                        : Integer.parseInt(resultdata.getString("statuscode"));
                String msg = statusobj != null ? statusobj.getString(ApiEndpoints.messageKey)
                        : resultdata.getString("message");
                statusMap.put(ApiEndpoints.statusCodeKey, state);
                statusMap.put(ApiEndpoints.messageKey, msg);
                list = statusMap;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if ((result instanceof HashMap)) {
            // result data is a HashMap
            list = (HashMap) result;
        }
        // Called even when the map is null, such as after a result of another type or an
        // unreadable status.
        RequestManager.getInstance().checkSession(list, context);
    }

}
