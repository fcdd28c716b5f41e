/*
 * Pairs a PosterStateOperation with varargs arguments; only the type has a getter, so args is read
 * through the public field.
 */
package event;

public class PosterStateEvent {

    public enum PosterStateOperation{
        CHANGE_POSTER_STATE
    }

    public PosterStateOperation getType() {
        return type;
    }

    public PosterStateOperation type;

    public Object[] args;

    public PosterStateEvent(PosterStateOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
