/*
 * Identifies a task by its numeric id. equals and hashCode look only at id, so two keys with the
 * same id but a different name or enabled flag count as one key in any map or set.
 */
package app.task.registry;

import java.io.Serializable;
import java.util.Objects;

public class TaskKey implements Serializable {
    public int id;
    public String name;
    public boolean enabled;

    /**
     * This constructor leaves enabled false.
     */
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
