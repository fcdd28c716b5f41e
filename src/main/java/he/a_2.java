/*
 * Abstract disposable for a Runnable whose scheduled Future is kept in this atomic reference. a
 * stores a newly scheduled Future unless a marker is already held: with c it returns and does
 * nothing, with d it cancels the new Future at once. dispose moves to d and cancels any stored
 * Future; isDisposed is true under either marker.
 */
package he;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the Future of a task so that it can be cancelled on dispose.
 */
abstract class a_2 extends AtomicReference<Future<?>> implements io.reactivex.disposables.Disposable {

    protected final Runnable a;

    protected Thread b;

    a_2(Runnable runnable) {
        this.a = runnable;
    }

    public final void a(Future<?> future) {
        Future<?> current;
        do {
            current = get();
            if (current == c) {
                return;
            }
            
            if (current == d) {
                // Interrupt is requested only when the caller is not thread b, so a running task
                // does not interrupt its own thread.
                future.cancel(b != Thread.currentThread());
                return;
            }
        } while (!compareAndSet(current, future));
    }

    // Marker states: once either is stored, no other Future replaces it.
    protected static final FutureTask<Void> c = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);

    protected static final FutureTask<Void> d = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);

    @Override
    public final boolean isDisposed() {
        Future<?> current = get();
        return current == c || current == d;
    }

    @Override
    public final void dispose() {
        Future<?> current = get();
        if (current != c && current != d) {
            if (compareAndSet(current, d)) {
                if (current != null) {
                    current.cancel(b != Thread.currentThread());
                }
            }
        }
    }
}
