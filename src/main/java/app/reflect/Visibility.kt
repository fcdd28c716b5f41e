package app.reflect

/**
 * Possible kinds of a declaration visibility specifier.
 */
public enum class Visibility {
    /**
     * Corresponds to `public` Kotlin modifier.
     */
    PUBLIC,

    /**
     * Corresponds to `protected` Kotlin modifier.
     */
    PROTECTED,

    /**
     * Corresponds to `internal` Kotlin modifier.
     */
    INTERNAL,

    /**
     * Corresponds to `private` Kotlin modifier.
     */
    PRIVATE
}
