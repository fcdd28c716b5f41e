package app.reflect

/**
 * An entity which can be called. The entity may take parameters and return a result.
 *
 * @param R the return type of the callable.
 */
public interface Callable<out R> : Annotated {
    /**
     * Invokes the callable with the specified [args] as parameters and returns the result of the invocation.
     */
    public fun call(vararg args: Any): R

    /**
     * Invokes the callable with the specified map of arguments and returns the result of the invocation.
     */
    public fun callBy(args: Map<Parameter, Any?>): R

    /**
     * Parameters required to make a call to this callable.
     */
    public val parameters: List<Parameter>

    /**
     * The return type of this callable.
     */
    public val returnType: ReflectType

    /**
     * A list of type parameters of this callable.
     */
    public val typeParameters: List<TypeParameter>

    /**
     * Value of the visibility of this callable, or `null` if it has none.
     */
    public val visibility: Visibility?

    /**
     * Returns `true` if this callable is `final`.
     */
    public val isFinal: Boolean

    /**
     * Returns `true` if this callable is `open`.
     */
    public val isOpen: Boolean

    /**
     * Returns `true` if this callable is `abstract`.
     */
    public val isAbstract: Boolean

    /**
     * Returns `true` if this callable is a `suspend` function.
     */
    public val isSuspend: Boolean


}
