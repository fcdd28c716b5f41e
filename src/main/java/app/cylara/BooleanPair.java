/*
 * Holds two boolean values set once in the constructor; no setters exist, so a pair never changes
 * after creation.
 */
package app.cylara;

public class BooleanPair {
    private boolean first;
    private boolean second;

    public BooleanPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond(){
        return second;
    }

    public boolean getFirst() {
        return first;
    }
}
