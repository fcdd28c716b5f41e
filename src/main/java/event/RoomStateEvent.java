/*
 * Pairs a RoomStateOperation with untyped varargs arguments; with only the type given, args is an
 * empty array.
 */
package event;

public class RoomStateEvent {

    public enum RoomStateOperation{
        EXIT_ROOM, ENTER_ROOM, FLOATING_PLAYER_SHOWN, FLOATING_PLAYER_CLOSED, LOGOUT, SWITCH_ACCOUNT, STOP_FLOATING_PLAYER_AUDIO
    }

    public RoomStateOperation type;

    public Object[] args;

    public RoomStateEvent(RoomStateOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
