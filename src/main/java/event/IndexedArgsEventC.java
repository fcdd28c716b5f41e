/*
 * Event pairing a public int code with varargs positional args.
 */
package event;

public class IndexedArgsEventC {
    public int code;
    public Object[] args;

    public IndexedArgsEventC(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
