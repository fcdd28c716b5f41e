/*
 * A horizontally scrolling strip of text tabs kept in step with a ViewPager. bindPager moves the
 * page listener onto the new pager, stores the tab list and rebuilds one TextView per entry. Page
 * swipes scroll the strip through PageChangeListener, page selection restyles tabs through
 * selectTab, and a tab click sets the pager's page and restyles the tabs. selectedIndex is the
 * shared state that rebuildTabs and selectTab read to decide which tab is drawn bold, darker and
 * larger.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import event.TextListEvent;

import app.util2.DensityUtils;

public class QuickChatPagerSlideTab extends HorizontalScrollView {

    /**
     * Pixel gap before every tab except the first, computed once when the class loads.
     */
    public static final int tabSpacing = DensityUtils.dp2px(27f);

    public LinearLayout tabContainer;
    public int selectedIndex = 0;
    public PageChangeListener pageListener;

    public int unselectedTextSize = 14;
    public int selectedTextSize = 16;
    public int unselectedColor = Color.parseColor("#888888");
    public int selectedColor = Color.parseColor("#333333");

    public ViewPager viewPager;
    public ArrayList<TextListEvent> tabs;


    public QuickChatPagerSlideTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickChatPagerSlideTab(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Lets the tab container stretch to the strip's width when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        setWillNotDraw(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initContainer(context);
        pageListener = new PageChangeListener();
    }

    public final void initContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramsContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(paramsContainer);

        addView(tabContainer);
    }

    public final void rebuildTabs() {
        tabContainer.removeAllViews();
        // tabs must already be set by bindPager, and selectedIndex decides which tab is styled as
        // selected.
        for (int i = 0; i < tabs.size(); i++) {
            TextListEvent item = tabs.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER_VERTICAL);
            tab.setText(item.getText());
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.getPaint().setFakeBoldText(i == selectedIndex);
            tab.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            // Sizes are in sp, the unit setTextSize uses when no unit is given.
            tab.setTextSize(i == selectedIndex ? selectedTextSize : unselectedTextSize);
            tab.setOnClickListener(new TabClickListener(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = i == 0 ? 0 : tabSpacing;

            tabContainer.addView(tab, params);

        }

        this.postInvalidate();
    }

    public final void scrollToTab(int position, int px) {

        if (tabContainer.getChildCount() == 0) {
            return;
        }

        // Places the previous tab's left edge plus px at the strip's left, which keeps one tab
        // visible before the current one. E.g. for position 3, with tab 2 at left 300 and px 60,
        // the strip scrolls to 360; position 0 always scrolls to 0.
        int targetX = position < 1 ? 0 : tabContainer.getChildAt(position - 1).getLeft() + px;
        this.scrollTo(targetX, 0);
    }

    public final void selectTab(int index) {

        // Both selectedIndex and index must be valid children, since getChildAt returns null
        // outside the range; when the two are equal, the tab ends up selected.
        TextView lastTab = (TextView) tabContainer.getChildAt(selectedIndex);
        lastTab.setTextColor(unselectedColor);
        lastTab.setTextSize(unselectedTextSize);
        lastTab.getPaint().setFakeBoldText(false);

        TextView tab = (TextView) tabContainer.getChildAt(index);
        tab.setTextColor(selectedColor);
        tab.setTextSize(selectedTextSize);
        tab.getPaint().setFakeBoldText(true);
        selectedIndex = index;

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabContainer.getChildCount() <= 0) {
                return;
            }
            // Offset is the swipe fraction of the distance from the previous tab's left edge to the
            // current tab's, e.g. 0.5 of 120px gives 60 (the current tab's width on the first page).
            scrollToTab(position, (int) (positionOffset * (position > 0
                    ? tabContainer.getChildAt(position).getLeft() - tabContainer.getChildAt(position - 1).getLeft()
                    : tabContainer.getChildAt(position).getWidth())));
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only restyles the tabs; scrolling comes from onPageScrolled.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class TabClickListener implements OnClickListener {

        public int index;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // When the page changes, setCurrentItem also reaches onPageSelected, so selectTab runs
            // twice with the same index and gives the same styling.
            viewPager.setCurrentItem(index);
            selectTab(index);
        }
    }

    public void bindPager(ViewPager viewPager, ArrayList<TextListEvent> tabs) {
        if (this.viewPager != null) {
            // Detaches from the old pager so that pager stops driving this strip.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.tabs = tabs;
        viewPager.addOnPageChangeListener(pageListener);
        // The caller sets the pager's new adapter next, which puts the pager back on page 0.
        selectedIndex = 0;
        rebuildTabs();
    }

}
