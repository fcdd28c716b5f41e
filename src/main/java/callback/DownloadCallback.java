package callback;

/**
 * A download's outcome, the bytes written or the exception: LoadCallback under the name that the
 * download managers take. The manager reports a failure as onError, which the preloaders handle
 * in onFailure.
 */
public interface DownloadCallback extends LoadCallback {
    default void onError(Exception e) {
        onFailure(e);
    }
}
