/*
 * The code's short name (coroutines.CoroutineStarter) for kotlinx.coroutines' own
 * DispatchedContinuationKt, which kotlinx-coroutines-core serves: b is its resumeCancellableWith,
 * given the result in its boxed form (a success is the value itself).
 */
package kotlinx.coroutines.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class g_2 {
    private g_2() {
    }

    public static <T> void b(Continuation<? super T> continuation, Object result,
                             Function1<? super Throwable, Unit> onCancellation) {
        DispatchedContinuationKt.resumeCancellableWith(continuation, result, onCancellation);
    }
}
