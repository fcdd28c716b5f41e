package delegate;

/** Takes a room's stream updates when the engine neither mixes them nor pulls them itself. */
public interface RoomDelegate {
}
