/*
 * Pairs a MuteOperation with varargs arguments exposed through getArgs; a call with only the type
 * gives an empty array rather than null.
 */
package event;

public class MuteStatusEvent {
    public enum MuteOperation{
        ANCHOR_VIOLATIONS_MUTE_STATUS
    }

    public Object[] getArgs() {
        return args;
    }

    public MuteOperation getType() {
        return type;
    }

    public MuteOperation type;

    public Object[] args;

    public MuteStatusEvent(MuteOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
