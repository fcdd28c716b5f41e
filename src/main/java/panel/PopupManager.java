/*
 * Declares PopupManager with no fields, methods or explicit constructors.
 */
package panel;

public class PopupManager {
}
