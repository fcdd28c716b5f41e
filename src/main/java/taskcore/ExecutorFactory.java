/*
 * Builds the two executors that tasks run on. One is a cached pool of daemon background threads;
 * the other posts each runnable to the main thread's looper. Each call makes a new executor, so
 * calls share nothing.
 */
package taskcore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The executors of tasks.Executors2: a pool of background threads, and the main thread. */
public class ExecutorFactory {
    public static ExecutorService createBackgroundExecutor() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // The count is per pool and starts at 1, so threads are named TaskExecutor-1,
                // TaskExecutor-2 and so on.
                Thread thread = new Thread(runnable, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static Executor createUiExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable runnable) {
                // The runnable always goes on the main queue in post order, even when execute is
                // called from the main thread.
                handler.post(runnable);
            }
        };
    }
}
