package engine;

/** What an effect task hands on: the texture it wrote. */
public class EffectResult {
    public int outputId;
}
