package pipeline;

/** The face effect engine's settings that its stages read: where the SDK's resources lie. */
public interface EffectEngineApi {
    String getResourcePath();
}
