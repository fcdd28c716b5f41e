package app.reflect

/** Represents a property with two receivers. */
interface Property2<D, E, out V> : Property<V>, Function2<D, E, V> {

    /**
     * Represents a property getter, which can be called to obtain the value of the corresponding property.
     *
     * @param D first receiver type
     * @param E second receiver type
     * @param V the type of the property
     */
    interface Getter<D, E, out V> : Property.Getter<V>, Function2<D, E, V>

    /** The property getter */
    val getter: Getter<D, E, V>

    /**
     * Returns the delegate of this property for the given receivers,
     * or `null` if the property is not delegated.
     */
    fun getDelegate(first: D, second: E): Any?
}
