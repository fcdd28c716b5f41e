package effect;

import java.util.HashMap;
import java.util.Map;

import app.task.registry.TaskKey;
import engine.EffectEngineApi;
import engine.Task;

/**
 * An effect task of the texture steps (texture.*): known in the effect engine's registry
 * (app.task.registry) by its key, takes its parameters by key, and turns a frame request into a
 * result (the base hands the frame's texture on).
 */
public abstract class EffectBase<S> extends Task<EffectEngineApi> {
    private Map<TaskKey, Object> params = new HashMap<>();

    public abstract int getBufferCount();

    public abstract int getTimeoutMs();

    public abstract int getFlags();

    public void applyParams(Map<TaskKey, Object> params) {
        this.params = params;
    }

    public boolean containsKey(TaskKey key) {
        return params != null && params.containsKey(key);
    }

    public EffectResult process(EffectRequest request) {
        EffectResult result = new EffectResult();
        result.texture = request.texture;
        return result;
    }
}
