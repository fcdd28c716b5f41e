package effect.texture;

import java.util.Map;

import effect.pipeline.EffectProcessor;

import effect.data.TextureData;
import effect.data.TextureFormat;

import task.registry.TaskKey;
import task.registry.TaskKeyFactory;

/**
 * Shared option handling and limits for texture steps.
 */
public abstract class TextureProcessor extends EffectProcessor<TextureData> {
    public static final TaskKey textureFormatKey = TaskKeyFactory.createEnabledKey("textureFormat", true);

    protected TextureFormat textureFormat;

    @Override
    protected void applyOptions(Map<TaskKey, Object> options) {
        super.applyOptions(options);
        TaskKey key = textureFormatKey;
        // Without this option textureFormat keeps its prior value, which is null until one is
        // supplied.
        if (hasOption(key)) {
            TextureFormat format = (TextureFormat) options.get(key);
            textureFormat = format;
        }
    }

    @Override
    public int getInputCount() {
        return 0;
    }

    @Override
    public int getTimeoutMs() {
        // 20000 ms is 20 seconds.
        return 20000;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
