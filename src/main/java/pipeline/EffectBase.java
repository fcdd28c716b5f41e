package pipeline;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.task.registry.TaskKey;

/**
 * The face effect engine: its stages (processors) over the effect SDK, set up in initialize().
 * The SDK stand-in renders nothing, so a frame comes out as its input texture.
 */
public abstract class EffectBase {
    protected final Context context;
    protected final EffectEngineApi engineApi;
    protected List<?> processors = Collections.emptyList();

    public EffectBase(Context context, EffectEngineApi engineApi) {
        this.context = context;
        this.engineApi = engineApi;
    }

    public abstract TaskKey getRenderer();

    public int initialize() {
        return 0;
    }

    public void setProcessors(List<?> processors) {
        this.processors = processors;
    }

    /** The textures the engine writes its output to: none of its own here. */
    public int getOutputTextureCount() {
        return 0;
    }

    public EffectResult processFrame(EffectRequest request) {
        EffectResult result = new EffectResult();
        result.textureId = request.textureId;
        return result;
    }
}
