/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventE {
    public int index;
    public Object[] args;

    public IndexedArgsEventE(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
