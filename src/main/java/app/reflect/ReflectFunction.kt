package app.reflect

/**
 * Represents a function, a property getter or setter.
 *
 * @param R the return type of the function.
 */
interface ReflectFunction<out R> : Callable<R>, Function<R> {

    /** Returns `true` if this function is a `suspend` function. */
    override val isSuspend: Boolean

    /** Indicates whether this function is a `operator` function. */
    val isOperator: Boolean

    /** Indicates whether this function is a `infix` function. */
    val isInfix: Boolean

    /** Indicates whether this function is a `inline` function. */
    val isInline: Boolean

    /** Indicates whether this function is a `external` function. */
    val isExternal: Boolean
}
