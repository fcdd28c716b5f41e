package event;

import app.message.Toggle;

/**
 * The outcome of a payment, posted on the event bus when a pay channel answers: true when it was
 * paid. It is a Toggle, so the subscribers that take a Toggle get it too.
 */
public class NewsEvent extends Toggle {

    public NewsEvent(boolean success) {
        super(success);
    }

    public boolean isSuccess() {
        return isEnabled();
    }

    /** A paid order changes what a shop page shows, so the page loads again. */
    public boolean shouldReload() {
        return isSuccess();
    }

    public boolean shouldRefresh() {
        return isSuccess();
    }
}
