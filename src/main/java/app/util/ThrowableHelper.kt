/*
 * Adds a suppressed exception to a Throwable through reflection, with the methods looked up once
 * in a nested object on first use. If addSuppressed is not found, the call does nothing.
 * newStrategy supplies a DefaultStrategy that subclasses can replace.
 */
package app.util

import java.lang.reflect.Method

import strategy.DefaultStrategy
import strategy.Strategy

/**
 * 通过反射查找 Throwable.addSuppressed/getSuppressed，找不到 addSuppressed 时不做处理。
 */
open class ThrowableHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newStrategy(): Strategy = DefaultStrategy()

    private object SuppressedMethods {
        private val throwableMethods: Array<Method> = Throwable::class.java.methods

        val addSuppressedMethod: Method? = throwableMethods.firstOrNull {
            // Matches only the overload taking a single Throwable.
            it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
        }

        val getSuppressedMethod: Method? = throwableMethods.firstOrNull {
            it.name == "getSuppressed"
        }
    }
}
