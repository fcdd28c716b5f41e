package app.reflect

/** Represents a property without a receiver. */
interface Property0<out V> : Property<V>, Function0<V> {

    /**
     * Represents a property getter, which can be called to obtain the value of the corresponding property.
     *
     * @param V the type of the property
     */
    interface Getter<out V> : Property.Getter<V>, Function0<V>

    /** The property getter */
    val getter: Getter<V>

    /**
     * The delegate of this property, or `null` if the property is not delegated.
     */
    val delegate: Any?
}
