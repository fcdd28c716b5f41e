/*
 * An empty class that declares no fields, constructors or methods.
 */
package linkmic;

public class LinkMicController {
}
