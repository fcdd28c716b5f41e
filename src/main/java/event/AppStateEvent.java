/*
 * Event with a public type for an app or room state change, plus optional positional args.
 */
package event;

public class AppStateEvent {

    public AppStateEventType type;

    public Object[] args;

    /**
     * When only a type is passed, args becomes an empty array.
     */
    public AppStateEvent(AppStateEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum AppStateEventType {
        EXIT_ROOM, ENTER_ROOM, FLOATING_PLAYER_SHOWN, FLOATING_PLAYER_CLOSED, LOGOUT, SWITCH_ACCOUNT
    }

}
