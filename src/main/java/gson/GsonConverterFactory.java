/*
 * Retrofit converter factory that holds one Gson instance. For each request or response type
 * Retrofit asks about, it looks up a Gson TypeAdapter for that type. It hands the adapter and the
 * Gson to JsonBodyConverter for request bodies or to GsonResponseConverter for response bodies.
 * Instances come only from create() or with(), because the constructor is private.
 */
package gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import app.request.JsonBodyConverter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory create() {
        return with(new Gson());
    }

    public static GsonConverterFactory with (Gson gson){
        // Fails fast with a NullPointerException, so a null Gson is caught at setup rather than on
        // the first converted call.
        Objects.requireNonNull(gson, "gson == null");
        return  new GsonConverterFactory(gson);
    }

    private final Gson gson;


    private GsonConverterFactory(Gson gson) {
        this.gson = gson;

    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                    Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                      Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

}
