/*
 * Holds one shared set of executors, created when the class loads: a background pool and a UI
 * executor from ExecutorFactory, and a direct executor that runs work on the calling thread. The
 * background pool can be reached only from within this package.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskcore.ExecutorFactory;

public final class Executors2 {
    private static final Executors2 INSTANCE = new Executors2();
    private final ExecutorService backgroundExecutor;
    private final Executor directExecutor; // 在调用线程直接执行
    private final Executor uiExecutor;

    private Executors2() {
        backgroundExecutor = ExecutorFactory.createBackgroundExecutor();
        directExecutor = new DirectExecutor();
        uiExecutor = ExecutorFactory.createUiExecutor();
    }

    static ExecutorService getBackgroundExecutor() {
        return INSTANCE.backgroundExecutor;
    }

    public static Executor getDirectExecutor() {
        return INSTANCE.directExecutor;
    }

    public static Executor getUiExecutor() {
        return INSTANCE.uiExecutor;
    }

    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // Runs synchronously, so execute returns only after the runnable finishes, and its
            // exceptions reach the caller.
            runnable.run();
        }
    }
}
