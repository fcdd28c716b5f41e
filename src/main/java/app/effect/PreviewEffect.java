/*
 * Registers PreviewEffect with TaskRegistry under an enabled preview key when the class is
 * initialized. The factory returns a new instance on each create call, and frames are otherwise
 * processed as AbstractEffect does.
 */
package app.effect;

import android.content.Context;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;
import app.task.registry.TaskRegistry;

import engine.EffectBase;
import engine.EffectEngineApi;

import java.util.Collections;
import java.util.List;

import texture.ImageTextureFormatEffect;

/**
 * 预览特征效果组件
 *
 */
public class PreviewEffect extends AbstractEffect {

    // 效果注册
    public static final TaskKey PREVIEW_EFFECT_KEY = TaskKeyGenerator.createEnabledKey("previewEffect", true);

    static {
        TaskRegistry.registerTaskFactory(PREVIEW_EFFECT_KEY, new TaskRegistry.TaskFactory() {
            @Override
            public EffectBase create(Context context, EffectEngineApi engineApi) {
                return new PreviewEffect();
            }
        });
    }

    @Override
    public TaskKey getEffectKey() {
        return PREVIEW_EFFECT_KEY;
    }

    @Override
    public List<TaskKey> getDependencies() {
        // Declares the image texture format task as the single task this effect depends on.
        return Collections.singletonList(ImageTextureFormatEffect.IMAGE_TEXTURE_FORMAT_KEY);
    }
}
