package state;

/** The state type the effect tasks (app.effect.AbstractEffect) are kept with. */
public class EffectState {
}
