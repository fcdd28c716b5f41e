/*
 * A horizontally scrolling tab strip kept in step with a ViewPager, with a sliding bar indicator
 * under the tabs. setViewPager must be called before anything else: it stores the tab list,
 * registers pageListener and inflates one tab view per GiftTabBean into tabContainer, so child
 * index equals tab index. Page scroll events record currentPosition and positionOffset, scroll the
 * strip and trigger a redraw in which onDraw places the indicator between the current and next
 * tab. Clicks and page selection both reach updateSelection, which restyles the old and new tab
 * and clears the new tab's marker.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import drawable.RoundRectDrawables;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.FragmentRoomInputItemGiftTabBinding;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class PagerSlideGiftTab extends HorizontalScrollView {

	public final static int TAB_PADDING = DensityUtils.dp2px(15);
	public final static int FILL_PADDING = DensityUtils.dp2px(40);

	/**
	 * Mutable, and kept between populateTabs calls, which may widen it.
	 */
	public int tabPadding = TAB_PADDING;

	public LinearLayout tabContainer;
	public ViewPager viewPager;
	public OnTabClickListener tabClickListener;
	public OnMyPagerChangedListener pageChangedListener;
	/**
	 * -1 means no tab has been styled as selected yet.
	 */
	public int selectedPosition = -1;

	public Paint indicatorPaint;
	public RectF indicatorRect;
	public PageChangeListener pageListener;
	/**
	 * currentPosition and positionOffset are the latest values from onPageScrolled and are read by
	 * onDraw.
	 */
	public int currentPosition;
	public float positionOffset;

	public int textSize = 13;
	public int selectedTextSize = 14;
	public int textColor = getResources().getColor(R.color.color_666666);
	public int selectedTextColor = Color.parseColor("#B75FFF");

	public int indicatorWidth = DensityUtils.dp2px(getContext(), 18);
	public int indicatorHeight = DensityUtils.dp2px(getContext(), 2);
	public int indicatorBottomMargin = DensityUtils.dp2px(getContext(), 6);

	public ArrayList<GiftTabBean> tabs;
	public boolean fillWidth;

	public PagerSlideGiftTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlideGiftTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport lets the container stretch when the tabs are narrower than the strip;
		// setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw and the
		// indicator would never be drawn.
		setFillViewport(true);
		setWillNotDraw(false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		initTabContainer(context);
		initIndicator();
		pageListener = new PageChangeListener();
	}

	public final void initIndicator() {
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(Color.parseColor("#B75FFF"));
		indicatorRect = new RectF();
	}

	public final void initTabContainer(Context context) {
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(params);
		addView(tabContainer);
	}

	public final void populateTabs() {
		tabContainer.removeAllViews();
		Paint paint;
		//计算出总的宽度，与屏幕宽度比较，修改tabPadding的值，让总宽度填满屏幕宽度
		if (tabs.size() > 0) {
			paint = new Paint();
			paint.setTextSize(DensityUtils.dp2px(13));
			int totalWidth = 0;
			for (GiftTabBean bean : tabs) {
				float strokeWidth = paint.measureText(bean.getTabName());
				totalWidth += strokeWidth;
			}
			if (fillWidth)
				tabPadding = FILL_PADDING;
			else {
				// Spreads the spare screen width evenly around the tabs: with a screen of 1080,
				// text totalling 480 and 4 tabs, the padding becomes (1080 - 480) / 8 = 75 per
				// side. It only grows, because the test uses the current padding.
				if (totalWidth + tabPadding * 2 * tabs.size() < Utils.getScreenWidth()) {
					tabPadding = (Utils.getScreenWidth() - totalWidth) / (tabs.size() * 2);
				}
			}
		}

		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < tabs.size(); i++) {
			// Passing true attaches each root to tabContainer, so the children keep tab order.
			FragmentRoomInputItemGiftTabBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_room_input_item_gift_tab, tabContainer, true);
			((MarginLayoutParams) binding.titleView.getLayoutParams()).leftMargin = tabPadding;
			// In fillWidth mode the tabs get only a left margin.
			if (fillWidth)
				((MarginLayoutParams) binding.titleView.getLayoutParams()).rightMargin = 0;
			else
				((MarginLayoutParams) binding.titleView.getLayoutParams()).rightMargin = tabPadding;

			// The corner radius is half the divider's layout width, so that width must be an
			// explicit size.
			binding.dividerView.setBackground(RoundRectDrawables.createRoundRect("#fa5251", binding.dividerView.getLayoutParams().width / 2));

			GiftTabBean bean = tabs.get(i);

			//背包，手动转换成礼物
			if (fillWidth && bean.getTabName().equals("背包"))
				binding.titleView.setText("礼物");
			else
				binding.titleView.setText(bean.getTabName());

			boolean isShow = false;

			// now is in seconds, so the marker shows when the shelf dateline is under 259200 s (3
			// days) old and the AppPrefs check also passes.
			if ((now - bean.getShelfDateline() < 259200) && AppPrefs.checkGiftTabShelf(bean.getTabName(), bean.getShelfDateline()))
				isShow = true;
			binding.dividerView.setVisibility((isShow) ? VISIBLE : GONE);
			binding.dividerView.setTag(bean);
			binding.getRoot().setOnClickListener(new PositionClickListener(i));
		}
	}

	/**
	 * A repeat selection is ignored, so the listener is not told twice.
	 */
	public final void selectTab(int position) {
		if (selectedPosition == position)
			return;

		updateSelection(position);
		if (tabClickListener != null)
			tabClickListener.onTabClick(position);
	}

	/**
	 * Aligns the previous tab's left edge plus the pixel offset, less tabPadding, with the strip's
	 * left edge: previous left 300, offset 40 and padding 15 scroll to 325. Only tab 0 with no
	 * offset skips the padding.
	 */
	public final void scrollToTab(int tabPosition, int positionOffset) {
		final int tabCount = tabContainer.getChildCount();
		if (tabCount == 0)
			return;

		int left;
		if (tabPosition < 1) {
			left = 0;
		} else {
			View tabView = tabContainer.getChildAt(tabPosition - 1);
			left = tabView.getLeft() + positionOffset;
		}
		if (tabPosition <= 0 && positionOffset <= 0) {
			left = left - 0;
		} else {
			left = left - tabPadding;
		}
		scrollTo(left, 0);
	}

	/**
	 * position must be a valid child index. A visible marker is hidden and its tag bean's name and
	 * dateline are saved through AppPrefs.
	 */
	public void updateSelection(int position) {
		if (selectedPosition != -1) { //前一个选中的设置为默认
			View preChild = tabContainer.getChildAt(selectedPosition);
			setTabStyle(preChild, false);
		}
		View parent = tabContainer.getChildAt(position);
		View child = parent.findViewById(R.id.dividerView);
		if (child.getVisibility() == VISIBLE) {
			child.setVisibility(GONE);
			GiftTabBean bean = (GiftTabBean) child.getTag();
			AppPrefs.saveGiftTabShelfDateline(bean.getTabName(), bean.getShelfDateline());
		}
		setTabStyle(tabContainer.getChildAt(position), true);
		selectedPosition = position;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager, ArrayList<GiftTabBean> tabs, boolean fillWidth) {
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(pageListener);
		this.tabs = tabs;
		this.fillWidth = fillWidth;
		populateTabs();
	}

	public final void setTabStyle(View preChild, boolean selected) {
		TextView titleView = preChild.findViewById(R.id.titleView);
		titleView.setTextColor(selected ? selectedTextColor : textColor);
		titleView.setTextSize(selected ? selectedTextSize : textSize);
		titleView.getPaint().setFakeBoldText(selected);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode() || tabContainer.getChildCount() == 0)
			return;

		float offset;
		// When the last tab is selected the indicator sits centred under it, and the pager's
		// scroll offset is ignored.
		if (selectedPosition == tabContainer.getChildCount() - 1) {
			View currentTab = tabContainer.getChildAt(selectedPosition);
			offset = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
		} else {
			View currentTab = tabContainer.getChildAt(currentPosition);
			// Blends the lefts and half-widths of the current and next tab. Lefts 0 and 100,
			// widths 100, offset 0.5 and indicatorWidth 18 give 50 + 50 - 9 = 91. Only tabs below
			// count - 1 are blended.
			if (positionOffset > 0f && currentPosition >= 0 && currentPosition < tabContainer.getChildCount() - 1) {
				View nextTab = tabContainer.getChildAt(currentPosition + 1);
				final float halfMeasureWidth = (currentTab.getMeasuredWidth() / 2f) * (1f - positionOffset) + (nextTab.getMeasuredWidth() / 2f) * positionOffset;
				final float nextPageOffset = nextTab.getLeft() * positionOffset;
				final float currentPageOffset = currentTab.getLeft() * (1f - positionOffset);
				offset = currentPageOffset + nextPageOffset + halfMeasureWidth - indicatorWidth / 2;
			} else {
				offset = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
			}
		}

		// With only a left margin, the text sits half the padding right of the tab's centre, so
		// the indicator is shifted to match.
		if (fillWidth)
			offset += (tabPadding / 2);

		indicatorRect.left = offset;
		indicatorRect.right = indicatorRect.left + indicatorWidth;

		// The bar is indicatorHeight tall and sits indicatorBottomMargin above the bottom edge.
		indicatorRect.top = getMeasuredHeight() - indicatorHeight - indicatorBottomMargin;
		indicatorRect.bottom = getMeasuredHeight() - indicatorBottomMargin;
		canvas.drawRect(indicatorRect, indicatorPaint);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores scroll events that arrive before any tabs exist.
			if (tabContainer.getChildCount() <= 0)
				return;
			currentPosition = position;
			PagerSlideGiftTab.this.positionOffset = positionOffset;
			// Pixel offset is the pager fraction times the distance from the previous tab's left
			// edge to the current tab's (the current tab's width on the first page).
			scrollToTab(position, (int) (positionOffset * (position > 0
					? tabContainer.getChildAt(position).getLeft() - tabContainer.getChildAt(position - 1).getLeft()
					: tabContainer.getChildAt(position).getWidth())));
			postInvalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateSelection(position);
			if (pageChangedListener != null)
				pageChangedListener.onPageChanged(position);
		}
	}

	public void setOnMyPagerChangedListener(OnMyPagerChangedListener listener) {
		this.pageChangedListener = listener;
	}

	public class PositionClickListener implements View.OnClickListener {

		public int position;

		public PositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectTab(position);
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.tabClickListener = listener;
	}

	public void setSelectedPosition(int position) {
		// Out-of-range positions are ignored; valid ones go through selectTab, so the click
		// listener fires as well.
		if (position < 0 || position >= tabContainer.getChildCount()) {
			return;
		}
		selectTab(position);
	}


	/**
	 * Applies at once to unselected tabs; setTextSize, unlike this, only affects tabs restyled
	 * later by setTabStyle.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			if (i != selectedPosition) {
				((TextView) tabContainer.getChildAt(i).findViewById(R.id.titleView)).setTextColor(textColor);
			}
		}
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public interface OnTabClickListener {
		void onTabClick(int position);
	}

	public interface OnMyPagerChangedListener {
		void onPageChanged(int position);
	}
}
