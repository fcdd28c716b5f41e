/*
 * Declares an empty emoticon type that carries no fields and no methods.
 */
package emoticon;

public class SmEmoji {
}
