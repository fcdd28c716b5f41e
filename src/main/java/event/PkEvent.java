/*
 * Pairs a PkOperation with optional varargs arguments.
 */
package event;

public class PkEvent {

    public enum PkOperation {
        START_PK,STOP_PK, FORCE_FULLSCREEN, STOP_AUDIO
    }

    /**
     * Selected when only the type is given, leaving args null; the varargs constructor would give
     * an empty array instead.
     */
    public PkEvent(PkOperation type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public PkOperation type;

    public Object[] args;

    public PkOperation getType() {
        return type;
    }

    public PkEvent(PkOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }


}
