package app.reflect

/**
 * Represents a property whose value can be changed through a setter.
 *
 * @param V the type of the property
 */
interface MutableProperty<out V> : Property<V> {

    /**
     * Represents a property setter.
     *
     * @param V the type of the property
     */
    interface Accessor<V> : ReflectFunction<Unit>
}
