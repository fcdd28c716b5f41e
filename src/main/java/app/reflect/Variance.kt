package app.reflect

/**
 * Possible kinds of the [TypeParameter] variance
 * (corresponding to Kotlin keywords `in` and `out`).
 */
public enum class Variance {
    /**
     * Corresponds to no modifier in Kotlin.
     */
    INVARIANT,

    /**
     * Corresponds to `in` modifier in Kotlin.
     */
    IN,

    /**
     * Corresponds to `out` modifier in Kotlin.
     */
    OUT
}
