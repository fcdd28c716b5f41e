/*
 * Wraps one HTTP call on a shared loopj AsyncHttpClient: each send method checks connectivity,
 * builds a body from RequestParams (an encoded "jsonstr" part, or plain form fields and files),
 * signs the url field through UrlSigner and dispatches the request. Every outcome, including
 * offline and body-build failures, goes through parseResponse, which feeds ContextTracker, the
 * injected ResponseParser, the onParsed hook and saveStatus. notifyListener then posts the parsed
 * object to the RequestListener on callbackHandler. Response bodies lacking a marker string first
 * pass through DesUtil with the key from Utils.getCryptKey(). Each send overwrites the listener,
 * callbackHandler and url fields.
 */
package app.net;

import com.alsania.basehttp.ResponseParser;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ThreadUtils;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import app.analytics.ErrorLogManager;
import app.analytics.ErrorRecordBuilder;
import app.api.ApiConfig;
import app.api.ApiUrls;

import app.crypto2.DesUtil;
import app.tracking.ContextTracker;
import app.util2.AppConstants;
import app.util2.Logger;
import app.util2.UrlSigner;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求基类
 *
 */
public class BaseHttpRequest {
  /**
   * Shared by every instance and created lazily in obtainClient, so the timeouts, user agent and
   * headers set there apply to all requests.
   */
  public static AsyncHttpClient client;
  /**
   * 请求地址(URL)
   */
  public String url;
  /**
   * 请求参数
   */
  public RequestParams params;
  /**
   * 请求句柄
   */
  public RequestHandle requestHandle;
  /**
   * 请求上下文
   */
  public Context context;
  /**
   * 解析器
   */
  public ResponseParser parser;
  /**
   * 请求监听器
   */
  public RequestListener listener;
  /**
   * 请求回调在主线程执行
   */
  public Handler mainHandler;
  /**
   * 请求回调Handler
   */
  public Handler callbackHandler;

  /**
   * 构造函数
   *
   * @param context 请求上下文
   */
  public BaseHttpRequest(String url, RequestParams params, ResponseParser parser, Context context) {
    // The handler is bound to the main looper whatever thread constructs the object, and it is the
    // fallback callback target whenever a send method gets a null handler or none at all.
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.url = url;
    this.params = params;
    this.parser = parser;
    this.context = context;
  }

  /**
   * 返回请求参数
   */
  public RequestParams getParams() {
    return params;
  }

  /**
   * 取消请求
   */
  public final void cancel() {
    // The handle is cancelled on an IO thread through ThreadUtils, so this method returns before
    // cancellation happens. Passing true lets a running request thread be interrupted, and
    // clearing the field makes a second cancel do nothing.
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
      @Override
      public Object doInBackground() throws Throwable {
        if (requestHandle != null) {
          requestHandle.cancel(true);
          requestHandle = null;
        }
        return null;
      }

      // Nothing runs on completion, so the caller is not told when the cancel has taken effect.
      @Override
      public void onSuccess(Object arg0) {

      }
    });
  }

  /**
   * 解析完成后钩子函数，子类可以做额外的操作
   *
   * @param data 解析完成后的对象
   */
  public void onParsed(Object data) {
  }

  /**
   * 返回返回数据（JSONObject对象）
   */
  public final JSONObject buildErrorJson() {
    // Produces {"status": {statusCodeKey: -1000, messageKey: text}} with the no_internetnext text
    // taken from ShowSelfApp's resources rather than the request context; returns null only if a
    // put fails.
    JSONObject json = new JSONObject();
    JSONObject value = new JSONObject();
    try {
      value.put(ApiConfig.statusCodeKey, -1000);
      value.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_internetnext));
      json.put("status", value);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
    return json;
  }

  /**
   * 返回数据（String对象）
   */
  public final String buildErrorString() {
    // Null-safe string form of buildErrorJson; it is the text parsed whenever a request fails or
    // its body cannot be built.
    JSONObject json = buildErrorJson();
    return (json == null) ? null : json.toString();
  }

  /**
   * 检测网络状态
   */
  public final String checkNetwork() {
    // Returns null when Utils.isNetworkAvailable reports a network. Otherwise it returns the same
    // -1000 status shape as buildErrorJson, but with the no_internet text from the request
    // context. Every send method treats a non-null result as the response and skips the HTTP call.
    if (!Utils.isNetworkAvailable(context)) {
      JSONObject json = new JSONObject();
      JSONObject value = new JSONObject();
      try {
        value.put(ApiConfig.statusCodeKey, -1000);
        value.put(ApiConfig.messageKey, context.getResources().getString(R.string.no_internet));
        json.put("status", value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Even after a failed put, the string form of whatever was filled in is returned, never
      // null, so callers still take the offline path.
      return json.toString();
    }
    return null;
  }

  /**
   * Normalises the parsed object into a status map and hands it, with the request context, to
   * ApiUrls.deleteUser. It runs after every parse, successful or not. A null parse result is
   * replaced by a map built from the -1000 error in buildErrorJson.
   */
  public final void saveStatus(Object data) {
    if (data == null) {
      JSONObject err = buildErrorJson();
      JSONObject value = (err == null) ? null : err.optJSONObject("status");
      if (value != null) {
        HashMap<String, Object> errStatus = new HashMap<String, Object>();
        errStatus.put(ApiConfig.statusCodeKey, value.opt(ApiConfig.statusCodeKey));
        errStatus.put(ApiConfig.messageKey, value.opt(ApiConfig.messageKey));
        data = errStatus;
      }
    }
    HashMap<String, Object> status = null;
    // A JSONObject must carry "statuscode" and "message". If either is missing, the caught
    // JSONException leaves status null. A statuscode that is not an integer makes parseInt throw
    // NumberFormatException, which is not caught here. Example: {"statuscode":"0","message":"ok"}
    // gives a map holding 0 and "ok".
    if (data instanceof JSONObject) {
      JSONObject json = (JSONObject) data;
      HashMap<String, Object> parsed = new HashMap<String, Object>();
      try {
        int statusCode = Integer.parseInt(json.getString("statuscode"));
        String msg = json.getString("message");
        parsed.put(ApiConfig.statusCodeKey, statusCode);
        parsed.put(ApiConfig.messageKey, msg);
        status = parsed;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (data instanceof HashMap<?, ?>) {
      // A HashMap is used as is, like the map built above for a null result. Any other type leaves
      // status null, and deleteUser still receives that null.
      status = (HashMap<String, Object>) data;
    }

    ApiUrls.getInstance().deleteUser(status, context);
  }

  /**
   * 解析异常的数据
   *
   * @param data 产生异常时的data
   */
  public final Object parseErrorMessage(String data) {
    // The argument is overwritten before use, so whatever the server sent, the parsed value comes
    // from the locally built -1000 error. When buildErrorString yields null, the parser receives
    // null.
    data = buildErrorString();
    return parseResponse(data);
  }

  /**
   * 解析服务器数据
   *
   * @param data 原数据
   */
  public final Object parseResponse(String data) {
    // Order matters here. ContextTracker sees the raw string before parsing, and onParsed lets
    // subclasses act on the result before saveStatus runs. The same object is returned for
    // notifyListener. A null string is passed along unchanged.
    ContextTracker.pushFromJson(data);
    Object obj = parser.parseResponse(data);
    onParsed(obj);
    saveStatus(obj);
    return obj;
  }

  /**
   * 缺省外部参数
   */
  public static void applyDefaultHeaders() {
    // Copies ContextTracker's merged parameters onto the shared client as headers. It reads the
    // static client, so it must run after obtainClient has created it. A null map adds nothing.
    HashMap<String, String> dnaParams = ContextTracker.mergedParams();
    if (dnaParams == null) {
      return;
    }
    Iterator<Map.Entry<String, String>> iter = dnaParams.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      client.addHeader(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Creates the client once under the class lock, with ports 80 and 443. Both timeouts are in
   * milliseconds from the configured seconds, so a setting of 20 gives 20000. The user agent is
   * the prefix, Android release and device model joined by underscores. Headers are reapplied on
   * every call, not only at creation, so parameters merged later are also added.
   */
  public static synchronized AsyncHttpClient obtainClient(Context context) {
    if (client == null) {
      try {
        client = new AsyncHttpClient(true, 80, 443);
        client.setConnectTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
        client.setResponseTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
        client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        client.setUserAgent(AppConstants.USER_AGENT_PREFIX + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
      } catch (Exception e) {
        // A failed construction is only printed and client stays null, so the next call tries
        // again.
        e.printStackTrace();
      }
    }
    applyDefaultHeaders();
    return client;
  }

  /** The URL of the path: type 1 with the session, any other without. */
  public static String buildUrl(String path, int type) {
    return getSetting(path, type);
  }

  /**
   * Chooses between two ApiUrls builders by type. Exactly 1 uses vipExchangeGold; any other value,
   * including 0 or a negative, uses buyVip.
   */
  public static String getSetting(String key, int type) {
    if (type == 1) {
      return ApiUrls.getInstance().vipExchangeGold(key);
    } else {
      return ApiUrls.getInstance().buyVip(key);
    }
  }

  /**
   * 记录请求的错误数据
   * @param statusCode 状态码
   * @param message 错误信息
   * @param url 请求地址
   */
  public static void reportError(int statusCode,String message, String url) {
    // Queues an ErrorLogManager record built from the status code, message and url, with the fixed
    // source tag "EnBaseHttpRequest".
    ErrorLogManager.getInstance().queueRecord(ErrorRecordBuilder.create().populate(statusCode, message, url, "EnBaseHttpRequest").getRecord());

  }

  /**
   * 以postJson的方式发起http请求
   *
   * @param listener 请求结束的监听器
   */
  public final boolean postJson(RequestListener listener, Handler callbackHandler) {
    this.listener = listener;
    // A null handler falls back to mainHandler, so delivery always has a handler to post to.
    if (callbackHandler != null)
      this.callbackHandler = callbackHandler;
    else
      this.callbackHandler = mainHandler;
    // When offline, the no-internet JSON is parsed and delivered through the handler, and false
    // tells the caller that no request was started.
    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    // The wrapped {"data": ...} JSON is used only to sign the url; buildException rebuilds the
    // body from the same params. If JSON building fails, signUrl receives null. The url field
    // keeps the signed value, so a repeated send on the same object starts from the signed url.
    String encryptString = buildJsonString(params);
    Logger.error("EnBaseHttpRequest ---- jsonData", encryptString);
    url = UrlSigner.signUrl(url, encryptString);
    MultipartEntity multiPartEntity = buildException(url,params);
    // A null entity means that JSON building, the DesUtil step or a file check failed. The -1000
    // error is delivered instead and false is returned.
    if (multiPartEntity == null) {
      notifyListener(parseErrorMessage(null));
      return false;
    }
    // The handle is kept for cancel(). notifyListener re-posts the result to callbackHandler, so
    // the listener runs on that handler's thread.
    requestHandle = obtainClient(context).post(context, url, multiPartEntity, "application/text", new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        // Both network errors and HTTP error statuses end here. The server body is only logged;
        // the listener gets the locally built -1000 error.
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        // A body with no "{" is passed through DesUtil with the crypt key before parsing. If that
        // throws, null is parsed, and if the parser then yields null, saveStatus substitutes the
        // -1000 error map.
        if (res != null && !res.contains("{")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e1) {
            res = null;
          }
        }
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        Object obj = BaseHttpRequest.this.parseResponse(res);
        BaseHttpRequest.this.notifyListener(obj);
      }


    });
    // True only means the request was dispatched; the result arrives through the listener.
    return true;
  }

  /**
   * 以postJson的方式发起http请求 采用默认设置
   *
   * @param listener 请求结束的监听器
   */
  public final boolean postJson(RequestListener listener) {
    return postJson(listener, mainHandler);
  }

  /**
   * PUT counterpart of postJson(listener), with callbacks on the main thread.
   */
  public final boolean putText(RequestListener listener) {
    return putText(listener, mainHandler);
  }

  /**
   * 以put的方式发起http请求
   *
   * @param listener 请求结束的监听器
   */
  public final boolean putText(RequestListener listener, Handler callbackHandler) {
    // Same sequence as postJson, sent with HTTP PUT: connectivity check, url signed with the
    // wrapped JSON, body from buildException, then the "{" test on the response.
    this.listener = listener;
    if (callbackHandler != null)
      this.callbackHandler = callbackHandler;
    else
      this.callbackHandler = mainHandler;
    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    String encryptString = buildJsonString(params);
    Logger.error("EnBaseHttpRequest ---- jsonData", encryptString);
    url = UrlSigner.signUrl(url, encryptString);
    MultipartEntity multiPartEntity = buildException(url,params);
    if (multiPartEntity == null) {
      notifyListener(parseErrorMessage(null));
      return false;
    }
    requestHandle = obtainClient(context).put(context, url, multiPartEntity, "application/text", new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        if (res != null && !res.contains("{")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e) {
            res = null;
          }
        }
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        Object obj = BaseHttpRequest.this.parseResponse(res);
        BaseHttpRequest.this.notifyListener(obj);
      }
    });
    return true;
  }

  /**
   * Default variant that delivers on the main thread.
   */
  public final boolean postJsonBody(RequestListener listener) {
    return postJsonBody(listener, mainHandler);
  }

  /** The JSON-body post, under the name the bubble settings call. */
  public final boolean post(RequestListener listener) {
    return postJsonBody(listener, mainHandler);
  }

  /** The JSON-body post, under the name the customer service's client report calls. */
  public final boolean enqueue(RequestListener listener) {
    return postJsonBody(listener, mainHandler);
  }

  /** The JSON-body post, under the name the room and PK dialogs call. */
  public final boolean postJson2(RequestListener listener) {
    return postJsonBody(listener, mainHandler);
  }

  /**
   * @param listener        请求结束的监听器
   * @param callbackHandler 回调所用handler
   */
  public final boolean postJsonBody(RequestListener listener, Handler callbackHandler) {
    // Differs from postJson in two ways. The body is built by buildJsonBody without the "data"
    // wrapper, while the url is still signed with the wrapped string. The response test looks for
    // "status" rather than "{".
    this.listener = listener;
    if (callbackHandler != null)
      this.callbackHandler = callbackHandler;
    else
      this.callbackHandler = mainHandler;

    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    String encryptString = buildJsonString(params);
    url = UrlSigner.signUrl(url, encryptString);
    HttpEntity multiPartEntity = buildJsonBody(url, params);
    if (multiPartEntity == null) {
      notifyListener(parseErrorMessage(null));
      return false;
    }

    requestHandle = obtainClient(context).post(context, url, multiPartEntity, "application/text", new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        // A response containing "status" anywhere is parsed as is; any other non-null body goes
        // through DesUtil first.
        if (res != null && !res.contains("status")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e1) {
            res = null;
          }
        }
        // In this variant the body is logged after parsing, at info level.
        Object obj = BaseHttpRequest.this.parseResponse(res);
        Logger.infoWithTag("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        BaseHttpRequest.this.notifyListener(obj);
      }
    });
    return true;
  }

  /**
   * Form upload with callbacks on the main thread.
   */
  public final boolean postMultipart(RequestListener listener) {
    return postMultipart(listener, mainHandler);
  }

  /**
   * Form upload that also reports failures through reportError, with callbacks on the main thread.
   */
  public final boolean postMultipartReportingErrors(RequestListener listener) {
    return postMultipartReportingErrors(listener, mainHandler);
  }

  /**
   * Identical to postMultipart(listener, handler), except that an HTTP failure and a failed
   * DesUtil step are also queued through reportError.
   */
  public final boolean postMultipartReportingErrors(RequestListener listener, Handler callbackHandler) {
    this.listener = listener;
    if (callbackHandler != null)
      this.callbackHandler = callbackHandler;
    else
      this.callbackHandler = mainHandler;
    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    // Form uploads sign the url with null, so no parameter JSON goes into the signature.
    url = UrlSigner.signUrl(url, null);
    HttpEntity multiPartEntity = buildFormMultipart(url, params);
    if (multiPartEntity == null) {
      notifyListener(parseErrorMessage(null));
      return false;
    }
    // Sent as multipart/form-data, unlike the "application/text" of the jsonstr variants.
    requestHandle = obtainClient(context).post(context, url, multiPartEntity, "multipart/form-data", new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
        // Reported after the listener has been scheduled, with the raw server body as the message.
        reportError(statusCode,res,url);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        if (res != null && !res.contains("status")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e1) {
            // The exception text is reported, and the null body then goes to parseResponse.
            reportError(statusCode,e1.getMessage(),url);
            res = null;
          }
        }
        Object obj = BaseHttpRequest.this.parseResponse(res);
        Logger.infoWithTag("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        BaseHttpRequest.this.notifyListener(obj);
      }
    });
    return true;
  }

  /**
   * Sends the params as plain form fields and files through buildFormMultipart. Failures are only
   * logged and delivered as the -1000 error.
   */
  public final boolean postMultipart(RequestListener listener, Handler callbackHandler) {
    this.listener = listener;
    if (callbackHandler != null)
      this.callbackHandler = callbackHandler;
    else
      this.callbackHandler = mainHandler;
    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    url = UrlSigner.signUrl(url, null);
    HttpEntity multiPartEntity = buildFormMultipart(url, params);
    if (multiPartEntity == null) {
      notifyListener(parseErrorMessage(null));
      return false;
    }
    requestHandle = obtainClient(context).post(context, url, multiPartEntity, "multipart/form-data", new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        if (res != null && !res.contains("status")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e1) {
            res = null;
          }
        }
        Object obj = BaseHttpRequest.this.parseResponse(res);
        Logger.infoWithTag("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        BaseHttpRequest.this.notifyListener(obj);
      }
    });
    return true;
  }

  /**
   * post请求 参数通过jsonstr加密传参
   *
   * @param url 请求地址
   * @param p   请求参数
   */
  public final MultipartEntity buildException(String url,RequestParams p) {
    String jsonStr = null;
    JSONObject json = new JSONObject();
    try {
      JSONObject data;
      // Starts from the raw JSON text in the params, or from an empty object. Malformed text
      // throws JSONException, which is only printed and makes this method return null.
      if (p.getJsonData() != null) {
        data = new JSONObject(p.getJsonData());
      } else {
        data = new JSONObject();
      }
      //渠道
      ApiUrls.getInstance().weixinChannel(data, true, true, true, context);
      //自定义
      Map<String, Object> m = p.getParamMap();
      // Map entries are added after ApiUrls.weixinChannel has filled data, so a map key overrides
      // the same key from jsonData or from that step. Entries with a null key or value are
      // skipped. With jsonData {"a":1} and map a=2, data ends as {"a":2} plus whatever
      // weixinChannel added.
      Iterator<Map.Entry<String, Object>> iter = m.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> entry = iter.next();
        String key = entry.getKey();
        Object val = entry.getValue();
        if (key != null && val != null) {
          data.put(key, val);
        }
      }
      // Wrapped as {"data": {...}} before encoding.
      json.put("data", data);
      jsonStr = json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (jsonStr == null)
      return null;
    String encrypt;
    try {
      // The whole JSON string goes through DesUtil.decrypt with the key from Utils.getCryptKey().
      // Any exception aborts with null, which the caller turns into an error delivery.
      String key = Utils.getCryptKey();
      encrypt = DesUtil.decrypt(jsonStr, key);
    } catch (Exception e1) {
      return null;
    }
    MultipartEntity multiPartEntity = new MultipartEntity();
    try {
      // The encoded text becomes the single "jsonstr" part.
      StringBody jsonStrBody = new StringBody(encrypt, Charset.forName("UTF-8"));
      multiPartEntity.addPart("jsonstr", jsonStrBody);
      Logger.debug("EnBaseHttpRequest", "Request Url: " + url + "\n------ Body :\n" + encrypt);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Files come from the params field, not from p. Every file must exist and be non-empty. The
    // first one that fails discards the whole entity, so the request is not sent. Each file part
    // is named by its paramName.
    RequestParams.FileParam[] fileElements = params.getFileParams();
    for (RequestParams.FileParam ele : fileElements) {
      File file = new File(ele.filePath);
      if (!file.exists() || file.length() <= 0) {
        multiPartEntity = null;
        break;
      }
      if (multiPartEntity != null) {
        FileBody picBin = new FileBody(file);
        multiPartEntity.addPart(ele.paramName, picBin);
      }
    }
    return multiPartEntity;
  }

  /**
   * post请求 参数通过JSONBody传参(MultipartEntity)
   *
   * @param url 请求地址
   * @param p   请求参数
   */
  public final HttpEntity buildJsonBody(String url, RequestParams p) {
    String jsonStr = null;
    JSONObject json = new JSONObject();
    try {
      JSONObject data;
      // Same steps as buildException, except that the encoded text is data itself, without the
      // "data" wrapper: map a=2 gives {"a":2} rather than {"data":{"a":2}}. The plain JSON is
      // logged before encoding.
      if (p.getJsonData() != null) {
        data = new JSONObject(p.getJsonData());
      } else {
        data = new JSONObject();
      }

      ApiUrls.getInstance().weixinChannel(data, true, true, true, context);
      //自定义
      Map<String, Object> m = p.getParamMap();
      Iterator<Map.Entry<String, Object>> iter = m.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> entry = iter.next();
        String key = entry.getKey();
        Object val = entry.getValue();
        if (key != null && val != null) {
          data.put(key, val);
        }
      }
      jsonStr = data.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (jsonStr == null)
      return null;
    Logger.debug("EnBaseHttpRequest", "Request Url: " + url + "\n------ Body :\n" + jsonStr);
    String encrypt;
    try {
      String key = Utils.getCryptKey();
      encrypt = DesUtil.decrypt(jsonStr, key);
    } catch (Exception e1) {
      return null;
    }
    MultipartEntity multiPartEntity = new MultipartEntity();
    try {
      StringBody jsonStrBody = new StringBody(encrypt, Charset.forName("UTF-8"));
      multiPartEntity.addPart("jsonstr", jsonStrBody);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    RequestParams.FileParam[] fileElements = params.getFileParams();
    for (RequestParams.FileParam ele : fileElements) {
      File file = new File(ele.filePath);
      if (!file.exists() || file.length() <= 0) {
        multiPartEntity = null;
        break;
      }
      if (multiPartEntity != null) {
        FileBody picBin = new FileBody(file);
        multiPartEntity.addPart(ele.paramName, picBin);
      }
    }
    return multiPartEntity;
  }

  /**
   * post请求 参数json传参
   *
   * @param p 请求参数
   */
  public final String buildJsonString(RequestParams p) {
    String jsonStr = null;
    JSONObject json = new JSONObject();
    try {
      JSONObject data;
      // Builds the same {"data": {...}} string as buildException but leaves it unencoded; returns
      // null if JSON building fails. The jsonstr send methods use it to sign the url.
      if (p.getJsonData() != null) {
        data = new JSONObject(p.getJsonData());
      } else {
        data = new JSONObject();
      }
      //渠道
      ApiUrls.getInstance().weixinChannel(data, true, true, true, context);
      //自定义
      Map<String, Object> m = p.getParamMap();
      Iterator<Map.Entry<String, Object>> iter = m.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> entry = iter.next();
        String key = entry.getKey();
        Object val = entry.getValue();
        if (key != null && val != null) {
          data.put(key, val);
        }
      }
      json.put("data", data);
      jsonStr = json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonStr;
  }

  /**
   * post请求
   *
   * @param url 请求地址
   * @param p   请求参数
   */
  public final HttpEntity buildFormMultipart(String url, RequestParams p) {
    MultipartEntity multiPartEntity = new MultipartEntity();
    Map<String, Object> m = p.getParamMap();
    Iterator<Map.Entry<String, Object>> iter = m.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, Object> entry = iter.next();
      String key = entry.getKey();
      Object val = entry.getValue();
      if (key != null && val != null) {
        try {
          // Each non-null value is cast to String and sent as a UTF-8 text part, so every map
          // value must be a String or the cast throws ClassCastException.
          StringBody cmdBody = new StringBody((String) val, Charset.forName("UTF-8"));
          multiPartEntity.addPart(key, cmdBody);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }
    // Unlike the jsonstr builders, a missing or empty file is skipped rather than fatal, and each
    // file part carries its mimeType. The entity is always returned, even with no parts.
    RequestParams.FileParam[] fileElements = p.getFileParams();
    for (RequestParams.FileParam ele : fileElements) {
      File file = new File(ele.filePath);
      if (!file.exists() || file.length() <= 0) {
        continue;
      }
      FileBody picBin = new FileBody(file, ele.mimeType);
      multiPartEntity.addPart(ele.paramName, picBin);
    }
    return multiPartEntity;
  }

  /**
   * 通过Get方法发送请求
   *
   * @param listener 请求结束的监听器
   */
  public final boolean get(RequestListener listener) {
    this.listener = listener;
    // GET always delivers on the main thread.
    callbackHandler = mainHandler;

    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    Logger.error("EnBaseHttpRequest------", url);
    // With no body, the url is signed with the one-argument UrlSigner.signUrl.
    url = UrlSigner.signUrl(url);
    requestHandle = obtainClient(context).get(context, url, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        // GET uses the "{" test for the DesUtil pass; delete2 uses "status".
        if (res != null && !res.contains("{")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e) {
            res = null;
          }
        }
        Object obj = BaseHttpRequest.this.parseResponse(res);
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        BaseHttpRequest.this.notifyListener(obj);
      }


    });
    return true;
  }

  /**
   * 通过DELETE方法发送请求
   */
  public final boolean delete2(RequestListener listener) {
    this.listener = listener;
    // DELETE mirrors get: main-thread callbacks, one-argument signing and no body.
    callbackHandler = mainHandler;

    String data = checkNetwork();
    if (data != null) {
      notifyListener(parseResponse(data));
      return false;
    }
    url = UrlSigner.signUrl(url);
    requestHandle = obtainClient(context).delete(context, url, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
        Logger.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + res);
        Object obj = BaseHttpRequest.this.parseErrorMessage(res);
        BaseHttpRequest.this.notifyListener(obj);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String res) {
        // Unlike get, the test for the DesUtil pass here looks for "status".
        if (res != null && !res.contains("status")) {
          try {
            String test = Utils.getCryptKey();
            res = DesUtil.encrypt(res, test);
          } catch (Exception e) {
            res = null;
          }
        }
        Object obj = BaseHttpRequest.this.parseResponse(res);
        Logger.infoWithTag("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + res);
        BaseHttpRequest.this.notifyListener(obj);
      }
    });
    return true;
  }

  /**
   * 通知请求结束的监听器
   *
   * @param data 根据解析对象不同 而相应不同的数据对象
   */
  public final void notifyListener(final Object data) {
    // Nothing is delivered if either listener or callbackHandler is null. data is captured now,
    // but the listener field is read only when the Runnable runs, so a later send that replaces
    // listener redirects a pending callback.
    if ((listener != null) && (callbackHandler != null)) {
      callbackHandler.post(new Runnable() {
        @Override
        public void run() {
          listener.onRequestFinish(BaseHttpRequest.this, data);
        }
      });
    }
  }

}
