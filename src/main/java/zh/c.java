package zh;

import org.greenrobot.eventbus.EventBus;

/**
 * The code's short name for the app's event bus: every call hands on to EventBus' default
 * instance, so subscribers registered here or there get the same events.
 */
public final class c {
    private static final c INSTANCE = new c();

    public static c c() {
        return INSTANCE;
    }

    /** post */
    public void k(Object event) {
        EventBus.getDefault().post(event);
    }

    /** postSticky */
    public void n(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /** register */
    public void p(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister */
    public void r(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
