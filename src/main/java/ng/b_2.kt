package ng

/**
 * The code's short name for Kotlin's function type of any arity ([kotlin.Function]) that the
 * yg interfaces extend.
 */
typealias b_2<R> = Function<R>
