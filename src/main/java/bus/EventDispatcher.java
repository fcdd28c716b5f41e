/*
 * Gives one shared dispatcher whose post, dispatch and postSticky forward to EventBus' default
 * bus, so subscribers register with that bus.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event dispatcher: hands every event on to EventBus' default instance.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getDefault() {
        return INSTANCE;
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void dispatch(Object event) {
        post(event);
    }

    /**
     * A sticky event stays on the bus and also reaches subscribers that register later.
     */
    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
