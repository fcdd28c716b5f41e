// Stand-in for the maker's live-push SDK (served by no registry): how a StreamerRequest is sent.
package streamer;

public enum RequestMethod {
    JAVA_GET,
    JAVA_POST,
    SEND_SIMPLE_POST_BYTES
}
