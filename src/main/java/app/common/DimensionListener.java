/*
 * Callback receiving a new width and height.
 */
package app.common;

public interface DimensionListener {
    void onSizeChanged(int w,int h);
}
