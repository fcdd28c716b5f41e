package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events on EventBus' default instance.
 */
public final class EventPoster {
    private static final EventPoster INSTANCE = new EventPoster();

    public static EventPoster instance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
