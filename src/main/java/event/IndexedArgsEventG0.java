/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventG0 {
    public int index;
    public Object[] args;

    public IndexedArgsEventG0(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
