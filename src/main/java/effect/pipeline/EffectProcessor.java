package effect.pipeline;

import java.util.HashMap;
import java.util.Map;

import task.registry.TaskKey;
import taskcore.TaskImpl;
import tasks.BaseRequest;

/**
 * A step of the effect pipeline (effect.texture.*), a task of the registry
 * (task.registry.TaskRegistry) known by its option key: it takes its options by key and turns a
 * frame into a result (the base hands the frame's texture on).
 */
public abstract class EffectProcessor<S> extends TaskImpl<BaseRequest> {
    private Map<TaskKey, Object> options = new HashMap<>();

    public abstract TaskKey getOptionKey();

    public abstract int getInputCount();

    public abstract int getTimeoutMs();

    public abstract int getPriority();

    @Override
    public TaskKey getTaskKey() {
        return getOptionKey();
    }

    protected void applyOptions(Map<TaskKey, Object> options) {
        this.options = options;
    }

    protected boolean hasOption(TaskKey key) {
        return options != null && options.containsKey(key);
    }

    public FrameResult processFrame(FrameData data) {
        FrameResult result = new FrameResult();
        result.texture = data.texture;
        return result;
    }
}
