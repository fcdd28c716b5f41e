/*
 * Receives a request's outcome: success values, or an error code with detail values.
 */
package http;

public interface HttpCallback {
    void onSuccess(Object... object);

    void onError(int errorCode, Object... object);
}
