/*
 * An empty class in the room UI package, with no members.
 */
package roomui;

public class RoomSeatAdapter {
}
