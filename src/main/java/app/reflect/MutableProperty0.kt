package app.reflect

/** Represents a changeable property without a receiver. */
interface MutableProperty0<V> : Property0<V>, MutableProperty<V> {

    /**
     * Represents a property setter, which can be called to change the value of the corresponding property.
     *
     * @param V the type of the property
     */
    interface Setter<V> : MutableProperty.Accessor<V>, Function1<V, Unit>

    /** The property setter. */
    val setter: Setter<V>
}
