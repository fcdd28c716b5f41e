/*
 * Shows a horizontally scrolling row of tabs tied to a ViewPager, with an underline indicator that
 * slides between tabs while pages scroll. setViewPager installs the inner page listener and calls
 * populateTabs, which builds one text or icon tab per adapter page, styles the tabs, and after the
 * next layout scrolls to the pager's current item. The inner listener writes currentPosition and
 * positionOffset, scrolls the strip and invalidates. onDraw reads those same fields to place the
 * indicator. On page selection the tab colours and sizes are swapped, and the current position is
 * kept across instance-state save and restore.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util2.DensityUtils;

import com.valsatia.ui.R;

import java.util.Locale;

/**
 * 一个使用ViewPager的可滑动顶部导航栏
 * 
 * 每个Tab页文字或图标可以按照Tab页的内容而适应
 **/
public class SlidingTabToPager extends HorizontalScrollView {

	/**
	 * When the pager's adapter also implements this interface, populateTabs builds icon tabs from
	 * the returned drawable resource ids instead of text tabs from page titles.
	 */
	public interface TabIconProvider {
		public int getPageIconResId(int position);
	}

	/**
	 * Holds one child per page, at the page's index; onDraw, scrollToTab and the inner listener
	 * fetch tabs by that index.
	 */
	public LinearLayout tabsContainer;
	public ViewPager viewPager;
	/**
	 * Set from the adapter count in populateTabs and zero until then, which makes onDraw and
	 * scrollToTab return early.
	 */
	public int pageCount;

	/**
	 * Page index at the left edge of the current scroll, written by onPageScrolled and restored
	 * from saved state.
	 */
	public int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way toward the next page; onDraw blends the indicator between
	 * the two tabs by this amount.
	 */
	public float positionOffset = 0;

	public Paint rectPaint;

	public int indicatorColor = 0xFF9F65F4;
	public int underlineColor = 0x1A000000;
	public int dividerColor = 0x1A000000;

	public boolean shouldExpand = false;
	public boolean allCaps = true;

	/**
	 * These sizes start out in dp; the constructor converts them to pixels before styled
	 * attributes may override them.
	 */
	public int scrollOffset = 52;
	public int indicatorHeight = 3;
	public int underlineHeight = 2;
	public int dividerPadding = 12;
	public int tabPaddingLeftRight = 12;
	public int textSize = 14;
	public int textColor = 0xFF616161;

	/**
	 * Last x passed to scrollTo, so that scrollToTab skips repeated scrolls to the same spot.
	 */
	public int lastScrollX = 0;

	public int tabBackground = 2131099658;

	public LinearLayout.LayoutParams tabLayoutParams;
	public LinearLayout.LayoutParams expandedTabLayoutParams;

	public final SlidingTabToPager.InternalPageListener internalPageListener = new SlidingTabToPager.InternalPageListener();
	public ViewPager.OnPageChangeListener pageChangeListener;

	public Locale locale;

	public static final int[] TEXT_ATTRS = new int[] {
			android.R.attr.textSize, android.R.attr.textColor };
	/**
	 * Stays false until the first page scroll or selection; until then onDraw paints the current
	 * tab in the selected colour, because onPageSelected has not yet done it.
	 */
	public boolean hasScrolled = false;
	public int selectedTextColor = Color.parseColor("#414141");
	public int selectedTextSize = 16;
	public int unselectedTextSize = 14;
	/**
	 * Zero makes the indicator span the whole tab; any other value is a pixel width centred within
	 * the tab.
	 */
	public int customIndicatorWidth = 0;
	/**
	 * When true, the indicator is drawn 12 dp narrower on each side.
	 */
	public boolean indicatorInsetEnabled = false;

	public SlidingTabToPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public SlidingTabToPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport lets the tab row stretch to the view's width, which the weighted expanded
		// tabs need; setWillNotDraw(false) lets onDraw run on this ViewGroup.
		setFillViewport(true);
		setWillNotDraw(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Converts the dp defaults to pixels; on a screen of density 3.0, scrollOffset 52 becomes
		// 156 px and indicatorHeight 3 becomes 9 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPaddingLeftRight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);

		// Indices 0 and 1 match the positions of textSize and textColor in TEXT_ATTRS; each read
		// falls back to the value already held.
		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		textSize = a.getDimensionPixelSize(0, textSize);
		textColor = a.getColor(1, textColor);
		a.recycle();

		// Attributes are read by their index in the styleable array, and each falls back to the
		// pixel or colour value set above.
		a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabToPager);
		indicatorColor = a.getColor(2,
				indicatorColor);
		underlineColor = a.getColor(9,
				underlineColor);
		dividerColor = a.getColor(0, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(3,
				indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(10,
				underlineHeight);
		dividerPadding = a.getDimensionPixelSize(1,
				dividerPadding);
		tabBackground = a.getResourceId(6, tabBackground);
		shouldExpand = a.getBoolean(5, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(4, scrollOffset);
		allCaps = a.getBoolean(8, allCaps);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		// Plain tabs wrap their content; expanded tabs get width 0 and weight 1, so they share the
		// row equally. Which one a tab gets is decided when addTab inserts it.
		tabLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);

		// The locale is used only to upper-case tab text on API levels that lack setAllCaps.
		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
	}

	/**
	 * Scrolls so the left edge of the tab before tabPosition lines up with the view's left, plus
	 * positionOffset pixels. For example, tab 3 with tab 2 at left 400 and an offset of 50 gives
	 * scrollX 450. Tab 0 has no previous tab, so the method returns without scrolling.
	 */
	public final void scrollToTab(int tabPosition, int positionOffset) {
		// 以前一个Tab的左边作为滚动位置
		if (tabPosition - 1 < 0)
			return;

		if (pageCount == 0) {
			return;
		}

		View tabView = tabsContainer.getChildAt(tabPosition - 1);
		int newScrollX = tabView.getLeft() + positionOffset;

		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	public final void addTextTab(final int position, String title) {

		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();

		addTab(position, tab);
	}

	public final void addIconTab(final int position, int resId) {

		ImageButton tab = new ImageButton(getContext());
		tab.setImageResource(resId);

		addTab(position, tab);

	}

	/**
	 * The click listener captures position, so a tap selects that page; the pager then reports the
	 * change back through the inner listener, which restyles the tabs.
	 */
	public final void addTab(final int position, View tabView) {
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
			}
		});

		tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
		tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams
				: tabLayoutParams);
	}

	/**
	 * These static helpers read or write fields of the given strip for the inner listener and the
	 * layout callback; each setter returns the value it just stored.
	 */
	public static int getCurrentPosition(SlidingTabToPager s) {
		return s.currentPosition;
	}

	public static void scrollToPositionWithOffset(SlidingTabToPager s,
			int position, int offset) {
		s.scrollToTab(position, offset);
	}

	public static ViewPager getViewPager(SlidingTabToPager s) {
		return s.viewPager;
	}

	public static boolean setScrolled(SlidingTabToPager s,
			boolean hasScrolled) {
		s.hasScrolled = hasScrolled;
		return s.hasScrolled;
	}

	public static int setCurrentPosition(SlidingTabToPager s, int position) {
		s.currentPosition = position;
		return s.currentPosition;
	}

	public static float setPositionOffset(SlidingTabToPager s, float v) {
		s.positionOffset = v;
		return s.positionOffset;
	}

	public static LinearLayout getTabsContainer(SlidingTabToPager s) {
		return s.tabsContainer;
	}

	public static int getPageCount(SlidingTabToPager s) {
		return s.pageCount;
	}

	public static int getSelectedTextColor(SlidingTabToPager s) {
		return s.selectedTextColor;
	}

	public static int getTextColor2(SlidingTabToPager s) {
		return s.textColor;
	}

	public static int getTabUnSelectTextSize2(SlidingTabToPager s) {
		return s.unselectedTextSize;
	}

	public static int getSelectTextSize(SlidingTabToPager s) {
		return s.selectedTextSize;
	}

	public int getCustomIndicatorWidth() {
		return customIndicatorWidth;
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public int getDividerPadding() {
		return dividerPadding;
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public boolean getShouldExpand() {
		return shouldExpand;
	}

	public int getTabBackground() {
		return tabBackground;
	}

	public int getTabPaddingLeftRight() {
		return tabPaddingLeftRight;
	}

	public int getTabSelectTextSize() {
		return selectedTextSize;
	}

	public int getTabUnSelectTextSize() {
		return unselectedTextSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getUnderlineColor() {
		return underlineColor;
	}

	public int getUnderlineHeight() {
		return underlineHeight;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returns in the layout editor and before any tabs exist, because the tab at
		// currentPosition would be missing.
		if (isInEditMode() || pageCount == 0) {
			return;
		}

		final int height = getHeight();
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		TextView currentTabTextView = currentTab instanceof TextView ? (TextView) currentTab : null;

		if (!hasScrolled && currentTabTextView != null) {
			currentTabTextView.setTextColor(selectedTextColor);
		}

		float lineLeft = 0f;
		float lineRight = 0f;
		// Centres a fixed-width indicator: a tab 200 px wide with a custom width of 60 gives l =
		// 70, so the line runs from left+70 to right−70.
		if (customIndicatorWidth != 0) {
			int l = (currentTab.getWidth() - customIndicatorWidth) / 2;
			lineLeft = currentTab.getLeft() + l;
			lineRight = currentTab.getRight() - l;
		} else {
			lineLeft = currentTab.getLeft();
			lineRight = currentTab.getRight();
		}

		// While a scroll is moving toward the next tab, both edges are blended linearly. With an
		// offset of 0.25, a current left of 0 and a next left of 200, lineLeft becomes 50. The
		// last tab has no next tab, so it is skipped.
		if (positionOffset > 0f && currentPosition < pageCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			float nextTabLeft;
			float nextTabRight;
			if (customIndicatorWidth != 0) {
				int r = (nextTab.getWidth() - customIndicatorWidth) / 2;
				nextTabLeft = nextTab.getLeft() + r;
				nextTabRight = nextTab.getRight() - r;
			} else {
				nextTabLeft = nextTab.getLeft();
				nextTabRight = nextTab.getRight();
			}
			lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
			lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
		}

		RectF rect;
		if (indicatorInsetEnabled) {

			rect = new RectF(lineLeft + DensityUtils.dpToPx(getContext(), 12.0F),
					height - indicatorHeight, lineRight
							- DensityUtils.dpToPx(getContext(), 12.0F), height);
		} else {
			rect = new RectF(lineLeft, height - indicatorHeight, lineRight,
					height);
		}
		// The corner radius is half the indicator height, which rounds the ends fully; a 9 px line
		// gets a radius of 4.5.
		canvas.drawRoundRect(rect, (float) (indicatorHeight / 2.0), (float) (indicatorHeight / 2.0),
				rectPaint);// 画线条
	}

	/**
	 * Restores only currentPosition. The cast assumes that state came from onSaveInstanceState.
	 */
	public void onRestoreInstanceState(Parcelable state) {
		SlidingTabToPager.SavedState savedState = (SlidingTabToPager.SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.currentPosition;
		requestLayout();
	}

	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SlidingTabToPager.SavedState savedState = new SlidingTabToPager.SavedState(
				superState);
		savedState.currentPosition = currentPosition;
		return savedState;
	}

	/**
	 * Rebuilds every tab from the adapter. Text tabs call toString on getPageTitle, so each title
	 * must be non-null. Because tab positions exist only after layout, a one-shot global-layout
	 * listener then syncs currentPosition with the pager and scrolls to it.
	 */
	public void populateTabs() {
		tabsContainer.removeAllViews();
		pageCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < pageCount; i++) {

			if (viewPager.getAdapter() instanceof TabIconProvider) {
				addIconTab(i,
						((TabIconProvider) viewPager.getAdapter())
								.getPageIconResId(i));
			} else {
				addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
			}
		}
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself so it runs only once; below API 16 the older
						// method name is the only one available.
						if (android.os.Build.VERSION.SDK_INT < 16) {
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}

						currentPosition = getViewPager(
								SlidingTabToPager.this).getCurrentItem();
						scrollToPositionWithOffset(
								SlidingTabToPager.this,
								getCurrentPosition(SlidingTabToPager.this), 0);
					}
				});

	}

	/**
	 * Sets every text tab to selectedTextSize in dp and to the base textColor; onPageSelected
	 * later applies the per-tab selected and unselected styling.
	 */
	public final void updateTabStyles() {
		for (int i = 0; i < pageCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
				tab.setTextColor(textColor);
				if (allCaps) {
					// From API 14 caps are applied as a display transform; on older versions the
					// stored text itself is upper-cased with the view's locale.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						tab.setAllCaps(true);
					} else {
						tab.setText(tab.getText().toString()
								.toUpperCase(locale));
					}

				}

			}
		}

	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public void setCustomIndicatorWidth(int customIndicatorWidth) {
		this.customIndicatorWidth = customIndicatorWidth;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerPadding(int dividerPadding) {
		this.dividerPadding = dividerPadding;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * Outside callers register here rather than on the pager, whose listener slot holds the inner
	 * listener; every event is forwarded to this listener.
	 */
	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setScrollOffset(int scrollOffsetPx) {
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		requestLayout();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
		updateTabStyles();
	}

	public void setTabSelectTextSize(int size) {
		this.selectedTextSize = size;
	}

	public void setTabUnSelectTextSize(int size) {
		this.unselectedTextSize = size;
	}

	public void setTextColor(int textColorPx) {
		this.textColor = textColorPx;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setUnderlineColor(int underlineColorPx) {
		this.underlineColor = underlineColorPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/**
	 * The adapter must be set first, otherwise this throws; note that viewPager is assigned before
	 * the check.
	 */
	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		pager.setOnPageChangeListener(internalPageListener);
		populateTabs();
	}

	/**
	 * Receives the pager's events, updates the strip's shared position fields, scrolls and
	 * restyles the tabs, then forwards each event to pageChangeListener.
	 */
	public class InternalPageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			hasScrolled = true;
			currentPosition = position;
			SlidingTabToPager.this.positionOffset = positionOffset;

			// Scrolls by the fraction of the previous tab's width. With position 2, an offset of
			// 0.5 and tab 1 180 px wide, the strip scrolls to tab 1's left plus 90.
			if (position >= 1) {
				scrollToPositionWithOffset(
						SlidingTabToPager.this,
						position,
						(int) (positionOffset * getTabsContainer(
								SlidingTabToPager.this).getChildAt(position - 1)
								.getWidth()));
			}

			invalidate();
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, snaps the strip to the pager's settled item with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToPositionWithOffset(SlidingTabToPager.this,
						getViewPager(SlidingTabToPager.this).getCurrentItem(),
						0);
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			hasScrolled = true;
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}

			// First resets every text tab to the base colour and to the unselected size; a size of
			// zero leaves the size unchanged.
			for (int i = 0; i < getPageCount(SlidingTabToPager.this); i++) {
				View tabView = getTabsContainer(SlidingTabToPager.this).getChildAt(i);
				if (!(tabView instanceof TextView)) {
					continue;
				}
				TextView tabViewText = (TextView) tabView;
				tabViewText.setTextColor(getTextColor2(SlidingTabToPager.this));

				if (getTabUnSelectTextSize2(SlidingTabToPager.this) != 0) {
					tabViewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							getTabUnSelectTextSize2(SlidingTabToPager.this));
				}

			}

			View currentTabView = getTabsContainer(SlidingTabToPager.this).getChildAt(position);
			// Icon tabs get no selected styling.
			if (!(currentTabView instanceof TextView)) {
				return;
			}
			TextView currentTextlTabView = (TextView) currentTabView;
			currentTextlTabView
					.setTextColor(getSelectedTextColor(SlidingTabToPager.this));

			if (getSelectTextSize(SlidingTabToPager.this) != 0) {
				currentTextlTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						getSelectTextSize(SlidingTabToPager.this));
			}

		}
	}

	/**
	 * Adds currentPosition after the superclass state; the Parcel constructor reads fields back in
	 * the same order writeToParcel writes them.
	 */
	public static class SavedState extends BaseSavedState {
		public int currentPosition;

		public static final Parcelable.Creator<SlidingTabToPager.SavedState> CREATOR = new Parcelable.Creator<SlidingTabToPager.SavedState>() {
			public SlidingTabToPager.SavedState createFromParcel(Parcel in) {
				return new SlidingTabToPager.SavedState(in);
			}

			public SlidingTabToPager.SavedState[] newArray(int size) {
				return new SlidingTabToPager.SavedState[size];
			}
		};

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			currentPosition = in.readInt();
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}
	}
}
