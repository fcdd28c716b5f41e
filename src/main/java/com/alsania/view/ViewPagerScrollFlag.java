package com.alsania.view;

/**
 * Whether the pagers' pages may turn by themselves: the page listeners clear it while the user
 * drags a pager and set it again once the pager settles.
 */
public class ViewPagerScrollFlag {
    public static boolean canAutoScroll = true;
}
