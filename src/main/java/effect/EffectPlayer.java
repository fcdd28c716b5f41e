package effect;

/** The live room's effect player; the pull-stream fragment only holds a field of this type. */
public class EffectPlayer {
}
