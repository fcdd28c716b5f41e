package event;

/**
 * The resource config changed; index 0 is the game resource list.
 */
public class ResourceConfigEvent extends CodeArgsUpdate {
    public final int index;

    public ResourceConfigEvent(int index, Object... args) {
        super(index, args);
        this.index = index;
    }
}
