/*
 * Pipeline stage that converts each frame's texture through the inherited formatter and then marks
 * the frame as a 2D texture. The static block registers a factory under videoTextureFormatKey when
 * the class loads, so the registry can build instances. processFrame rewrites the frame's texture
 * and format in place and times the conversion. It then passes the same frame to the base
 * processFrame.
 */
package effect.texture;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import effect3.TimerLogger;

import effect.pipeline.EffectProcessor;
import effect.pipeline.FrameData;
import effect.pipeline.FrameResult;
import tasks.BaseRequest;

import task.registry.TaskKey;
import task.registry.TaskKeyFactory;
import task.registry.TaskRegistry;

public class VideoTextureProcessor extends TextureProcessor {
    public static final TaskKey videoTextureFormatKey = TaskKeyFactory.createEnabledKey("videoTextureFormat", true);

    static {
        TaskRegistry.register(videoTextureFormatKey, new TaskRegistry.TaskFactory() {
            @Override
            public EffectProcessor create(Context context, BaseRequest processContext) {
                return new VideoTextureProcessor();
            }
        });
    }

    @Override
    public TaskKey getOptionKey() {
        return videoTextureFormatKey;
    }

    @Override
    public FrameResult processFrame(FrameData data) {
        TimerLogger.begin("videoTextureFormat");
        // A rotation of 90 or 270 degrees swaps width and height
        boolean sizeIsReversed = false;
        // Example: 270 % 180 is 90, so the flag is true; 180 % 180 is 0, so it stays false.
        if (data.rotation % 180 == 90) {
            sizeIsReversed = true;
        }
        // The two flags are always opposite, and both go to convert with the unrotated width and
        // height.
        boolean sizeNotReversed = !sizeIsReversed;
        // If applyOptions never received the format option, textureFormat is null and this call
        // throws NullPointerException.
        data.texture =
                textureFormat.convert(
                        data.texture,
                        data.format,
                        data.size.getWidth(),
                        data.size.getHeight(),
                        data.rotation,
                        sizeIsReversed,
                        sizeNotReversed);
        // Stages after this one see Texure2D, whatever format the frame arrived in.
        data.format = BytedEffectConstants.TextureFormat.Texure2D;
        TimerLogger.end("videoTextureFormat");

        return super.processFrame(data);
    }
}
