/*
 * Starts a coroutine by intercepting it and resuming it with a cancellable Unit resume. Both entry
 * points route any exception thrown while starting through the private helper. The helper first
 * sends the exception to completion as a failure and then rethrows it, so the caller sees it both
 * ways.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 协程启动器
 */
object CoroutineStarter {
    /**
     * 把异常回传给 completion，然后重新抛出
     */
    private fun resumeWithException(
        completion: Continuation<*>,
        exception: Throwable
    ) {
        completion.resumeWith(Result.failure(exception))
        // By the time the throw unwinds the caller, completion has already received the same
        // exception.
        throw exception
    }

    /**
     * 启动协程
     */
    fun startUnitCoroutine(
        block: Continuation<Unit>,
        completion: Continuation<*>
    ) {
        try {
            // block is already a continuation, so no coroutine is created here; it is only wrapped
            // by the context's interceptor before being resumed with Unit.
            val result = block.intercepted()
            // 成功的 Result<Unit> 在运行时就是 Unit 本身
            result.resumeCancellableWith(Result.success(Unit), null)
        } catch (e: Throwable) {
            // Anything thrown by intercepted() or resumeCancellableWith reaches completion as a
            // failure and is then rethrown out of this call.
            resumeWithException(completion, e)
        }
    }

    /**
     * 启动协程（无返回值）
     */
    fun <R, T> startCoroutineWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
    ) {
        try {
            // The receiver and completion are bound into a new continuation first, and the
            // interceptor is applied afterwards, so the resume on the next line goes through the
            // context's dispatcher.
            val result = block.createCoroutineUnintercepted(receiver, completion).intercepted()
            result.resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            resumeWithException(completion, e)
        }
    }
}
