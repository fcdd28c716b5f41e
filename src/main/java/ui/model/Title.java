/*
 * Wraps one title string in a public, mutable field.
 */
package ui.model;

public class Title {
    public String title;
    public Title(String title) {
        this.title = title;
    }
}
