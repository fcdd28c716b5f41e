/*
 * Mutable holder for a single public String given at construction.
 */
package app.data2;

public class StringBean {
    public String text;

    public StringBean(String text) {
        this.text = text;
    }
}
