/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventF0 {
    public int index;
    public Object[] args;

    public IndexedArgsEventF0(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
