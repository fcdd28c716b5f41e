/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): one tab's bounds,
 * and those of its text, in the navigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;
}
