package callback;

/** Told when a stream starts publishing (errorCode 0) or fails to. */
public interface PublisherCallback {
    void onPublishStateUpdate(int errorCode, String streamId);
}
