package com.alsania.fragment;

/**
 * Told by CardHeaderViewFragment which of its tabs is selected: 1 achievements, 2 photos,
 * 3 privileges.
 */
public interface TabSelectionListener {
    void onTabSelected(int tabState);
}
