package app.engine;

/** How the older beauty engine (BeautyEngine) runs: over the camera preview. */
public class EngineConfig {
    public enum Mode { PREVIEW }
}
