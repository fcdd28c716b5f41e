package app.task.registry;

import engine.EffectEngineApi;
import engine.Task;

import android.content.Context;

import effect3.EffectLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps task keys to factories in one static map and builds engine tasks from it on demand.
 * Factories are added with registerTaskFactory, and createTask and createTasks build tasks by key.
 * createMissingTasks builds the tasks that a target map wants but a current list lacks, and
 * excludeMappedTasks keeps the tasks whose keys the map lacks. All matching uses TaskKey equality,
 * which compares ids only.
 */
public class TaskRegistry {
    public static Map<TaskKey, TaskFactory<EffectEngineApi>> taskFactories = new HashMap<>();

    public interface TaskFactory<T extends EffectEngineApi> {
        Task<T> create(Context context, T api);
    }

    /**
     * An unregistered key is logged and yields null rather than an exception; the factory's result
     * is cast unchecked to the caller's type.
     */
    public static <T extends Task<EffectEngineApi>> T createTask(TaskKey key, Context context, EffectEngineApi api) {
        if (taskFactories.containsKey(key)) {
            return (T) taskFactories.get(key).create(context, api);
        }

        // 找不到对应的 TaskFactory 时返回 null
        EffectLog.error("task key " + key.getId() + " not found");
        return null;
    }

    /**
     * Registering again with an equal key, meaning the same id, replaces the earlier factory.
     */
    public static void registerTaskFactory(TaskKey key, TaskFactory taskFactory) {
        taskFactories.put(key, taskFactory);
    }

    // 创建映射中存在但列表中不存在的Task
    public static <P extends EffectEngineApi, T extends Task<P>> List<T> createMissingTasks(Map<TaskKey, Object> targetMap,
                                                                                           List<T> taskList,
                                                                                           Context context,
                                                                                           P api) {
        List<T> missingTasks = new ArrayList<>();
        Set<TaskKey> taskListKeys = new HashSet<>();

        // 将taskList中的Task的key添加到taskListKeys集合中
        for (T task : taskList) {
            taskListKeys.add(task.getKey());
        }

        // 遍历已注册的 TaskFactory
        for (Map.Entry<TaskKey, TaskFactory<EffectEngineApi>> entry : taskFactories.entrySet()) {
            TaskKey taskKey = entry.getKey();

            // 检查targetMap中是否包含该key，并且taskList中不存在该Task
            if (targetMap.containsKey(taskKey) && !taskListKeys.contains(taskKey)) {
                // The loop runs over the registered factories, not over targetMap, so a wanted key
                // with no factory yields nothing. For example, with targetMap {1, 2}, registered
                // keys {1, 2, 3} and a list holding key 1, one task is built, for key 2.
                T task = (T) entry.getValue().create(context, api);
                missingTasks.add(task);
            }
        }

        return missingTasks;
    }

    public static <P extends EffectEngineApi, T extends Task<P>> List<T> createTasks(Set<TaskKey> keys,
                                                                                    Context context, P api) {
        List<T> result = new ArrayList<>();
        for (TaskKey key : keys) {
            // Nulls from unregistered keys are added too, so the result can hold nulls.
            result.add((T) createTask(key, context, api));
        }
        return result;
    }

    public static <P extends EffectEngineApi, T extends Task<P>> List<T> excludeMappedTasks(Map<TaskKey, Object> targetMap,
                                                                                            List<T> taskList) {
        List<T> excludedTasks = new ArrayList<>();

        // 遍历 taskList 中的 Task 列表
        for (T task : taskList) {
            TaskKey taskKey = task.getKey();

            // 检查 targetMap 中是否包含该 TaskKey，如果不包含则添加到新的列表中
            if (!targetMap.containsKey(taskKey)) {
                excludedTasks.add(task);
            }
        }

        return excludedTasks;
    }
}
