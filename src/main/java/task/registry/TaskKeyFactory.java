/*
 * Creates TaskKeys whose ids come from one static counter that starts at 0 and goes up by one per
 * key.
 */
package task.registry;

public class TaskKeyFactory {
    private static int nextId = 0;

    public static TaskKey createKey(String name) {
        return new TaskKey(nextId++, name);
    }

    public static TaskKey createEnabledKey(String name, boolean enable) {
        return new TaskKey(nextId++, name, enable);
    }
}
