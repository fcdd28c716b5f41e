package texture;

import android.content.Context;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;
import app.task.registry.TaskRegistry;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import effect.EffectBase;
import effect.EffectRequest;
import effect.EffectResult;
import effect3.TimerLogger;
import engine.EffectEngineApi;

/**
 * The texture step of a still picture (app.effect.PreviewEffect depends on it): the picture's
 * texture, whose rows a GL texture holds bottom side up, is turned by its rotation and flipped
 * upright into a 2D texture.
 */
public class ImageTextureFormatEffect extends TextureFormatEffect {

    public static final TaskKey IMAGE_TEXTURE_FORMAT_KEY = TaskKeyGenerator.createEnabledKey("imageTextureFormat",
            true);

    static {
        TaskRegistry.registerTaskFactory(IMAGE_TEXTURE_FORMAT_KEY, new TaskRegistry.TaskFactory() {
            @Override
            public EffectBase create(Context context, EffectEngineApi engine) {
                return new ImageTextureFormatEffect();
            }
        });
    }

    @Override
    public TaskKey getKey() {
        return IMAGE_TEXTURE_FORMAT_KEY;
    }

    @Override
    public EffectResult process(EffectRequest request) {
        TimerLogger.begin("imageTextureFormat");
        request.texture = format.convert(request.texture, request.format,
                request.size.getWidth(), request.size.getHeight(), request.rotation, false, true);
        request.format = BytedEffectConstants.TextureFormat.Texure2D;
        TimerLogger.end("imageTextureFormat");
        return super.process(request);
    }
}
