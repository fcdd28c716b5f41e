/*
 * Declares PkPanel as an empty class with no members at all.
 */
package panel;

public class PkPanel {
}
