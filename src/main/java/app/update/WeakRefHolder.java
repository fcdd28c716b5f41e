/*
 * Holds a weak reference to a ContextProvider; get yields null when none is set or it has been
 * collected.
 */
package app.update;

import java.lang.ref.WeakReference;

/**
 * 持有指定实例的弱引用
 */
public class WeakRefHolder<T extends ContextProvider> {

    private WeakReference<T> ref;

    protected T get() {
        return ref != null ? ref.get() : null;
    }

    public boolean isAttached() {
        return get() != null;
    }
}
