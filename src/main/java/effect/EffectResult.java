package effect;

/** What a texture step (texture.*) hands on: the texture it leaves. */
public class EffectResult {
    public int texture;
}
