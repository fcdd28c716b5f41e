/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package async;

public class TaskHandle {
}
