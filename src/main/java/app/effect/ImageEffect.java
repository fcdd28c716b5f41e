/*
 * Registers ImageEffect with TaskRegistry under an enabled image effect key when the class is
 * initialized. The factory returns a new instance on each create call, and all frame processing
 * comes from AbstractEffect and the processor it is given.
 */
package app.effect;

import android.content.Context;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;
import app.task.registry.TaskRegistry;

import engine.EffectBase;
import engine.EffectEngineApi;

/**
 * 图片特征效果组件
 *
 */
public class ImageEffect extends AbstractEffect {

    // 效果注册
    public static final TaskKey IMAGE_EFFECT_KEY = TaskKeyGenerator.createEnabledKey("imageEffect", true);

    static {
        TaskRegistry.registerTaskFactory(IMAGE_EFFECT_KEY, new TaskRegistry.TaskFactory() {
            @Override
            public EffectBase create(Context context, EffectEngineApi engineApi) {
                return new ImageEffect();
            }
        });
    }

    @Override
    public TaskKey getEffectKey() {
        return IMAGE_EFFECT_KEY;
    }
}
