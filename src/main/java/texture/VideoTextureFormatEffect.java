/*
 * Converts a video frame's texture to a plain 2D texture before the rest of the effect chain. A
 * static initializer registers a factory under VIDEO_TEXTURE_FORMAT_KEY when the class loads, so
 * the registry can create instances; process then relies on the formatter set by the inherited
 * applyParams.
 */
package texture;

import effect.EffectBase;
import engine.EffectEngineApi;
import effect.EffectRequest;
import effect.EffectResult;

import android.content.Context;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;
import app.task.registry.TaskRegistry;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import effect3.TimerLogger;

public class VideoTextureFormatEffect extends TextureFormatEffect {

    public static final TaskKey VIDEO_TEXTURE_FORMAT_KEY = TaskKeyGenerator.createEnabledKey("videoTextureFormat",
            true);

    static {
        TaskRegistry.registerTaskFactory(VIDEO_TEXTURE_FORMAT_KEY, new TaskRegistry.TaskFactory() {
            @Override
            public EffectBase create(Context context, EffectEngineApi engine) {
                return new VideoTextureFormatEffect();
            }
        });
    }

    @Override
    public TaskKey getKey() {
        return VIDEO_TEXTURE_FORMAT_KEY;
    }

    @Override
    public EffectResult process(EffectRequest request) {
        TimerLogger.begin("videoTextureFormat");
        // Exactly one axis is flipped: rotation 90 or 270 flips horizontally, 0 or 180 vertically;
        // -90 gives -90 from %, so it flips vertically.
        boolean flipHorizontal = request.rotation % 180 == 90;
        boolean flipVertical = !flipHorizontal;
        request.texture = format.convert(request.texture, request.format,
                request.size.getWidth(), request.size.getHeight(), request.rotation, flipHorizontal, flipVertical);
        // The request now describes the converted texture, so super.process and later effects see
        // the 2D format.
        request.format = BytedEffectConstants.TextureFormat.Texure2D;
        TimerLogger.end("videoTextureFormat");
        return super.process(request);
    }
}
