/*
 * Wraps one public, mutable int value.
 */
package ui.model;

public class Dimension {
    public int value;
    public Dimension(int value) {
        this.value = value;
    }

}
