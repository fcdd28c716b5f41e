/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventV {
    public int index;
    public Object[] args;

    public IndexedArgsEventV(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
