package effect;

/** The live room's effect queue; the pull-stream fragment only holds a field of this type. */
public class EffectQueue {
}
