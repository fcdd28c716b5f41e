/*
 * Keeps one shared background thread pool and a Handler on the main looper. Tasks go straight to
 * the public executor field, while main-thread work goes through postDelayed and is dropped in
 * bulk by clearCallbacks.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    public final ThreadPoolExecutor executor;
    public final Handler mainHandler;

     /**
      * The JVM initializes this class on first use, so the instance is built once and lazily,
      * without locks.
      */
     public static class SingletonHolder {
        public static final TaskExecutor instance = new TaskExecutor();
        public static TaskExecutor getInstance() {
            return instance;
        }
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public TaskExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger thraedNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + thraedNumber.getAndIncrement());
            }
        };
        int processors = Runtime.getRuntime().availableProcessors();
        // With 8 processors this gives min(7, 4) = 4 core threads and 8 * 2 + 1 = 17 at most; with
        // 2 processors the 1 is raised to 2.
        int corePoolSize = Math.max(2, Math.min(processors - 1, 4));
        int maxPoolSize = processors * 2 + 1;
        int keepAliveTime = 30;
        // Threads beyond the core count start only once all 128 slots are full.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                queue,factory
        );
        // Core threads also exit after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public void clearCallbacks(){
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean postDelayed(Runnable r,long delayMillis){
        if(r != null){
            return mainHandler.postDelayed(r,delayMillis);
        }
        return false;
    }


}
