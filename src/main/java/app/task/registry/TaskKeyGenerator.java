/*
 * Hands out keys with ids 0, 1, 2 and so on from one shared static counter.
 */
package app.task.registry;

public class TaskKeyGenerator {
    public static int nextId = 0;

    public static TaskKey createKey(String name) {
        return new TaskKey(nextId++, name);
    }

    public static TaskKey createEnabledKey(String name, boolean enabled) {
        return new TaskKey(nextId++, name, enabled);
    }
}
