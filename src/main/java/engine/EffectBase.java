package engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.registry.TaskKey;

/**
 * An effect task: known by its effect key, takes its parameters by key, may depend on other
 * tasks, and turns a frame request into a result (the base hands the input texture on).
 */
public abstract class EffectBase<S> extends Task<EffectEngineApi> {
    private Map<TaskKey, Object> params = new HashMap<>();

    public abstract TaskKey getEffectKey();

    public abstract int getInputCount();

    public abstract int getOutputCount();

    public abstract int getPriority();

    @Override
    public TaskKey getKey() {
        return getEffectKey();
    }

    public List<TaskKey> getDependencies() {
        return Collections.emptyList();
    }

    public void setParams(Map<TaskKey, Object> params) {
        this.params = params;
    }

    public boolean hasParam(TaskKey key) {
        return params != null && params.containsKey(key);
    }

    public EffectResult process(EffectRequest request) {
        EffectResult result = new EffectResult();
        result.outputId = request.inputId;
        return result;
    }
}
