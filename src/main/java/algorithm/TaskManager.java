package algorithm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import task.registry.TaskKey;

/**
 * Runs the algorithm tasks registered with it on each frame, in the order they were registered; a
 * task runs while its key is enabled. P is the tasks' resource provider type.
 */
public abstract class TaskManager<P, T extends AlgorithmTask<P>> {
    protected final Context context;
    protected final P resourceProvider;
    private final Map<TaskKey, T> tasks = new LinkedHashMap<>();

    public TaskManager(Context context, P resourceProvider) {
        this.context = context;
        this.resourceProvider = resourceProvider;
    }

    public abstract TaskKey getKey();

    /** Sets up the registered tasks: 0, or the last failing task's code. */
    public int init() {
        int code = 0;
        for (T task : tasks.values()) {
            int ret = task.init();
            if (ret != 0) {
                code = ret;
            }
        }
        return code;
    }

    /** A task registered under a key that already has one takes its place. */
    public void registerTask(TaskKey key, T task) {
        tasks.put(key, task);
    }

    public boolean hasEnabledTasks() {
        for (TaskKey key : tasks.keySet()) {
            if (key.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** Each enabled task fills in what it finds in the frame. */
    public ProcessResult process(ProcessInput input) {
        ProcessResult result = new ProcessResult();
        for (Map.Entry<TaskKey, T> entry : tasks.entrySet()) {
            if (entry.getKey().isEnabled()) {
                entry.getValue().process(input, result);
            }
        }
        return result;
    }

    /** Lets the tasks go and drops them. */
    public int destroy() {
        for (T task : tasks.values()) {
            task.destroy();
        }
        tasks.clear();
        return 0;
    }

    /** Lets the tasks go and, when asked, sets the manager up again. */
    public void reset(boolean reinit) {
        Map<TaskKey, T> registered = new LinkedHashMap<>(tasks);
        destroy();
        if (reinit) {
            tasks.putAll(registered);
            init();
        }
    }
}
