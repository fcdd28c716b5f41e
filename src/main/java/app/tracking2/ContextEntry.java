/*
 * Holds a name and a string map, and ContextTracker keeps one of these per class name on its
 * stack; values stays null until set.
 */
package app.tracking2;

import java.util.HashMap;

public class ContextEntry {
    private String name;
    private HashMap<String, String> values;

    public String getName() {
        return name;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
