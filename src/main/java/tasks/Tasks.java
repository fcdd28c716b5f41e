/*
 * Static helpers that run a Callable as a Task on the shared background or direct executor, and
 * that block a worker thread until a Task finishes.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import taskcore.TaskUtils;

public class Tasks {
    private static TaskUtils dispatcher = new TaskUtils();

    /**
     * 同步等待任务结果，请勿在主线程执行
     *
     * @param requestTask 要等待的任务
     * @return 任务结果
     */
    public static <TResult> TResult await(Task<TResult> requestTask) throws ExecutionException, InterruptedException {
        TaskUtils.checkNotMainThread("await must not be called on the UI thread");
        if (requestTask.isComplete()) {
            return TaskUtils.getResult(requestTask);
        }
        // The waiter is registered for both success and failure, so it hears either outcome before
        // the wait below. Afterwards the result is read the same way as on the fast path.
        TaskUtils.Waiter<TResult> waiter = new TaskUtils.Waiter<>();
        requestTask.addSuccessListener(waiter).addFailureListener(waiter);
        // 在此阻塞直到任务完成
        waiter.latch.await();
        return TaskUtils.getResult(requestTask);
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return dispatcher.call(Executors2.getBackgroundExecutor(), callable);
    }

    /**
     * Uses the direct executor, so the callable runs on the caller's thread instead of in the
     * pool.
     */
    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return dispatcher.call(Executors2.getDirectExecutor(), callable);
    }
}
