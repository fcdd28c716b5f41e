/*
 * Outer pager of the gift panel, with one page per tab title in the LinkedHashMap's order; each
 * page holds an inner ViewPager of gift grids run by MyShowGiftAdapter and a radio-button page
 * indicator. PageState remembers each tab's gifts and current inner page, so a recreated tab
 * reopens where it was, and the constructor seeds that page from the pendant gift id. refreshGifts
 * and refreshTab rebuild the states from the map and push updates into each live inner pager held
 * in pagers. The "背包" tab's empty layout and indicator are kept so refreshTab can toggle and
 * redraw them.
 */
package com.alsania.show.adapter;

import com.alsania.R;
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
import com.alsania.show.utils.GiftDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.show.overlay.OnGiftClickListener;

import app.util2.DensityUtils;

public class GiftFirstLayerPagerAdapter extends PagerAdapter {

    public OnGiftClickListener callback;
    /**
     * Parallel to titles: index i of both lists describes tab i, and rebuildPages refills both
     * together.
     */
    public ArrayList<PageState> pages = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<GiftBean>> giftsByTitle;
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Inner pagers of the tabs currently instantiated, added in instantiateItem and removed in
     * destroyItem; the refresh methods reach only these.
     */
    public ArrayList<ViewPager> pagers = new ArrayList<>();
    /**
     * Views of the "背包" tab as last instantiated; null until that tab has been created.
     */
    public LinearLayout bagLayout;
    public RadioGroup bagIndicator;
    public View.OnTouchListener touchListener;
    public RadioGroup.LayoutParams indicatorParams;

    public class PageState {
        public ArrayList<GiftBean> gifts;
        public int currentPage;

        public PageState(int currentPage, ArrayList<GiftBean> giftList) {
            this.gifts = giftList;
            this.currentPage = currentPage;
            if (giftList == null) {
                gifts = new ArrayList<>();
            }
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public int pageIndex;
        public RadioGroup indicator;

        public PageChangeListener(RadioGroup indicator, int pageIndex) {
            this.indicator = indicator;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onPageSelected(int position) {
            // Remembers the inner page so a recreated tab reopens on it. The modulo keeps the
            // index inside the indicator's buttons, and when there are no buttons (one page or
            // fewer) nothing is checked.
            pages.get(pageIndex).currentPage = position;
            if (indicator.getChildCount() > 0) {
                ((RadioButton) indicator.getChildAt(position % indicator.getChildCount())).setChecked(true);
            }
        }
    }

    public GiftFirstLayerPagerAdapter(@NonNull LinkedHashMap<String, ArrayList<GiftBean>> gifts, OnGiftClickListener listener, int pendant) {
        this.giftsByTitle = gifts;
        // rebuildPages runs before the remaining fields are set and reads only giftsByTitle, which
        // is assigned first.
        rebuildPages(pendant);
        indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
        indicatorParams.leftMargin = DensityUtils.dp2px(10);
        this.callback = listener;
    }

    public void refreshGifts(int lockId) {
        if (giftsByTitle != null) {
            // Rebuilding with pendant -1 resets each tab's remembered page to 0, unless some
            // gift's id is "-1".
            rebuildPages(-1);
        }
        super.notifyDataSetChanged();
        for (int i = 0; i < pagers.size(); i++) {
            MyShowGiftAdapter adapter = (MyShowGiftAdapter) pagers.get(i).getAdapter();
            if (adapter != null) {
                // lockId -1 makes each inner adapter re-split and refresh all its grids; any other
                // value re-splits and refreshes lock status for that pendant id.
                if (lockId == -1) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateSelectedGift(lockId);
                }
            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Drops the destroyed tab's inner pager so later refreshes skip it.
        pagers.remove(((View) object).findViewById(R.id.gift_pager));
    }

    /**
     * 刷新相应选项卡
     */
    public void refreshTab(String tabName1, String tabName2, int position) {
        if (giftsByTitle != null) {
            rebuildPages(-1);
        }
        super.notifyDataSetChanged();
        for (int i = 0; i < pagers.size(); i++) {
            MyShowGiftAdapter adapter = (MyShowGiftAdapter) pagers.get(i).getAdapter();
            // Only inner pagers whose tab name equals either argument are refreshed; position -1
            // means a full refresh, otherwise the gift count at that position is updated.
            if (adapter != null && (adapter.tabName.equals(tabName1) || adapter.tabName.equals(tabName2))) {
                if (position == -1) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateGiftStatus(position);
                }
            }
        }
        // For the "背包" tab, an empty bag list shows the empty layout. A non-empty one hides it and
        // rebuilds the indicator from pages.get(0), the first tab in map order, by ceiling
        // division: with 8 per page, 9 gifts give (9+7)/8 = 2 pages.
        if (tabName2.equals("背包") && giftsByTitle.get("背包") != null && giftsByTitle.get("背包").size() == 0 && bagLayout != null) {
            bagLayout.setVisibility(View.VISIBLE);
        } else if (tabName2.equals("背包") && giftsByTitle.get("背包") != null && bagLayout != null && pages.size() > 0) {
            bagLayout.setVisibility(View.GONE);
            int bagPageCount = (pages.get(0).gifts.size() + GiftDialog.gridColumns - 1) / GiftDialog.gridColumns;
            buildIndicator(bagLayout.getContext(), bagIndicator, bagPageCount, pages.get(0).currentPage);
        }
    }


    public void setTouchListener(View.OnTouchListener l) {
        this.touchListener = l;
    }

    public final void rebuildPages(int pendant) {
        titles.clear();
        pages.clear();
        for (Map.Entry<String, ArrayList<GiftBean>> tab : giftsByTitle.entrySet()) {
            titles.add(tab.getKey());
            // Each tab starts on the inner page holding the gift whose id equals the pendant
            // number as a string.
            pages.add(new PageState(pageIndexOf(pendant, tab.getValue()), tab.getValue()));
        }
    }

    public final int pageIndexOf(int pendant, ArrayList<GiftBean> gifts) {
        for (int i = 0; i < gifts.size(); i++) {
            if (("" + pendant).equals(gifts.get(i).getId())) {
                // The page is the gift's position divided by GiftDialog.gridColumns gifts per
                // page, e.g. position 10 with 8 per page lands on page 1.
                return i / GiftDialog.gridColumns;
            }
        }
        // With no matching gift, the tab starts at page 0.
        return 0;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each tab gets a new inner pager and MyShowGiftAdapter over its PageState gifts, restored
        // to the remembered page.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_gift_pager, null);
        ViewPager pager = view.findViewById(R.id.gift_pager);
        MyShowGiftAdapter adapter = new MyShowGiftAdapter(container.getContext(), pages.get(position).gifts, titles.get(position), callback);
        pager.setAdapter(adapter);
        pager.setOnTouchListener(touchListener);
        pager.setCurrentItem(pages.get(position).currentPage);

        RadioGroup rg_indicator = view.findViewById(R.id.rg_indicator);
        pager.addOnPageChangeListener(new PageChangeListener(rg_indicator, position));
        // Ceiling division: an empty tab gives 0 pages, and like a single-page tab it gets no
        // indicator buttons.
        int pageCount = (pages.get(position).gifts.size() + GiftDialog.gridColumns - 1) / GiftDialog.gridColumns;
        buildIndicator(container.getContext(), rg_indicator, pageCount, pages.get(position).currentPage);
        LinearLayout bagEmpty = view.findViewById(R.id.layout_bag_empty);//背包为空情况
        LinearLayout noGiftLayout = view.findViewById(R.id.layout_no_gift);
        if (titles.get(position).equals("背包")){
            bagLayout = bagEmpty;
            bagIndicator = rg_indicator;
        }
        // With no pages, the "道具" tab shows the no-gift layout and every other tab shows the
        // bag-empty layout.
        if (pageCount > 0) {
            bagEmpty.setVisibility(View.GONE);
            noGiftLayout.setVisibility(View.GONE);
        } else {
            if (titles.get(position).equals("道具")){
                bagEmpty.setVisibility(View.GONE);
                noGiftLayout.setVisibility(View.VISIBLE);
            }else {
                bagEmpty.setVisibility(View.VISIBLE);
                noGiftLayout.setVisibility(View.GONE);
            }
        }


        pager.setTag(rg_indicator);
        pagers.add(pager);
        container.addView(view);
        return view;
    }


    /**
     * Rebuilds the indicator from scratch, adding one radio button per page only when there are at
     * least two pages; the remembered page is checked if it is in range, otherwise the first.
     */
    public final void buildIndicator(Context context, RadioGroup group, int pageCount, int currentPage) {
        group.removeAllViews();
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(context);
                // A BitmapDrawable over a null bitmap draws nothing, replacing the default radio
                // circle so that only the selector background shows.
                button.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                button.setBackgroundResource(R.drawable.selector_gift_indicator);
                // Every button shares one LayoutParams instance: 5dp square with a 10dp left
                // margin.
                button.setLayoutParams(indicatorParams);
                group.addView(button);
            }
            if (currentPage >= 0 && currentPage < group.getChildCount()) {
                RadioButton button = (RadioButton) group.getChildAt(currentPage);
                if (button != null) {
                    button.setChecked(true);
                }
            } else {
                if (group.getChildCount() > 0) {
                    RadioButton button = (RadioButton) group.getChildAt(0);
                    if (button != null) {
                        button.setChecked(true);
                    }
                }
            }
        }
    }
}
