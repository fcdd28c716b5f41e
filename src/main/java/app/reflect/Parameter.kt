package app.reflect

/**
 * Represents a parameter of a callable.
 */
interface Parameter : Annotated {

    /**
     * Returns the type of this parameter.
     */
    val type: ReflectType
}
