package app.reflect

/**
 * Represents a property. This interface does not provide an API to get or set the property's
 * value; to work with the property value, cast the property to the appropriate subinterface.
 *
 * @param V the type of the property
 */
interface Property<out V> : Callable<V> {

    /**
     * Returns `true` if this property was declared with the `const` keyword.
     */
    val isConst: Boolean

    /** Returns true if this property was declared with the `lateinit` keyword. */
    val isLateinit: Boolean

    /**
     * Represents a property getter, which can be called to obtain the value of the corresponding property.
     *
     * @param V the type of the property
     */
    interface Getter<out V> : ReflectFunction<V>
}
