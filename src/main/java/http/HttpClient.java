package http;

import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import okio.Okio;

/**
 * The API client (HttpClient2) under the name that the sign-in screens call, and a plain GET of a
 * full URL for Utils' address lookup.
 */
public class HttpClient extends HttpClient2 {

    private HttpClient(Observable<BaseResponse> call, Object owner) {
        super(call, owner);
    }

    /** The body of a GET of a full URL, read on the calling thread; "" when the request fails. */
    public static String get(String url) {
        try (InputStream in = openStream(url, 10)) {
            return Okio.buffer(Okio.source(in)).readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
