package effect;

/** The effect SDK's native context that the quality stages (night scene, super-resolution) join. */
public class EffectContext {
    private long handle;

    public EffectContext(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }
}
