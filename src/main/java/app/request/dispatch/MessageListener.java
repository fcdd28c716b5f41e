package app.request.dispatch;

/**
 * Receives results dispatched by the message center.
 */
public interface MessageListener {
    /**
     * MessageCenter passes message what, the result map and arg1, in that order.
     */
    void dispatch(Object... args);
}
