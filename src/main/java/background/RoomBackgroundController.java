/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package background;

public class RoomBackgroundController {
}
