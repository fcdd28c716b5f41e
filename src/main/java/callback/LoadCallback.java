/*
 * Receives either a long result or the exception on failure.
 */
package callback;

public interface LoadCallback {
    void onSuccess(long data);

    void onFailure(Exception e);
}
