package app.reflect

/**
 * Represents a class.
 *
 * @param T the type of the class.
 */
interface ReflectClass<T : Any> : DeclarationContainer, Annotated, Classifier
