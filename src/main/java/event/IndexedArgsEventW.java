/*
 * Event holding a public int index plus varargs positional args.
 */
package event;

public class IndexedArgsEventW {
    public int index;
    public Object[] args;

    public IndexedArgsEventW(int index,Object... args) {
        this.index = index;
        this.args = args;
    }
}
