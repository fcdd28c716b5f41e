/*
 * Carries a text string and a string list, both set by the constructor and read through the
 * getters.
 */
package event;

import java.util.ArrayList;

public class TextListEvent {
    public String text;
    public ArrayList<String> list;
    public String getText() {
        return text;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public TextListEvent(String text, ArrayList<String> list) {
        this.text = text;
        this.list = list;
    }
}
