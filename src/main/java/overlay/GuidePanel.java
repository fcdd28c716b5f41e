/*
 * Declares GuidePanel as an empty class with no members at all.
 */
package overlay;

public class GuidePanel {
}
