package app.reflect

/**
 * An element which can have annotations.
 */
public interface Annotated {
    /**
     * A list of annotations present on this element.
     */
    public val annotations: List<Annotation>
}
