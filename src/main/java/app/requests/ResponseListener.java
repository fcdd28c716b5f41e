package app.requests;

import app.request.dispatch.MessageListener;

/**
 * Receives the results of the tasks it submitted through DialogHelper: what, the result map and
 * arg1, as MessageCenter dispatches them to the listener whose class name the task carries.
 */
public interface ResponseListener extends MessageListener {
    void onResponse(Object... params);

    @Override
    default void dispatch(Object... args) {
        onResponse(args);
    }
}
