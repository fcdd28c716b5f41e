/*
 * Mutable holder for a single public int given at construction.
 */
package app.data2;

public class IntBean {

    public int value;
    public IntBean(int value) {
        this.value = value;
    }
}
