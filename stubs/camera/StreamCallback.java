// Stand-in for the maker's live-push SDK (served by no registry): what the pusher's renderer tells
// the view about its stream.
package camera;

public interface StreamCallback {
    void onStreamerStopped();

    void onPushError(int errCode);
}
