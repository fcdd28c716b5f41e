package engine;

/** The effect engine that the effect tasks (app.effect) are created for and run in. */
public interface EffectEngineApi {
}
