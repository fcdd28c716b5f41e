package render;

/** The state type the texture steps (texture.TextureFormatEffect) are kept with. */
public class EffectConfig {
}
