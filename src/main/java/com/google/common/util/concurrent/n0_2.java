/*
 * Static helpers that schedule one-shot or repeating work on a ListeningScheduledExecutorService.
 * The Duration forms convert each delay to a nanosecond count with Internal.toNanosSaturated and
 * pass TimeUnit.NANOSECONDS. The long-and-TimeUnit forms forward their arguments unchanged and
 * return the future as a plain ScheduledFuture.
 */
package com.google.common.util.concurrent;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class n0_2 {

    public static ListenableScheduledFuture<?> a(ListeningScheduledExecutorService executor, Runnable command, java.time.Duration delay) {
        // Converting to nanoseconds keeps the Duration's full precision: for example, 1.5 ms
        // becomes 1500000.
        return executor.schedule(command, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
    }

    public static ListenableScheduledFuture<?> b(ListeningScheduledExecutorService executor, Callable<?> command, java.time.Duration delay) {
        return executor.schedule(command, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
    }

    public static ScheduledFuture<?> c(ListeningScheduledExecutorService executor, Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public static ScheduledFuture<?> d(ListeningScheduledExecutorService executor, Callable<?> command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public static ListenableScheduledFuture<?> e(ListeningScheduledExecutorService executor, Runnable command, java.time.Duration initialDelay, java.time.Duration period) {
        // Fixed rate measures period between start times, so a run longer than the period delays
        // the next run rather than overlapping it.
        return executor.scheduleAtFixedRate(command, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(period), TimeUnit.NANOSECONDS);
    }

    public static ScheduledFuture<?> f(ListeningScheduledExecutorService executor, Runnable command, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public static ListenableScheduledFuture<?> g(ListeningScheduledExecutorService executor, Runnable command, java.time.Duration initialDelay, java.time.Duration delay) {
        // Fixed delay measures from the end of one run to the start of the next: for example, a 2
        // s run with a 1 s delay starts every 3 s.
        return executor.scheduleWithFixedDelay(command, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
    }

    public static ScheduledFuture<?> h(ListeningScheduledExecutorService executor, Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
