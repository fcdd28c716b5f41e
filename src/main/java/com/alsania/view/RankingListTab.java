/*
 * A horizontally scrolling tab strip kept in step with a ViewPager, with one TextView per ranking
 * board and a rounded indicator drawn under the tabs. setupWithViewPager stores the pager and
 * boards, registers TabPageListener and builds the tabs through populateTabs. It must run before
 * any click or page event, since both read viewPager and boards. During a swipe, onPageScrolled
 * records pageIndex and pageOffset, scrolls the strip and invalidates, so onDraw slides the
 * indicator between tab centers. Selection styling moves in updateSelectedTab, which runs from
 * onPageSelected or from a click on the page already shown.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.stat.RankingClickReport;
import app.util2.DensityUtils;

import com.alsania.domain.RankingListBoard;
import com.alsania.ui.R;

import java.util.ArrayList;

public class RankingListTab extends HorizontalScrollView {

    /**
     * Also subtracted from the scroll target in scrollToTabOffset, so the tab in focus keeps a gap
     * from the left edge.
     */
    public int tabPadding = DensityUtils.dpToPx(17.0F);  //每一行的水平内边距
    /**
     * populateTabs uses this for the initial styling, and updateSelectedTab resets the tab at this
     * index before moving it.
     */
    public int selectedIndex = 0;
    /**
     * Passed to TextView.setTextSize(float), so the unit is sp; both sizes are 15, so selection
     * changes only color and boldness.
     */
    public int normalTextSize = 15;   //未选择时普通文字大小
    public int selectedTextSize = 15;  //选择时文字大小
    public int normalTextColor = getResources().getColor(R.color.ranking_list_tab_color_normal); //文字颜色
    public int selectedTextColor = getResources().getColor(R.color.bg_red); //选择时文字颜色
    public int indicatorWidth = DensityUtils.dpToPx(18.0F);  // 指示器宽度
    public int indicatorHeight = DensityUtils.dpToPx(3.0F); //指示器高度
    /**
     * Currently 0 dp; populateTabs adds 5 dp to it for each tab's bottom margin, which keeps the
     * text above the indicator.
     */
    public int indicatorMargin = DensityUtils.dpToPx(0.0F); //指示器底部距离
    public LinearLayout tabContainer;
    public Paint indicatorPaint;
    public RectF indicatorRect;
    /**
     * Last page position and fraction (0 up to but not including 1) reported by onPageScrolled;
     * onDraw reads both to place the indicator.
     */
    public int pageIndex;
    public float pageOffset;
    public ViewPager viewPager;
    public TabPageListener pageListener;
    public ArrayList<RankingListBoard> boards;
    public String trackerAction;

    public RankingListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //HorizontalScrollView初始化设置
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tabParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(tabParms);  //matchParent
        addView(tabContainer);  //添加到视图容器中

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // The indicator is painted in opaque white.
        indicatorPaint.setColor(0xffffffff);
        indicatorRect = new RectF();
        pageListener = new TabPageListener();
    }

    //事件监听器
    //Tab点击监听器
    public class TabClickListener implements OnClickListener{  //每一行点击事件
        public int position;

        public TabClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The check must come before setCurrentItem: when the item is unchanged, ViewPager
            // sends no onPageSelected, so the restyle (and report) is done here instead.
            boolean samePage = viewPager.getCurrentItem() == position;
            viewPager.setCurrentItem(position);   //设置当前项
            if (samePage) {
                updateSelectedTab(position);   //更新选中的tab
            }
        }
    }

    //页监听器
    public class TabPageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // No tabs yet, so getChildAt below would return null.
            if (tabContainer.getChildCount() <= 0)
                return;
            pageIndex = position;
            pageOffset = positionOffset;
            //将tab滚动到合适位置
            scrollToTabOffset(position, (int) (positionOffset * (position > 0
                    ? tabContainer.getChildAt(position).getLeft() - tabContainer.getChildAt(position - 1).getLeft()
                    : tabContainer.getChildAt(position).getWidth())));
            postInvalidate();  //刷新指示器
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //对外提供方法
    public void setupWithViewPager(ViewPager viewPager, ArrayList<RankingListBoard> boards) {
        this.viewPager = viewPager ;
        this.boards = boards;
        this.viewPager.addOnPageChangeListener(pageListener);  //add监听事件
        populateTabs();
    }

    public void setTrackerAction(String action){
        trackerAction = action;
    }

    /**
     * Rebuilds every tab from boards, so calling it again replaces the old tabs; an empty list
     * leaves the strip empty and onDraw draws nothing.
     */
    public final void populateTabs(){ //Tab初始化
        tabContainer.removeAllViews();
        //Tab添加初始化
        for (int index = 0; index < boards.size(); ++index) {
            TextView tab = new TextView(getContext());
            tab.setText(boards.get(index).getCategory_name());  //获取文本内容
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);  //水平居中、底部
            tab.setSingleLine();  //设置文本为单行
            tab.setFocusable(true);  //设置为可操作性
            tab.getPaint().setFakeBoldText(index == selectedIndex);  //获取该文本（tab）画笔，若当前下标选中了设置粗体
            tab.setTextColor(index == selectedIndex ? selectedTextColor : normalTextColor); //若选中则文字为选中颜色 否则为默认颜色
            tab.setTextSize(index == selectedIndex ? selectedTextSize : normalTextSize);   //若选中则文字为选中大小 否则为默认大小
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new TabClickListener(index));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.bottomMargin = indicatorMargin + DensityUtils.dpToPx(5.0F);
            tabContainer.addView(tab, param); //添加Tab
        }
        postInvalidate();
    }

    /**
     * tab自适应，到合适的位置
     */
    public final void scrollToTabOffset(int position, int paddingLeft){
        // Anchors the scroll at the previous tab's left edge plus the offset, so the previous tab
        // stays partly in view. Example: position 1, lefts 0 and 80, offset 40: start = 0 + 40 -
        // tabPadding. HorizontalScrollView clamps a negative result to 0. Position 0 with offset 0
        // scrolls to 0 with no padding subtracted.
        if(tabContainer.getChildCount() == 0) return;
        int start = 0;
        if(position >= 1){
            start = tabContainer.getChildAt(position - 1).getLeft() + paddingLeft;
        }
        if(position > 0 || paddingLeft > 0)
            start -= tabPadding;
        scrollTo(start, 0);
    }

    public final void updateSelectedTab(final int position) {
        // The click report fires only when the tracker action was set to "ComboboxItem" and uses
        // the category of the board at the new position.
        if ("ComboboxItem".equals(trackerAction)){
            RankingClickReport.reportComboboxClick(boards.get(position).getCategory());
        }
        // position must be a valid tab index; passing the current index resets and then restyles
        // the same tab, so it stays selected.
        TextView oldTab = (TextView) tabContainer.getChildAt(selectedIndex);
        oldTab.setTextColor(normalTextColor);
        oldTab.setTextSize(normalTextSize);
        oldTab.getPaint().setFakeBoldText(false);

        TextView newTab = (TextView) tabContainer.getChildAt(position);
        newTab.setTextColor(selectedTextColor);
        newTab.setTextSize(selectedTextSize);
        newTab.getPaint().setFakeBoldText(true);  //粗体

        selectedIndex = position;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //非编辑模式下且至少有一个tab
        if (!isInEditMode() && tabContainer.getChildCount() != 0) {
            int height = getMeasuredHeight();
            TextView currentTab = (TextView) tabContainer.getChildAt(pageIndex);
            float lineLeft = 0;
            float lineRight = 0;

            //有偏移量
            if (pageOffset > 0.f && pageIndex < (tabContainer.getChildCount() - 1)) {
                View nextTab = tabContainer.getChildAt(pageIndex + 1);
                float nextTabLeft = nextTab.getLeft();
                float currentTabLeft = currentTab.getLeft();
                //指示器的左、右位置：按偏移量在两个tab中心之间插值
                lineLeft = (nextTabLeft * pageOffset) + ((1.f - pageOffset) * currentTabLeft)
                        + ((pageOffset * nextTab.getMeasuredWidth() / 2) + ((1 - pageOffset) * currentTab.getMeasuredWidth() / 2))
                        - (indicatorWidth/2);  //线的左位置
                lineRight = lineLeft + indicatorWidth; //线的右位置
            }
            else {
                // No offset, or the last tab, so the indicator is centered under the current tab.
                lineLeft = currentTab.getLeft() + (currentTab.getMeasuredWidth()/2) - (indicatorWidth/2);
                lineRight = lineLeft + indicatorWidth;
            }

            //绘制指示器
            indicatorRect.left = lineLeft;
            indicatorRect.right = lineRight;
            // The bar sits indicatorMargin above the view's bottom, and a corner radius of half
            // its height gives round ends.
            indicatorRect.top = height - indicatorHeight - indicatorMargin;
            indicatorRect.bottom = height - indicatorMargin;  //bottom
            canvas.drawRoundRect(indicatorRect, indicatorHeight/2, indicatorHeight/2, indicatorPaint);
        }
    }
}
