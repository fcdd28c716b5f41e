/*
 * Declares LuckyDrawHelper with no fields, methods or explicit constructors.
 */
package lucky;

public class LuckyDrawHelper {
}
