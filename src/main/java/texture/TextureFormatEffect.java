/*
 * Abstract base for effects that convert a texture's format: applyParams stores the
 * TextureFormatter supplied under TEXTURE_FORMAT_KEY, which subclasses use in process, so
 * parameters must be applied before processing. It asks for no buffers or flags and allows 20000
 * ms.
 */
package texture;

import effect.EffectBase;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;

import render.EffectConfig;
import render.TextureFormatter;

import java.util.Map;

public abstract class TextureFormatEffect extends EffectBase<EffectConfig> {
    public static final TaskKey TEXTURE_FORMAT_KEY = TaskKeyGenerator.createEnabledKey("textureFormat", true);

    public TextureFormatter format;

    @Override
    public void applyParams(Map<TaskKey, Object> params) {
        super.applyParams(params);

        // Without the key, any previously set formatter is kept.
        if (containsKey(TEXTURE_FORMAT_KEY)) {
            format = (TextureFormatter) params.get(TEXTURE_FORMAT_KEY);
        }
    }

    @Override
    public int getBufferCount() {
        return 0;
    }

    @Override
    public int getTimeoutMs() {
        return 20000;
    }

    @Override
    public int getFlags() {
        return 0;
    }
}
