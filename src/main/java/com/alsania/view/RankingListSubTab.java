/*
 * Builds a sub-tab strip for a ViewPager. setUpPager adds one equal-weight TextView per adapter
 * page, measures each title and registers a page-change listener. After layout, the indicator is
 * sized to one tab. During paging, the listener slides the indicator by the scroll offset and
 * tells it which titles to draw and where, so the text moves with the pager. Tapping a tab
 * smooth-scrolls the pager to that page.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

public class RankingListSubTab extends RelativeLayout {

    private List<String> pageTitles;
    private ArrayList<Integer> titleWidths = new ArrayList<Integer>();
    private PageChangeListener pageChangeListener;
    private RankingListCategoryTabIndicator indicator;
    private LinearLayout tabContainer;
    private int currentPage = 0;
    private ViewPager viewPager;
    /**
     * This is set in the posted runnable. Until that runs it is 0, so scroll callbacks keep the
     * indicator at margin 0.
     */
    int tabWidth = 0;

    public RankingListSubTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListSubTab(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_ranking_list_sub_tab, this);
        pageChangeListener = new PageChangeListener();
        indicator = findViewById(R.id.indicator);
        tabContainer = findViewById(R.id.tabContainer);
    }

    /**
     * The adapter must have at least one page, and every getPageTitle must be non-null, because
     * toString is called on it.
     */
    public void setUpPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pageTitles = new ArrayList<String>();
        // Titles are measured at 14dp, the size the tab TextViews use, so titleWidths matches the
        // drawn text.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dp2px(14));
        final int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            pageTitles.add(viewPager.getAdapter().getPageTitle(i).toString());
            titleWidths.add((int) paint.measureText(pageTitles.get(i)));

            TextView tabView = new TextView(getContext());
            tabView.setText(viewPager.getAdapter().getPageTitle(i).toString());
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tabView.setTextColor(0xffffffff);
            tabView.setTag(i);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPage = (int) view.getTag();
                    RankingListSubTab.this.viewPager.setCurrentItem(currentPage, true);
                }
            });
            tabContainer.addView(tabView);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);

        // This is posted because the container's width is known only after layout. For example, a
        // width of 300 with 3 pages gives a tabWidth of 100, and a 40px first title starts at x
        // 30.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                float tabSize = tabContainer.getMeasuredWidth() * 1.0f;
                LayoutParams params = (LayoutParams) indicator.getLayoutParams();
                tabWidth = (int) (tabSize / count);
                params.width = tabWidth;
                indicator.setLayoutParams(params);
                indicator.setTexts(pageTitles.get(0), "", (tabWidth - titleWidths.get(0)) / 2, 0);
            }
        });
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Example: with tabWidth 100 and 3 pages, i 1 and v 0.5 give a margin of 150. A 40px
            // left title has padding 30, so leftX = 30+100-150 = -20. A 60px right title has
            // padding 20, so rightX = 20+200-150 = 70.
            float leftMargin = tabWidth * (i + v);
            LayoutParams params = (LayoutParams) indicator.getLayoutParams();
            params.leftMargin = (int) leftMargin;
            indicator.setLayoutParams(params);
            String left = pageTitles.get(i);
            int leftPadding = ((tabContainer.getWidth() / pageTitles.size()) - titleWidths.get(i)) / 2;
            int leftX = (int) (leftPadding + (tabWidth * i) - leftMargin);
            String right = "";
            int rightX = 0;
            // On the last page there is no right neighbour, so only the left title is drawn.
            if (i < pageTitles.size() - 1) {
                right = pageTitles.get(i + 1);
                int rightPadding = ((tabContainer.getWidth() / pageTitles.size()) - titleWidths.get(i + 1)) / 2;
                rightX = (int) (rightPadding + (tabWidth * (i + 1)) - leftMargin);
            }
            indicator.setTexts(left, right, leftX, rightX);
        }

        @Override
        public void onPageSelected(int i) {
            currentPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
