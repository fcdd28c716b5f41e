package callback;

/**
 * A download's outcome, the bytes written or the exception: LoadCallback under the name that the
 * download managers take.
 */
public interface DownloadCallback extends LoadCallback {
}
