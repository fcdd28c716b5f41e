/*
 * Identifies a task by an id, a name and an enabled flag. equals and hashCode use only the id, so
 * two keys with the same id match in maps and sets even when their names or flags differ.
 */
package task.registry;

import java.io.Serializable;
import java.util.Objects;

/**
 * 任务唯一标识
 */
public class TaskKey implements Serializable {
    private int id;
    private String name;
    /**
     * Left false when the two-argument constructor is used.
     */
    private boolean enabled;

    public TaskKey(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public TaskKey(int id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskKey taskKey = (TaskKey) o;
        return id == taskKey.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
