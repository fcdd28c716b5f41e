/*
 * Declares PanelHelper with no fields, methods or explicit constructors.
 */
package panel;

public class PanelHelper {
}
