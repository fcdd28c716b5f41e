package pipeline;

/** What the face effect engine hands on: the texture it wrote. */
public class EffectResult {
    public int textureId;
}
