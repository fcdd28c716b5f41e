/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventJ {
    public int index;
    public Object[] args;

    public IndexedArgsEventJ(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
