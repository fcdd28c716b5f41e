/*
 * Builds a coroutine from a suspend function with a receiver without sending it through a
 * dispatcher, and lets a continuation be intercepted. createCoroutineUnintercepted registers the
 * completion with the debug probe. It then either asks a compiler-generated body to create its own
 * instance, or wraps the lambda in a hand-written state machine from
 * createCoroutineFromSuspendFunction. The wrapper runs the block on its first resume and only
 * unwraps the result on its second; a third resume throws. intercepted() lets a ContinuationImpl
 * choose its interceptor and returns any other continuation unchanged.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * 为挂起函数创建一个未拦截的协程，恢复返回的 Continuation 时才执行协程体。
 */
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // The probed completion, not the original one, is handed to the new coroutine, so the final
    // result passes through whatever probeCoroutineCreated returns.
    val probeCompletion = probeCoroutineCreated(completion)

    // 编译器生成的协程体可直接创建实例，否则将挂起函数包装为协程
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        // The lambda is called as a plain two-argument function, with the wrapper as its
        // continuation, so a suspension inside it resumes the wrapper later.
        createCoroutineFromSuspendFunction(probeCompletion) {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
        }
    }
}

/**
 * 将挂起函数封装为一个协程
 */
private inline fun <T> createCoroutineFromSuspendFunction(
    completion: Continuation<T>,
    crossinline block: (Continuation<T>) -> Any?
): Continuation<Unit> {
    val context = completion.context
    // 上下文为空时使用受限的 Continuation，否则带上 completion 的上下文
    return if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            // Counts resumes: 0 before the block runs, 1 once it has run and suspended, 2 after
            // the final result has been passed on.
            private var label = 0
            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        // 提前检查是否有异常，如果有异常没有必要去执行协程体
                        result.getOrThrow()
                        block(this) // 最终执行点
                    }
                    // Reached only when the block suspended and is resumed with its outcome; that
                    // value or exception becomes this coroutine's result.
                    1 -> {
                        label = 2
                        // 协程体已执行过，只检查并返回结果
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            /**
             * Same state machine as the restricted variant, but passing the completion's context
             * here lets intercepted() find an interceptor.
             */
            private var label = 0
            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        // 直接执行了协程体
                        block(this)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
}

/**
 * 用于拦截 Continuation
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
