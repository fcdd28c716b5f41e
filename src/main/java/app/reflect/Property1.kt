package app.reflect

/** Represents a property with one receiver. */
interface Property1<T, out V> : Property<V>, Function1<T, V> {

    /**
     * Represents a property getter, which can be called to obtain the value of the corresponding property.
     *
     * @param T the receiver type
     * @param V the type of the property
     */
    interface Getter<T, out V> : Property.Getter<V>, Function1<T, V>

    /** The property getter */
    val getter: Getter<T, V>

    /**
     * Returns the delegate of this property for the given receiver,
     * or `null` if the property is not delegated.
     */
    fun getDelegate(receiver: T): Any?
}
