/*
 * Event pairing one mute event type with positional arguments that are read only through getters.
 */
package event;

public class AnchorMuteEvent {

    private AnchorMuteEventType type;

    private Object[] args;

    /**
     * When only a type is passed, args is an empty array.
     */
    public AnchorMuteEvent(AnchorMuteEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public AnchorMuteEventType getType() {
        return type;
    }

    public enum AnchorMuteEventType {
        ANCHOR_VIOLATIONS_MUTE_STATUS
    }

}
