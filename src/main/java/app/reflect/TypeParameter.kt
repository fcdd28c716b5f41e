package app.reflect

import kotlin.reflect.KClassifier as Classifier

/**
 * Represents a type parameter of a generic declaration.
 */
public interface TypeParameter : Classifier {
    /**
     * The name of this type parameter.
     */
    public val name: String

    /**
     * Declaration-site variance of this type parameter.
     */
    public val variance: Variance
}
