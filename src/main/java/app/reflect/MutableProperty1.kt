package app.reflect

/** Represents a changeable property with one receiver. */
interface MutableProperty1<T, V> : Property1<T, V>, MutableProperty<V> {

    /**
     * Represents a property setter, which can be called to change the value of the corresponding property.
     *
     * @param T the receiver type
     * @param V the type of the property
     */
    interface Setter<T, V> : MutableProperty.Accessor<V>, Function2<T, V, Unit>

    /** The property setter. */
    val setter: Setter<T, V>
}
