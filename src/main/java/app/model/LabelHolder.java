/*
 * Holds one public mutable text field, initialized to an empty string.
 */
package app.model;

public class LabelHolder {
    public String text = "";
}
