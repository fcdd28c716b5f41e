/*
 * Registers VideoEffect with TaskRegistry under an enabled video key when the class is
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

import texture.VideoTextureFormatEffect;

/**
 * 视频特征效果组件
 *
 */
public class VideoEffect extends AbstractEffect {

    // 效果注册
    public static final TaskKey VIDEO_EFFECT_KEY = TaskKeyGenerator.createEnabledKey("videoEffect", true);

    static {
        TaskRegistry.registerTaskFactory(VIDEO_EFFECT_KEY, new TaskRegistry.TaskFactory() {
            @Override
            public EffectBase create(Context context, EffectEngineApi engineApi) {
                return new VideoEffect();
            }
        });
    }

    @Override
    public TaskKey getEffectKey() {
        return VIDEO_EFFECT_KEY;
    }

    @Override
    public List<TaskKey> getDependencies() {
        // Declares the video texture format task as the single task this effect depends on.
        return Collections.singletonList(VideoTextureFormatEffect.VIDEO_TEXTURE_FORMAT_KEY);
    }
}
