package app.reflect

import kotlin.reflect.KClassifier as Classifier
import kotlin.reflect.KDeclarationContainer as DeclarationContainer

/**
 * Represents a class.
 *
 * @param T the type of the class.
 */
interface ReflectClass<T : Any> : DeclarationContainer, Annotated, Classifier
