/*
 * Static helpers that submit a Runnable or Callable to a ListeningExecutorService and return the
 * resulting future typed as a plain Future.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class m0_2 {

    public static Future<?> a(ListeningExecutorService executor, Runnable task) {
        return executor.submit(task);
    }

    public static Future<?> b(ListeningExecutorService executor, Runnable task, @ParametricNullness Object result) {
        // result is the value the future yields once task completes.
        return executor.submit(task, result);
    }

    public static Future<?> c(ListeningExecutorService executor, Callable<?> task) {
        return executor.submit(task);
    }
}
