/*
 * Declares TopBarController as an empty class with no members at all.
 */
package panel;

public class TopBarController {
}
