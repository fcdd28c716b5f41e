/*
 * Inner pager for one gift tab: it splits the tab's gift list into pages of GiftDialog.gridColumns
 * gifts, stores them by page index in pagedGifts, and gives each page a GridView with a
 * GiftPropAdapter for the "道具" tab or a GiftGridAdapter otherwise. Live grids are tracked in
 * gridViews with their page index as tag, so updateSelectedGift, updateGiftStatus and
 * notifyDataSetChanged can re-split the list and push each page's slice into its grid.
 * getItemPosition returns POSITION_NONE, so every data-set change makes the pager rebuild its
 * pages.
 */
package com.alsania.show.adapter;

import com.alsania.R;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.GiftGridAdapter;
import app.adapter.GiftPropAdapter;

import app.show.overlay.OnGiftClickListener;

/**
 * 直播间礼物
 */
public class MyShowGiftAdapter extends PagerAdapter {

    /**
     * Maps a page index to a copied slice of gifts; refilled by splitIntoPages, which every update
     * method runs first.
     */
    public HashMap<Integer, List<GiftBean>> pagedGifts = new HashMap<>();
    public String tabName;
    public OnGiftClickListener callback;
    public Context context;
    /**
     * Holds the list the caller passed in, so re-splitting picks up changes made to that same
     * list.
     */
    public ArrayList<GiftBean> gifts;
    public LayoutInflater inflater;
    public List<GridView> gridViews = new ArrayList<>();
    public int pageCount;

    public MyShowGiftAdapter(Context context, ArrayList<GiftBean> giftBeans, String tabName, OnGiftClickListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tabName = tabName;
        this.gifts = giftBeans;
        this.callback = listener;
        splitIntoPages();
    }

    public final void splitIntoPages() {
        if (gifts != null) {
            // Ceiling division, e.g. 17 gifts with 8 per page give 3 pages: 0–7, 8–15 and 16.
            pageCount = (gifts.size() + GiftDialog.gridColumns - 1) / GiftDialog.gridColumns;
        } else {
            pageCount = 0;
        }
        pagedGifts.clear();
        if (gifts != null && pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                // The last page ends at the list size; the guard below skips any page whose range
                // falls outside the list.
                int end = i == pageCount - 1 ? gifts.size() : GiftDialog.gridColumns * (i + 1);

                if (GiftDialog.gridColumns * i >= gifts.size() || end > gifts.size()) {
                    continue;
                }

                // Each slice is copied into a new ArrayList, so later edits to gifts don't shift a
                // page already built.
                List<GiftBean> list = new ArrayList<>(gifts.subList(GiftDialog.gridColumns * i, end));
                pagedGifts.put(i, list);
            }
        }
    }

    /**
     * 更改锁定状态刷新GridView
     */
    public void updateSelectedGift(int pendantId) {
        // Re-splits first, so each grid gets a slice from the current list.
        splitIntoPages();
        GridView gridView;
        Integer key = 0;
        for (int i = 0; i < gridViews.size(); i++) {
            gridView = gridViews.get(i);
            if (gridView == null || gridView.getAdapter() == null
                    || !(gridView.getAdapter() instanceof GiftGridAdapter)) {
                continue;
            }
            GiftGridAdapter adapter = (GiftGridAdapter) gridView.getAdapter();
            // The tag set in instantiateItem is the page index used to look up the slice; pages
            // missing from pagedGifts are skipped.
            key = (Integer) gridView.getTag();
            if (pagedGifts == null || !pagedGifts.containsKey(key)) {
                continue;
            }
            adapter.refreshLockStatus(pagedGifts.get(key), pendantId);
        }
    }

    /**
     * Same walk as updateSelectedGift, skipping grids not backed by GiftGridAdapter, so "道具" tab
     * grids are left alone; each remaining grid refreshes the gift count at position.
     */
    public void updateGiftStatus(int position) {
        splitIntoPages();
        GridView v;
        Integer key = 0;
        for (int i = 0; i < gridViews.size(); i++) {
            v = gridViews.get(i);
            if (v == null || v.getAdapter() == null
                    || !(v.getAdapter() instanceof GiftGridAdapter)) {
                continue;
            }
            GiftGridAdapter adapter = (GiftGridAdapter) v.getAdapter();
            key = (Integer) v.getTag();
            if (pagedGifts == null || !pagedGifts.containsKey(key)) {
                continue;
            }
            adapter.refreshGiftNum(pagedGifts.get(key), position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps gridViews in step with the pages the pager still holds.
        gridViews.remove(object);
    }

    @Override
    public int getCount() {
        return pageCount < 0 ? 0 : pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = (GridView) inflater.inflate(R.layout.view_gift_grid_view, null);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        // A page with no slice gets a GridView with no adapter, which the update methods skip.
        if (pagedGifts != null && pagedGifts.containsKey(position)) {
            if (tabName.equals("道具")) {
                view.setAdapter(new GiftPropAdapter(context, R.layout.show_pack_prop_grid_item, pagedGifts.get(position), position, tabName, callback));
            } else {
                view.setAdapter(new GiftGridAdapter(context, view, R.layout.show_gift_grid_item, pagedGifts.get(position), position, tabName, callback));
            }
        }
        container.addView(view);
        // The tag holds the page index, so updates can find this grid's slice.
        view.setTag(position);
        gridViews.add(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-splits before notifying so getCount matches the current list; each live grid then
        // gets its slice looked up by its tag.
        splitIntoPages();
        super.notifyDataSetChanged();
        for (GridView gridView : gridViews) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                if (gridView.getAdapter() instanceof GiftGridAdapter) {
                    ((GiftGridAdapter) gridView.getAdapter()).refreshGifts(pagedGifts.get(gridView.getTag()));
                } else if (gridView.getAdapter() instanceof GiftPropAdapter) {
                    ((GiftPropAdapter) gridView.getAdapter()).updateList(pagedGifts.get(gridView.getTag()));
                }

            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale, so each notifyDataSetChanged
        // destroys and re-instantiates the pages.
        return POSITION_NONE;
    }
}
