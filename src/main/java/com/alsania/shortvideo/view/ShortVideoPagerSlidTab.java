/*
 * A horizontally scrolling tab strip tied to a ViewPager. setViewPager stores the tag list, builds
 * one RelativeLayout per tag (TextView as first child, plus a badge on the followIndex tab),
 * scrolls to the start tab once layout has run, and selects that page. PageChangeListener drives
 * the scroll position and the indicator bitmap drawn in onDraw, blending between the current and
 * next tab by the pager's offset. Page selection and tab clicks restyle the old and new tab
 * through onTabSelected. selectedPosition (the pager's scroll page, used for drawing) and
 * selectedIndex (the styled tab) are separate fields kept in step by these callbacks.
 */
package com.alsania.shortvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.BoardTagPerson;
import com.alsania.ui.R;

import app.util2.DensityUtils;

import java.util.ArrayList;

/**
 * 常规的贴着tab用的滑动控件
 *
 */

public class ShortVideoPagerSlidTab extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private Paint paint;
    private RectF indicatorRect;
    private Bitmap indicatorBitmap;
    private ArrayList<BoardTagPerson> tagPersons;
    private ViewPager viewPager;
    /**
     * Page index last reported by onPageScrolled; onDraw places the indicator from this, not from
     * selectedIndex.
     */
    private int selectedPosition;
    private PageChangeListener pageChangeListener;
    /**
     * Fraction of the way from page selectedPosition toward the next one, in the range 0 to 1.
     */
    private float positionOffset;
    PagerUpdateListener pagerUpdateListener;
    /**
     * Only created for the tab at followIndex, so it stays null when followIndex is outside the
     * tag list, and setBadgeCount then does nothing.
     */
    private TextView badgeView;
    private int defaultTextPadding = DensityUtils.dpToPx(getContext(), 15);
    private int selectedIndex = 0;
    private int textSize = 15;
    private int selectedTextSize = 15;
    private int textColor = getResources().getColor(R.color.c_ffffff);
    private int selectedTextColor = getResources().getColor(R.color.c_ffffff);
    private int indicatorWidth = DensityUtils.dpToPx(getContext(), 12);
    private int indicatorHeight = DensityUtils.dpToPx(getContext(), 3);
    private int indicatorBottomMargin = DensityUtils.dpToPx(getContext(), 6);
    /**
     * When true, every tab selection reloads the indicator bitmap from its drawable.
     */
    private boolean needExtraDeal = false;
    /**
     * Read only while tabs are built, so it must be set before setViewPager.
     */
    private int followIndex = 1;

    public ShortVideoPagerSlidTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoPagerSlidTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill the viewport so a short tab row still spans the full width.
        setFillViewport(true);
        // Without this the view group skips onDraw, and the indicator would never be painted.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initTabContainer(context);
        initPaint();
        pageChangeListener = new PageChangeListener();
    }

    /**
     * Reuses a BitmapDrawable's own bitmap; any other drawable is rendered at its intrinsic size,
     * which must be positive or createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.dpToPx(getContext(), 20));
        indicatorBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.short_video_top_slip_indicator_bg));
        indicatorRect = new RectF();
    }

    private void initTabContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);

    }

    private void populateTabs() {
        // Clears earlier tabs so repeated calls rebuild the row instead of appending.
        tabContainer.removeAllViews();
        for (int i = 0; i < tagPersons.size(); i++) {
            BoardTagPerson tagPerson = tagPersons.get(i);
            RelativeLayout tabLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(getContext());
            textView.setText(tagPerson.getTag_name());
            textView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            textView.setSingleLine();
            textView.setFocusable(true);
            // Initial styling relies on selectedIndex being set before this runs.
            textView.getPaint().setFakeBoldText(i == selectedIndex);
            textView.setTextColor(i == selectedIndex ? selectedTextColor : textColor);
            textView.setTextSize(i == selectedIndex ? selectedTextSize : textSize);
            textView.setPadding(defaultTextPadding, 0, defaultTextPadding, 0);
            textView.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Lifts the text 4dp above the indicator's bottom margin so the indicator sits beneath
            // it.
            tparams.bottomMargin = indicatorBottomMargin + DensityUtils.dpToPx(getContext(), 4);
            tabLayout.addView(textView, tparams);

            if (followIndex == i) {
                badgeView = new TextView(getContext());
                badgeView.setText("");
                badgeView.setTextColor(selectedTextColor);
                badgeView.setTextSize(9.f);
                badgeView.setGravity(Gravity.CENTER);
                badgeView.setPadding(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0);
                badgeView.setBackgroundResource(R.drawable.qualification_corner_sign);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.leftMargin = DensityUtils.dpToPx(42);
                // The badge starts hidden; setBadgeCount shows it for a positive count.
                badgeView.setVisibility(GONE);
                tabLayout.addView(badgeView, layoutParams);
            }
            tabContainer.addView(tabLayout, params);
        }
        postInvalidate();
    }

    private void scrollToTabDelayed(final int position) {
        // Runs from post so the tabs are laid out and their getLeft values are real before
        // scrolling.
        scrollToPosition(position, 0);
        setVisibility(VISIBLE);
    }

    private void scrollToPosition(int position, int positionOffsetPixels) {
        if (tabContainer.getChildCount() == 0) {
            return;
        }
        // Scrolls so the previous tab's left edge, less the padding, is at the start, which keeps
        // the previous tab in view. Example: position 3, tab 2 at left 200px, no pixel offset,
        // padding 45px gives scrollTo(155). For position 0 the pixel offset is ignored, and the
        // negative result is clamped to 0 by HorizontalScrollView.
        int offset = position < 1 ? 0 : tabContainer.getChildAt(position - 1).getLeft() + positionOffsetPixels;
        if (position > 0 || positionOffsetPixels > 0) {
            offset -= defaultTextPadding;
        }
        scrollTo(offset, 0);
    }

    public void onTabSelected(int position) {
        // Assumes each child is the RelativeLayout from populateTabs with its TextView first; a
        // position outside the tab range gives a null child and throws.
        RelativeLayout relativeLayout = (RelativeLayout) tabContainer.getChildAt(selectedIndex);
        TextView textView = (TextView) relativeLayout.getChildAt(0);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.getPaint().setFakeBoldText(false);
        relativeLayout = (RelativeLayout) tabContainer.getChildAt(position);
        textView = (TextView) relativeLayout.getChildAt(0);
        textView.setTextColor(selectedTextColor);
        textView.setTextSize(selectedTextSize);
        textView.getPaint().setFakeBoldText(true);
        if (needExtraDeal) {
            indicatorBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.short_video_top_slip_indicator_bg));
        }
        selectedIndex = position;
        if (pagerUpdateListener != null) {
            pagerUpdateListener.onTabChanged(position);
        }
    }

    /**
     * Only the currently selected tab changes now, and its bold flag is left as is; other tabs
     * pick up the new values when they are next selected.
     */
    public void setSelectedTextColorAndSize(int selectedTextColor, int selectedTextSize) {
        this.selectedTextColor = selectedTextColor;
        this.selectedTextSize = selectedTextSize;
        RelativeLayout relativeLayout;
        TextView textView;
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            if (i == this.selectedIndex) {
                relativeLayout = (RelativeLayout) tabContainer.getChildAt(i);
                textView = (TextView) relativeLayout.getChildAt(0);
                textView.setTextColor(selectedTextColor);
                textView.setTextSize(selectedTextSize);
            }
        }
    }

    public void setViewPager(ViewPager pager, ArrayList<BoardTagPerson> personList, int position) {
        this.viewPager = pager;
        this.tagPersons = personList;
        this.selectedPosition = position;
        // Set before populateTabs so the starting tab is built in the selected style.
        this.selectedIndex = position;
        // Registered before setCurrentItem so the page change updates the indicator and tab
        // styles.
        pager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
        post(() -> scrollToTabDelayed(position));
        viewPager.setCurrentItem(selectedPosition, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }
        View currentIndicateTab = tabContainer.getChildAt(selectedPosition);
        float lineX;
        // Between tabs, the indicator centre blends both tabs' left edges and half-widths.
        // Example: current tab left 0 width 100, next tab left 100 width 80, offset 0.5, indicator
        // width 36px: left 50 plus half-width 45 minus 18 gives lineX 77.
        if ((positionOffset > 0) && (selectedPosition < tabContainer.getChildCount() - 1)) {
            final View nextTab = tabContainer.getChildAt(selectedPosition + 1);
            final float liftPrecent = currentIndicateTab.getLeft() * (1.f - positionOffset) + nextTab.getLeft() * positionOffset;
            final float rightPrecent = currentIndicateTab.getMeasuredWidth() / 2.0F * (1.f - positionOffset) + nextTab.getMeasuredWidth() / 2.0F * positionOffset;
            lineX = liftPrecent + rightPrecent - indicatorWidth / 2;
        } else {
            lineX = currentIndicateTab.getLeft() + currentIndicateTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }
        indicatorRect.left = lineX;
        indicatorRect.right = lineX + indicatorWidth;
        // The indicator is anchored to the bottom of this view, indicatorBottomMargin above its
        // edge.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - indicatorBottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - indicatorBottomMargin;
        // A null source rect stretches the whole bitmap into indicatorRect; the paint's alpha from
        // setBottomLineColor fades it.
        canvas.drawBitmap(indicatorBitmap, null, indicatorRect, paint);
    }

    public void setBadgeCount(int count) {
        if (badgeView != null) {
            String value;
            // Counts above 99 show as "99+"; zero or negative hides the badge while still setting
            // its text.
            if (count > 99) {
                value = "99+";
            } else {
                value = "" + count;
            }
            badgeView.setText(value);
            badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    public void setBottomLineColor(float alpha) {
        // Expects alpha in 0 to 1; for example 0.5 becomes 127 after the int cast.
        paint.setAlpha((int) (alpha * 255));
        postInvalidate();
    }

    public void setDefaultTextPadding(int defaultTextPadding) {
        // scrollToPosition uses this at once, but existing tabs keep their padding until they are
        // rebuilt.
        this.defaultTextPadding = defaultTextPadding;
    }

    public void setFollwIndex(int followIndex) {
        this.followIndex = followIndex;
    }

    public void setNeedExtraDeal(boolean needExtraDeal) {
        this.needExtraDeal = needExtraDeal;
    }

    public void setPagerUpdateListener(PagerUpdateListener listener) {
        this.pagerUpdateListener = listener;
    }

    public void setTextColor(int textColor) {
        // The selected tab is skipped, so it keeps selectedTextColor.
        this.textColor = textColor;
        int tabCount = tabContainer.getChildCount();
        RelativeLayout relativeLayout;
        TextView textView;
        for (int i = 0; i < tabCount; i++) {
            if (i != selectedIndex) {
                relativeLayout = (RelativeLayout) tabContainer.getChildAt(i);
                textView = (TextView) relativeLayout.getChildAt(0);
                textView.setTextColor(textColor);
            }
        }
    }

    public void setTextSize(int textSize) {
        // Only stored; a tab takes the new size when it is deselected in onTabSelected or when
        // tabs are rebuilt.
        this.textSize = textSize;
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager also fires onPageSelected when the page actually changes, so
            // onTabSelected can run twice for one click on the same position.
            viewPager.setCurrentItem(position);
            onTabSelected(position);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabContainer.getChildCount();
            if (tabCount <= 0) {
                return;
            }
            // The pager reports the lower of the two visible pages, for example 2 with offset 0.3
            // while between pages 2 and 3.
            selectedPosition = position;
            ShortVideoPagerSlidTab.this.positionOffset = positionOffset;
            // Scroll offset is the fraction of the distance from the previous tab's left edge to
            // the current tab's (the current tab's width on the first page), not of the page width.
            scrollToPosition(position, (int) (positionOffset * (position > 0
                    ? tabContainer.getChildAt(position).getLeft() - tabContainer.getChildAt(position - 1).getLeft()
                    : tabContainer.getChildAt(position).getWidth())));
            // Redraw so onDraw moves the indicator with the new position and offset.
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            onTabSelected(position);
        }

    }

    public interface PagerUpdateListener {
        void onTabChanged(int position);
    }
}
