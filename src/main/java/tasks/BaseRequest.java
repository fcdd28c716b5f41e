package tasks;

/**
 * What the effect engine's registry (task.registry.TaskRegistry) hands a task's factory when it
 * makes the task, and what its tasks are typed by.
 */
public class BaseRequest {
}
