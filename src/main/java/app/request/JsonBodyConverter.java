/*
 * Turns an outgoing request object into a JSON request body for Retrofit, using the Gson type
 * adapter chosen for its type.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/** Writes a request body as JSON through the body type's Gson adapter. */
public class JsonBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * OkHttp encodes the string body in the charset named here, so the JSON goes out as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public JsonBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Serialises the whole value to a String first, then wraps it with the JSON media type.
        return RequestBody.create(JSON, adapter.toJson(value));
    }
}
