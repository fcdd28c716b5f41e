/*
 * An empty class in the component package, with no fields or methods.
 */
package component;

public class TaskComponent {
}
