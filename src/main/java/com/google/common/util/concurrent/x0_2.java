/*
 * Static helpers that run a task, or build a proxy, under a TimeLimiter. Each one turns its
 * Duration timeout into a nanosecond count before delegating to the matching TimeLimiter method.
 */
package com.google.common.util.concurrent;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class x0_2 {

    @CanIgnoreReturnValue
    @ParametricNullness
    public static <T> T a(TimeLimiter limiter, Callable<T> callable, java.time.Duration timeout) throws TimeoutException, ExecutionException {
        // The uninterruptible variants keep waiting if the calling thread is interrupted, which is
        // why they do not declare InterruptedException.
        return limiter.callUninterruptiblyWithTimeout(callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }

    @CanIgnoreReturnValue
    @ParametricNullness
    public static <T> T b(TimeLimiter limiter, Callable<T> callable, java.time.Duration timeout) throws TimeoutException, InterruptedException, ExecutionException {
        // If the waiting thread is interrupted, that surfaces here as InterruptedException.
        return limiter.callWithTimeout(callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }

    public static <T> T c(TimeLimiter limiter, T target, Class<T> interfaceType, java.time.Duration timeout) {
        // The timeout applies to each method call made through interfaceType, not to building the
        // proxy.
        return limiter.newProxy(target, interfaceType, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }

    public static void d(TimeLimiter limiter, Runnable runnable, java.time.Duration timeout) throws TimeoutException {
        limiter.runUninterruptiblyWithTimeout(runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }

    public static void e(TimeLimiter limiter, Runnable runnable, java.time.Duration timeout) throws TimeoutException, InterruptedException {
        limiter.runWithTimeout(runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }
}
