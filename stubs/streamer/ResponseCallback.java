// Stand-in for the maker's live-push SDK (served by no registry): the answer to a StreamerRequest.
package streamer;

public interface ResponseCallback {
    void onResponse(String response);

    default void onResult(String response) {
        onResponse(response);
    }
}
