/*
 * Holds the context, engine config and shared render context given at construction, plus a beauty
 * flag that callers switch with setBeautyEnabled.
 */
package sticker;

import android.content.Context;

import face.effect.EffectEngineConfig;

/** The face effect engine's sticker stage; it draws only while beauty is on. */
public class StickerProcessor {
    private final Context context;
    private final EffectEngineConfig config;
    private final RenderContext renderContext;
    /**
     * Starts false, so beauty is off until setBeautyEnabled(true) is called.
     */
    private boolean beautyEnabled;

    public StickerProcessor(Context context, EffectEngineConfig config, RenderContext renderContext) {
        this.context = context;
        this.config = config;
        this.renderContext = renderContext;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    /**
     * Only clears the flag; the kept references stay set.
     */
    public void release() {
        beautyEnabled = false;
    }
}
