package app.db;

/**
 * The state of a sent chat message, as the send scheduler reads and changes it: MessageStore for
 * private chat, RoomMessageStore for room chat.
 */
public interface MessageDao {
    /** The state of the message with this id, 0 if there is none. */
    int getMessageState(String id);

    /**
     * Moves the message from state to newState if it is in state; true when no such message was
     * found in that state.
     */
    boolean updateMessageState(String id, int state, int newState);
}
