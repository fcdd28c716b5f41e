/*
 * Runs a Runnable repeatedly on an ExecutorService: each call runs it once, then submits this
 * object again, so runs follow one another without delay until disposed or until something throws.
 * a stores a Future in c and c stores each resubmitted one in b; dispose puts the marker f in both
 * and cancels what they held. A Future stored after disposal is cancelled at once. Cancellation
 * interrupts only when issued from a thread other than e, the thread currently inside call.
 */
package he;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

final class c_2 implements Callable<Void>, io.reactivex.disposables.Disposable {

    final Runnable a;

    final ExecutorService d;

    final AtomicReference<Future<?>> c;

    final AtomicReference<Future<?>> b;

    Thread e;

    c_2(Runnable runnable, ExecutorService executor) {
        this.a = runnable;
        this.c = new AtomicReference<Future<?>>();
        this.b = new AtomicReference<Future<?>>();
        this.d = executor;
    }

    // Runs the task, then resubmits itself to the executor.
    @Override
    public Void call() throws Exception {
        this.e = Thread.currentThread();
        try {
            a.run();
            c(d.submit(this));
            this.e = null;
        } catch (Throwable e) {
            this.e = null;
            // A thrown error goes to RxJavaPlugins and no resubmission happens, so the repetition
            // stops.
            io.reactivex.plugins.RxJavaPlugins.onError(e);
        }
        return null;
    }

    void a(Future<?> future) {
        for (;;) {
            Future<?> current = c.get();
            if (current == f) {
                future.cancel(e != Thread.currentThread());
                return;
            }
            if (c.compareAndSet(current, future)) {
                return;
            }
        }
    }

    void c(Future<?> future) {
        for (;;) {
            Future<?> current = b.get();
            if (current == f) {
                future.cancel(e != Thread.currentThread());
                return;
            }
            if (b.compareAndSet(current, future)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        Future<?> current = c.getAndSet(f);
        if (current != null && current != f) {
            current.cancel(e != Thread.currentThread());
        }
        current = b.getAndSet(f);
        if (current != null && current != f) {
            current.cancel(e != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        // Only c is checked; dispose sets both references to f.
        return c.get() == f;
    }

    static final FutureTask<Void> f;
    
    static {
        f = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);
    }
}
