/*
 * Drives the gift panel: an outer pager with one page per gift group, each holding an inner pager
 * of gifts backed by GiftPagerAdapter2 and a row of indicator dots. buildPages turns the group map
 * into two parallel lists, titles and GiftPage records, in map order. Each GiftPage remembers the
 * inner page last viewed, so that page is restored when the outer page is rebuilt. Inner pagers
 * stay in pagerViews from instantiateItem until destroyItem, and that is how the notify methods
 * reach them. The bag group's hint layout and dots are also kept so they can change with the bag's
 * contents.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftPanelController;
import com.alsania.ui.R;

import app.telrafen.GiftSendCallback;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 礼物栏的分页适配器，每个礼物分组对应一页，页内再用 ViewPager 分页显示礼物。
 * 每个分组当前浏览的页码保存在 {@link GiftPage#currentPosition} 中。
 */
public class GiftPagerAdapter extends PagerAdapter {

    /**
     * Entry i here matches entry i of tabTitles and outer page position i.
     */
    private ArrayList<GiftPage> pages = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>(); // 礼物分组标题
    /**
     * Store all gifts
     * 储存所有礼物
     */
    private LinkedHashMap<String, ArrayList<GiftBean>> giftsByTab;
    private GiftSendCallback listener;
    private RadioGroup.LayoutParams radioLayoutParams;

    private LinearLayout bagEmptyHint; // 包裹
    private RadioGroup bagRadioGroup;
    private View.OnTouchListener touchListener;

    // The list of pager views in the list
    // 在列表中的分页view列表
    private ArrayList<ViewPager> pagerViews = new ArrayList<>();

    public GiftPagerAdapter(@NonNull LinkedHashMap<String, ArrayList<GiftBean>> gifts, GiftSendCallback listener, int lastSelectedGiftId) {
        this.giftsByTab = gifts;
        buildPages(lastSelectedGiftId);
        // One 5dp-square layout with a 10dp left gap, shared by every indicator dot.
        radioLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(5f), DensityUtils.dp2px(5));
        radioLayoutParams.leftMargin = DensityUtils.dp2px(10f);
        this.listener = listener;
    }

    /**
     * Rebuilds the dots from scratch and leaves the group empty when there are zero or one pages.
     * index picks the checked dot; an index past the last dot leaves none checked because
     * getChildAt returns null.
     */
    private void drawIndicators(Context context, RadioGroup radioGroup, int pageCount, int index) {
        radioGroup.removeAllViews();
        if (pageCount > 1) {// 生成多个点对应的按钮
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(context);
                // An empty drawable hides the standard radio circle, so the background selector is
                // the only visible dot.
                button.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                button.setBackgroundResource(R.drawable.selector_gift_page_radio_bg);
                button.setLayoutParams(radioLayoutParams);
                radioGroup.addView(button);
            }
            RadioButton childAt = (RadioButton) radioGroup.getChildAt(index);
            if (childAt != null) {
                childAt.setChecked(true);
            }
        }
    }

    /**
     * 获取礼物粘性位置
     *
     * @param stickyGiftId 粘性礼物id
     * @param gifts        某一组礼物列表
     * @return 指定礼物所在的页码，找不到时为 0
     */
    private int indexOfGiftPage(int stickyGiftId, ArrayList<GiftBean> gifts) {
        int index = 0;
        for (int position = 0; position < gifts.size(); position++) {
            // Ids are compared as strings, so the int is turned into text first. The page is the
            // item index divided by spanCount, e.g. with a spanCount of 8 the item at index 17 is
            // on page 2. Only the first match counts.
            if (("" + stickyGiftId).equals(gifts.get(position).getId())) {
                // 获取粘性位置
                index = position / GiftPanelController.spanCount;
                break;
            }
        }
        return index;
    }

    /**
     * 按分组生成每一页的数据
     *
     * @param stickyGiftId sticky gift id
     */
    private void buildPages(int stickyGiftId) {
        // 清除分组标题
        tabTitles.clear();
        pages.clear();
        // LinkedHashMap keeps insertion order, so tabs appear in the order the groups were put
        // into the map.
        for (Map.Entry<String, ArrayList<GiftBean>> tabGifts : giftsByTab.entrySet()) {
            tabTitles.add(tabGifts.getKey()); // 礼物组标签
            int index = indexOfGiftPage(stickyGiftId, tabGifts.getValue());
            pages.add(new GiftPage(index, tabGifts.getValue()));
        }
    }

    /**
     * With -1 every live inner adapter is fully refreshed; any other value goes to
     * refreshSelection on each of them.
     */
    public void notifyPageChanged(int position) {
        super.notifyDataSetChanged();
        for (int i = 0; i < pagerViews.size(); i++) {
            GiftPagerAdapter2 pagerAdapter = (GiftPagerAdapter2) pagerViews.get(i).getAdapter();
            if (pagerAdapter != null) {
                if (position == -1) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    pagerAdapter.refreshSelection(position);
                }
            }
        }
    }

    /**
     * 在指定ViewGroup容器中移除对象
     * Remove a page for the given position. The adapter is responsible for removing the view from
     * its container, although it only must ensure this is done by the time it returns from finishUpdate(ViewGroup).
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by instantiateItem(View, int).
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Dropping the inner pager stops later notifications from reaching a page that has left
        // the pager.
        pagerViews.remove(((View) object).findViewById(R.id.vp_tab_content));
    }

    /**
     * 通知礼物改变
     *
     * @param myBag    分组标签
     * @param tabName  分组标签
     * @param giftType 为 -1 时全部刷新，否则只刷新该礼物
     */
    public void notifyGiftChanged(String myBag, String tabName, int giftType) {
        super.notifyDataSetChanged();
        // 只刷新分组标签与参数相符的页
        for (int index = 0; index < pagerViews.size(); index++) {
            GiftPagerAdapter2 pagerAdapter = (GiftPagerAdapter2) pagerViews.get(index).getAdapter();
            // An inner adapter is refreshed when its type matches either argument, so one call can
            // update both the bag page and a named group.
            if (pagerAdapter != null && (pagerAdapter.type.equals(myBag) || pagerAdapter.type.equals(tabName))) {
                if (giftType == -1) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    pagerAdapter.refreshStatus(giftType);
                }
            }
        }

        // 背包已空时显示空提示
        if (tabName.equals("背包")
                && giftsByTab.get("背包") != null
                && giftsByTab.get("背包").size() == 0
        ) {
            // When the bag group exists and is empty, and its page has been built, the hint is
            // shown and the dot redraw below is skipped.
            if (bagEmptyHint != null) {
                bagEmptyHint.setVisibility(View.VISIBLE);
                return;
            }
        }

        // 按背包当前的礼物数重绘指示点
        if (tabName.equals("背包")
                && giftsByTab.get("背包") != null
                && bagEmptyHint != null
        ) {
            // 礼物个数
            int pageSize = pages.get(0).gifts.size();
            // 总页面数
            int pageCount = (pageSize + GiftPanelController.spanCount - 1) / GiftPanelController.spanCount;
            // Counts come from the first group in pages, so this redraw matches the bag only while
            // the bag is the first tab. The dot count is gifts over spanCount, rounded up.
            drawIndicators(bagEmptyHint.getContext(), bagRadioGroup, pageCount, pages.get(0).currentPosition);
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * list的元素的个数
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * instantiateItem(ViewGroup, int)
     * 创建指定位置的界面
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_gift_item, null);
        ViewPager tabContent = (ViewPager) view.findViewById(R.id.vp_tab_content);
        // The inner adapter gets this group's gifts and title; gift taps go to the shared send
        // callback.
        tabContent.setAdapter(new GiftPagerAdapter2(container.getContext(), pages.get(position).gifts, tabTitles.get(position), listener));
        tabContent.setOnTouchListener(touchListener);
        // 恢复该分组上次的页码
        tabContent.setCurrentItem(pages.get(position).currentPosition);

        // The saved page was restored before the page listener is added below, so the restore does
        // not fire onPageSelected.
        RadioGroup radioGroup = view.findViewById(R.id.view_page_indicator);
        // 添加滑动监听器
        tabContent.addOnPageChangeListener(new PageChangeListener(radioGroup, position));

        // 获取指定分组对应的礼物个数
        int pageSize = pages.get(position).gifts.size();
        // Ceiling division: 17 gifts with a spanCount of 8 gives (17+7)/8 = 3 pages, and an empty
        // group gives 0.
        int pageCount = (pageSize + GiftPanelController.spanCount - 1) / GiftPanelController.spanCount;
        // 生成多个点对应的按钮
        drawIndicators(container.getContext(), radioGroup, pageCount, pages.get(position).currentPosition);

        LinearLayout llHintLayout = view.findViewById(R.id.ll_hint);
        LinearLayout llEmptyLayout = view.findViewById(R.id.ll_empty);

        // Only the bag page's views are kept for notifyGiftChanged; a later rebuild of that page
        // replaces them.
        if (tabTitles.get(position).equals("背包")) {
            bagEmptyHint = llHintLayout;
            bagRadioGroup = radioGroup;
        }
        // 当分组内容为空时显示无礼物页面
        if (pageCount > 0) {
            llHintLayout.setVisibility(View.GONE);
            llEmptyLayout.setVisibility(View.GONE);
        } else if (tabTitles.get(position).equals("道具")) { // 道具分组，显示道具为空礼物布局
            llHintLayout.setVisibility(View.GONE);
            llEmptyLayout.setVisibility(View.VISIBLE);
        } else { // 其他分组，显示提示为空礼物布局
            llHintLayout.setVisibility(View.VISIBLE);
            llEmptyLayout.setVisibility(View.GONE);
        }

        // The inner pager carries its dots group as its tag.
        tabContent.setTag(radioGroup);
        // Add the gift pager to the list
        // 添加礼物分组滑动栏到列表中
        pagerViews.add(tabContent);
        // ViewPager needs the page added to the container and the same view returned;
        // isViewFromObject then matches it by identity.
        container.addView(view);
        return view;
    }

    /**
     * isViewFromObject(View, Object)
     * 判断页面View是否对应指定对象
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 分组内翻页监听器，记录当前页码并同步指示点
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Outer group position whose GiftPage this listener updates.
         */
        private int index;
        private RadioGroup indicatorGroup;

        public PageChangeListener(RadioGroup indicatorGroup, int index) {
            this.indicatorGroup = indicatorGroup;
            this.index = index;
        }

        @Override
        public void onPageSelected(int position) {
            // 用户移动到那页，那页就是当前的索引
            pages.get(index).currentPosition = position;
            // With one page or none there are no dots, so only the position is recorded; the
            // modulo keeps the dot index below the dot count.
            if (indicatorGroup.getChildCount() > 0) {
                RadioButton button = (RadioButton) indicatorGroup.getChildAt(position % indicatorGroup.getChildCount());
                button.setChecked(true);
            }
        }
    }

    /**
     * Save all kind of states of different gifts in different pages. For
     * example, it helps to remember the page which is viewed even the tab is
     * changed.
     * 保存所有不同礼物种类的不同状态. 例如, 帮助记住被浏览的页码，甚至tab项改变之后。
     */
    class GiftPage {
        // 物品
        ArrayList<GiftBean> gifts;

        // The current position in the viewpager widget - should be updated
        // by the OnPageChangeListener.
        // viewpager部件的当前位置 - 应该被改变监听器OnPageChangeListener更新
        int currentPosition;

        /**
         * A null list becomes an empty one, so later size() calls on gifts need no null check.
         */
        public GiftPage(int index, ArrayList<GiftBean> data) {
            this.gifts = data;
            this.currentPosition = index;
            if (gifts == null) {
                this.gifts = new ArrayList<GiftBean>();
            }
        }
    }
}
