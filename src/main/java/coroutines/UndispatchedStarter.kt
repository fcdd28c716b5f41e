/*
 * Runs a suspend block with a receiver directly on the caller's thread, without interception, and
 * hands its outcome back. startCoroutineUndispatched delivers a synchronous value or exception to
 * the completion; if the block suspends, it resumes that completion itself later.
 * runUndispatchedWithResult instead passes the block's outcome, or a caught exception wrapped in
 * v_2, through uCont.c0. It then returns COROUTINE_SUSPENDED or a value, or throws.
 */
package coroutines

import df.o0_2
import df.v1_2
import df.v_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.g_2
import kotlinx.coroutines.internal.a0_2
import kotlinx.coroutines.internal.b0_2
import kotlinx.coroutines.internal.g0_2

/**
 * 协程启动器
 */
object UndispatchedStarter {
    /**
     * 启动协程
     */
    fun <R, T> startCoroutineUndispatched(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        val probeCompletion = g_2.a(completion)
        val result = try {
            val context = completion.context
            // The value from g0_2.c is handed back to g0_2.a in the finally block, so the pair
            // always runs, whether the block returns, suspends or throws.
            val holdCount = g0_2.c(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
            } finally {
                g0_2.a(context, holdCount)
            }
        } catch (e: Throwable) {
            // A synchronous throw goes to the completion as a failure and is not rethrown; the
            // early return skips the success path below.
            probeCompletion.resumeWith(Result.failure(e))
            return
        }
        // On suspension nothing is delivered here, because the block resumes probeCompletion
        // itself when it finishes.
        if (result !== COROUTINE_SUSPENDED)
            probeCompletion.resumeWith(Result.success(result as T))
    }

    /**
     * 运行未分配协程返回结果
     */
    fun <T, R> runUndispatchedWithResult(
        uCont: a0_2<in T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val r = try {
            block.startCoroutineUninterceptedOrReturn(receiver, uCont)
        } catch (e: Throwable) {
            // Wrapping the exception lets a failure flow through uCont.c0 the same way as a normal
            // result.
            v_2(e)
        }
        return when {
            r === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
            else -> {
                // The raw result is first passed through uCont.c0, and the returned state decides
                // the outcome.
                val state = uCont.c0(r)
                when {
                    // A state identical to v1_2.b is reported to the caller as a suspension.
                    state === v1_2.b -> COROUTINE_SUSPENDED
                    // A v_2 state is thrown as its a field. When o0_2.d() holds and uCont.c is a
                    // stack frame, b0_2.a builds the thrown value from that field and frame
                    // instead.
                    state is v_2 -> throw when {
                        o0_2.d() && uCont.c is CoroutineStackFrame -> b0_2.a(
                            state.a, uCont.c as CoroutineStackFrame
                        )
                        else -> state.a
                    }
                    else -> v1_2.h(state)
                }
            }
        }
    }
}
