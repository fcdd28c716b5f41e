/*
 * Holds four padding sides plus a left and top margin as public ints. Each constructor sets only
 * the fields it takes, so the rest stay at zero.
 */
package ui.model;

public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int marginLeft;
    public int marginTop;

    public Padding(int left) {
        this.left = left;
    }
    public Padding(int left, int top, int right) {
        this.left = left;
        this.top = top;
        this.right = right;
    }
    /**
     * The second argument here is bottom, not top, and the two margins are also set.
     */
    public Padding(int left, int bottom, int marginLeft, int marginTop) {
        this.left = left;
        this.bottom = bottom;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }
}
