/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventF {
    public int index;
    public Object[] args;

    public IndexedArgsEventF(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
