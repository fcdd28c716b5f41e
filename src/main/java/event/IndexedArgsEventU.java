/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventU {
    public int index;
    public Object[] args;

    public IndexedArgsEventU(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
