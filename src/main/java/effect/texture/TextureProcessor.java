/*
 * Abstract base for pipeline stages that convert a frame's texture: it takes its TextureFormatter
 * from the options map under textureFormatKey, and it gives every subclass zero inputs, a 20000 ms
 * timeout and priority 0.
 */
package effect.texture;

import java.util.Map;

import effect.pipeline.EffectProcessor;

import render.EffectConfig;
import render.TextureFormatter;

import task.registry.TaskKey;
import task.registry.TaskKeyFactory;

public abstract class TextureProcessor extends EffectProcessor<EffectConfig> {
    public static final TaskKey textureFormatKey = TaskKeyFactory.createEnabledKey("textureFormat", true);

    protected TextureFormatter textureFormat;

    @Override
    protected void applyOptions(Map<TaskKey, Object> options) {
        super.applyOptions(options);
        TaskKey key = textureFormatKey;
        // If the option is absent, the earlier formatter is kept, and that may still be the
        // field's default null.
        if (hasOption(key)) {
            // Throws ClassCastException if the stored value is not a TextureFormatter.
            TextureFormatter format = (TextureFormatter) options.get(key);
            textureFormat = format;
        }
    }

    @Override
    public int getInputCount() {
        return 0;
    }

    @Override
    public int getTimeoutMs() {
        return 20000;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
