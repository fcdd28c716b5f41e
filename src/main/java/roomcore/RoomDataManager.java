/*
 * An empty class in the room core package, with no members.
 */
package roomcore;

public class RoomDataManager {
}
