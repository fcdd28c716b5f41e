/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab title, told
 * when its page is selected or left and how far a scroll has moved into or out of it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
