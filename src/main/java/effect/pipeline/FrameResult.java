package effect.pipeline;

/** What a pipeline step (effect.texture.*) hands on: the texture it leaves. */
public class FrameResult {
    public int texture;
}
