package app.reflect

import kotlin.reflect.KTypeProjection
import kotlin.reflect.KClassifier as Classifier

/**
 * Represents a type, which includes a classifier and possible type arguments.
 */
interface ReflectType : Annotated {

    /**
     * The classifier used in this type, or `null` if it is absent.
     */
    val classifier: Classifier?

    /**
     * Type arguments passed to the classifier.
     */
    val arguments: List<KTypeProjection>

}
