package http;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.HttpStatusException;
import app.response.ApiEndpoints;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import network.ApiClient;
import network.ApiService;
import network.ResponseStatus;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;
import sdkcore.ServerUrls;

/**
 * One request to the app's API server through ApiClient's ApiService: a path relative to the
 * server's address and its params (a JSON body for posts and puts, the query for gets and
 * deletes). The answer reaches the callback on the main thread, as a network.BaseResponse for a
 * ResponseSubscriber or as an http.BaseResponse for a ResponseCallback; an answer that says the
 * session has expired is also told to AppSettings' callback, and an HTTP status that is not a
 * success fails as an HttpStatusException with that status. With an owner (an activity, a
 * fragment, any LifecycleOwner) the answer is dropped once the owner is destroyed.
 */
public class HttpClient2 {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Observable<BaseResponse> call;
    private final Object owner;

    protected HttpClient2(Observable<BaseResponse> call, Object owner) {
        this.call = call;
        this.owner = owner;
    }

    private static ApiService service() {
        return ApiClient.getInstance().createService(ApiService.class);
    }

    /** org.json values (such as the wish list's JSONArray) go as the JSON they hold, not as Gson sees their fields. */
    private static final Gson GSON = new com.google.gson.GsonBuilder()
            .registerTypeAdapter(org.json.JSONArray.class, (com.google.gson.JsonSerializer<Object>) (value, type, context) ->
                    com.google.gson.JsonParser.parseString(value.toString()))
            .registerTypeAdapter(org.json.JSONObject.class, (com.google.gson.JsonSerializer<Object>) (value, type, context) ->
                    com.google.gson.JsonParser.parseString(value.toString()))
            .create();

    private static RequestBody json(Map<String, ?> params) {
        return RequestBody.create(JSON, GSON.toJson(params));
    }

    private static String withQuery(String url, Map<String, ?> params) {
        HttpUrl base = HttpUrl.get(ServerUrls.csUrl);
        HttpUrl resolved = base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = resolved.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }

    /** Posts the params as a JSON body. */
    public static HttpClient2 post(String url, Map<String, ?> params, Object owner) {
        return new HttpClient2(service().post(url, json(params)), owner);
    }

    /** Posts a raw body, typed by the headers' Content-Type (octet-stream when they give none). */
    public static HttpClient2 request(String url, byte[] body, Map<String, String> headers, Object owner) {
        String type = headers == null ? null : headers.get("Content-Type");
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        return new HttpClient2(service().post(url, RequestBody.create(mediaType, body == null ? new byte[0] : body)), owner);
    }

    /** Posts a raw body of the given content type. */
    public static HttpClient2 postBytes(String url, byte[] body, String contentType, Object owner) {
        return request(url, body, java.util.Collections.singletonMap("Content-Type", contentType), owner);
    }

    /** Gets the path with the params as its query. */
    public static HttpClient2 get(String url, Map<String, ?> params, Object owner) {
        return new HttpClient2(service().patch(withQuery(url, params)), owner);
    }

    public static HttpClient2 put(String url, Map<String, ?> params) {
        return new HttpClient2(service().put(url, json(params)), null);
    }

    public static HttpClient2 delete(String url, Map<String, ?> params) {
        return new HttpClient2(service().delete(withQuery(url, params)), null);
    }

    public static HttpClient2 post(String url, Map<String, ?> params) {
        return post(url, params, null);
    }

    public static HttpClient2 request(String url, Map<String, ?> params) {
        return post(url, params, null);
    }

    public static HttpClient2 request(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 submit(String url, Map<String, ?> params) {
        return post(url, params, null);
    }

    public static HttpClient2 submit(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 send(String url, Map<String, ?> params) {
        return post(url, params, null);
    }

    public static HttpClient2 sendRequest(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 submitRequest(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 postWithOwner(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 postWithContext(String url, Map<String, ?> params, Object owner) {
        return post(url, params, owner);
    }

    public static HttpClient2 get(String url, Map<String, ?> params) {
        return get(url, params, null);
    }

    public static HttpClient2 fetch(String url, Map<String, ?> params) {
        return get(url, params, null);
    }

    public static HttpClient2 query(String url, Map<String, ?> params) {
        return get(url, params, null);
    }

    public static HttpClient2 create(String url, Map<String, ?> params) {
        return get(url, params, null);
    }

    public static HttpClient2 load(String url, Map<String, ?> params) {
        return get(url, params, null);
    }

    public static HttpClient2 getWithContext(String url, Map<String, ?> params, Object owner) {
        return get(url, params, owner);
    }

    public static HttpClient2 fetchWithContext(String url, Map<String, ?> params, Object owner) {
        return get(url, params, owner);
    }

    /** The body of a GET of a full URL, as text, with the connect and read timeout in milliseconds. */
    public static Observable<String> get(String url, int timeoutMillis) {
        return Observable.fromCallable(() -> {
            try (Response response = client(timeoutMillis).newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Opens the body of a GET of a full URL on the calling thread; the timeout is in seconds. */
    public static InputStream openStream(String url, int timeoutSeconds) throws IOException {
        Response response = client(timeoutSeconds * 1000).newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response.body().byteStream();
    }

    private static OkHttpClient client(int timeoutMillis) {
        return new OkHttpClient.Builder().connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
    }

    private Observable<BaseResponse> answers() {
        return call.doOnNext(response -> {
            if (response.status != null && response.status.code == ApiEndpoints.sessionExpiredCode) {
                AppSettings.getInstance().sessionExpired();
            }
        }).onErrorResumeNext((Throwable e) -> Observable.error(e instanceof retrofit2.HttpException
                ? new HttpStatusException(((retrofit2.HttpException) e).code(), e.getMessage()) : e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(response -> !ownerDestroyed());
    }

    private boolean ownerDestroyed() {
        if (owner instanceof LifecycleOwner) {
            return ((LifecycleOwner) owner).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return owner instanceof android.app.Activity && ((android.app.Activity) owner).isDestroyed();
    }

    /** The answer as the network layer's response: status, data, and the whole answer as logId. */
    private static network.BaseResponse toNetwork(BaseResponse response) {
        network.BaseResponse out = new network.BaseResponse();
        if (response.status != null) {
            ResponseStatus status = new ResponseStatus();
            status.code = response.status.code;
            status.message = response.status.message;
            out.setStatus(status);
        }
        out.data = response.data;
        out.logId = response.message;
        return out;
    }

    /** A request whose one answer is a Single, for callers that zip several requests. */
    public static io.reactivex.Single<network.BaseResponse> requestSingle(String url, Map<String, ?> params) {
        return request(url, params).observe().firstOrError();
    }

    /** The answer as an Observable of the network layer's response, for callers that combine calls. */
    public Observable<network.BaseResponse> observe() {
        return answers().map(HttpClient2::toNetwork);
    }

    public void subscribe(Observer<? super network.BaseResponse> observer) {
        answers().map(HttpClient2::toNetwork).subscribe(observer);
    }

    public void subscribe(MaybeObserver<? super BaseResponse> observer) {
        answers().firstElement().subscribe(observer);
    }

    public void enqueue(Observer<? super network.BaseResponse> observer) {
        subscribe(observer);
    }

    public void enqueue(MaybeObserver<? super BaseResponse> observer) {
        subscribe(observer);
    }

    public void execute(Observer<? super network.BaseResponse> observer) {
        subscribe(observer);
    }

    public void execute(MaybeObserver<? super BaseResponse> observer) {
        subscribe(observer);
    }
}
