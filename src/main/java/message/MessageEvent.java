package message;

/**
 * An app event carrying one message, such as "login_success", "login_out" or a pushed body.
 */
public class MessageEvent {
    public final String data;

    public MessageEvent(String data) {
        this.data = data;
    }
}
