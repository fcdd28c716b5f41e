/*
 * Static helpers that block until a Service is running or terminated, converting the Duration
 * timeout to nanoseconds. A TimeoutException is thrown if that time passes first.
 */
package com.google.common.util.concurrent;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class o0_2 {

    public static void a(Service service, java.time.Duration timeout) throws TimeoutException {
        service.awaitRunning(Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }

    public static void b(Service service, java.time.Duration timeout) throws TimeoutException {
        service.awaitTerminated(Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
    }
}
