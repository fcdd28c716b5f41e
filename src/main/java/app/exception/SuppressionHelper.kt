/*
 * Attaches suppressed exceptions through reflection. Throwable's addSuppressed and getSuppressed
 * methods are looked up only once. It also creates a thread-local random source. Both members are
 * open, so subclasses can replace either behaviour.
 */
package app.exception

import random.RandomSource
import random.ThreadLocalRandomSource
import java.lang.reflect.Method

open class SuppressionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If no addSuppressed(Throwable) method was found, the call returns without doing
        // anything.
        val method = ThrowableMethods.addSuppressedMethod ?: return
        method.invoke(cause, exception)
    }

    /**
     * The lookup runs once, when the object is first used, and its results are shared by every
     * SuppressionHelper instance.
     */
    private object ThrowableMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull {
                // The match checks for a single Throwable parameter as well as the name, so a
                // method named addSuppressed with a different signature is not chosen.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    open fun createCollector(): RandomSource = ThreadLocalRandomSource()
}
