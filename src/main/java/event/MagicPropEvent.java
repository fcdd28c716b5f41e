/*
 * Pairs a MagicPropOperation with optional varargs arguments.
 */
package event;

public class MagicPropEvent {

    public enum MagicPropOperation {
        SHOW_MAGIC_PROP, HIDE_MAGIC_PROP
    }

    public Object[] getArgs() {
        return args;
    }

    public MagicPropOperation getType() {
        return type;
    }

    public MagicPropOperation type;

    public Object[] args;

    /**
     * Chosen over the varargs constructor when only the type is passed, so args stays null here
     * rather than being an empty array.
     */
    public MagicPropEvent(MagicPropOperation type) {
        this.type = type;
    }

    public MagicPropEvent(MagicPropOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
