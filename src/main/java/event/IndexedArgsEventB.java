/*
 * Event pairing a public int code with varargs positional args.
 */
package event;

public class IndexedArgsEventB {
    public int code;
    public Object[] args;

    public IndexedArgsEventB(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
