package app.reflect

/** Represents a changeable property with two receivers. */
interface MutableProperty2<D, E, V> : Property2<D, E, V>, MutableProperty<V> {

    /**
     * Represents a property setter, which can be called to change the value of the corresponding property.
     *
     * @param D first receiver type
     * @param E second receiver type
     * @param V the type of the property
     */
    interface Setter<D, E, V> : MutableProperty.Accessor<V>, Function3<D, E, V, Unit>

    /** The property setter. */
    val setter: Setter<D, E, V>
}
