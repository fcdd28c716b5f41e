/*
 * Event pairing a name with a list of strings. The list is stored and returned by reference, so
 * changes to it are shared.
 */
package event;

import java.util.ArrayList;

public class NamedListEvent {
    private String name;
    private ArrayList<String> items;

    public NamedListEvent(String name, ArrayList<String> items) {
        this.name = name;
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
