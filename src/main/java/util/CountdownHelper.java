/*
 * Declares a class with no fields, constructors or methods.
 */
package util;

public class CountdownHelper {
}
