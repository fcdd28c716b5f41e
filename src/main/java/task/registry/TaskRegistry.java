/*
 * Static registry that maps TaskKeys to the factories that build their tasks. register stores a
 * factory, and createTask and createTasks build tasks from those factories. createMissingTasks
 * builds a task for each key that is registered and present in configMap but not already in the
 * list, and excludeRegistered drops listed tasks whose keys are in configMap. Because TaskKey
 * equality uses only the id, every lookup here matches by id.
 */
package task.registry;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import debug.DebugLog;
import tasks.BaseRequest;
import tasks.Task;

/**
 * 任务集合
 */
public class TaskRegistry {
    /**
     * Shared by every caller through static methods, with no locking.
     */
    private static Map<TaskKey, TaskFactory<BaseRequest>> factories = new HashMap<>();

    /**
     * Returns null and logs the id when the key has no factory. The cast to T is unchecked, so a
     * type mismatch shows up later at the caller.
     */
    public static <T extends Task<BaseRequest>> T createTask(TaskKey taskKey, Context context, BaseRequest request) {
        if (factories.containsKey(taskKey)) {
            return (T) factories.get(taskKey).create(context, request);
        } else {
            DebugLog.print("task key " + taskKey.getId() + " not found");
            return null;
        }
    }

    /**
     * 创建剩下的任务
     *
     * @param configMap 任务配置
     * @param taskList  任务
     * @param context   运行环境
     * @param request   请求参数
     * @param <RP>      请求参数类型, 继承自BaseRequest
     * @param <T>       任务类, 继承自Task
     * @return 剩余任务
     */
    public static <RP extends BaseRequest, T extends Task<RP>> List<T> createMissingTasks(
            Map<TaskKey, Object> configMap, List<T> taskList,
            Context context, RP request) {
        List<T> tasks = new ArrayList<>();
        Set<TaskKey> taskKeySet = new HashSet<>();
        for (T task : taskList) {
            taskKeySet.add(task.getTaskKey());
        }
        // HashMap iteration order decides the order of the created tasks, not the order of
        // registration.
        for (Map.Entry<TaskKey, TaskFactory<BaseRequest>> entry : factories.entrySet()) {
            if (configMap.containsKey(entry.getKey())) {
                if (!taskKeySet.contains(entry.getKey())) {
                    T task = (T) entry.getValue().create(context, request);
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public static <RP extends BaseRequest, T extends Task<RP>> List<T> createTasks(Set<TaskKey> taskKeySet, Context context, RP request) {
        List<T> tasks = new ArrayList<>();
        // createTask returns null for unregistered keys, so the result can hold null entries.
        for (TaskKey key : taskKeySet) {
            T task = (T) createTask(key, context, request);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * 排除掉已经注册任务
     *
     * @param configMap 任务配置
     * @param taskList  任务
     * @return 剩余任务
     */
    public static <RP extends BaseRequest, T extends Task<RP>> List<T> excludeRegistered(Map<TaskKey, Object> configMap, List<T> taskList) {
        List<T> newTaskList = new ArrayList<>();
        for (T task : taskList) {
            // Checks configMap only. Whether the key has a registered factory is not considered.
            if (!configMap.containsKey(task.getTaskKey())) {
                newTaskList.add(task);
            }
        }
        return newTaskList;
    }

    public static void register(TaskKey taskKey, TaskFactory taskFactory) {
        // A later registration with the same id replaces the earlier factory.
        factories.put(taskKey, taskFactory);
    }

    public interface TaskFactory<T extends BaseRequest> {
        Task<T> create(Context context, T request);
    }
}
