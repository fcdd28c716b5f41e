/*
 * Pairs a PkStatusOperation with optional varargs arguments.
 */
package event;

public class PkStatusEvent {
    public enum PkStatusOperation{
        UPDATE_PK_STATUS, UPDATE_INVITE_RECORD
    }

    public Object[] getArgs() {
        return args;
    }

    public PkStatusOperation getType() {
        return type;
    }

    public PkStatusOperation type;

    public Object[] args;

    /**
     * A type-only call resolves here instead of to the varargs constructor, so getArgs returns
     * null for such events.
     */
    public PkStatusEvent(PkStatusOperation type) {
        this.type = type;
    }

    public PkStatusEvent(PkStatusOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
