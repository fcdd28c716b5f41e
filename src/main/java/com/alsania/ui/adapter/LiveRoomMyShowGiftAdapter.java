/*
 * Pages a gift list across a ViewPager: each page is a GridView with its own GiftPageAdapter over
 * the list stored for that page index in giftsByPage. Live page adapters are kept in pageAdapters,
 * so resetGiftStates can clear the state flag of each gift in gifts and refresh every page. Fields
 * are public and assigned from outside. inflater, giftsByPage, gifts and pageAdapters must be set
 * before the pager asks for pages.
 */
package com.alsania.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveRoomMyShowGiftAdapter extends PagerAdapter {
    public List<GiftPageAdapter> pageAdapters;
    public HashMap<Integer, List<GiftBean>> giftsByPage;
    public ArrayList<GiftBean> gifts;
    public LayoutInflater inflater;
    public GiftPageAdapter.GiftSendListener listener;
    public Context context;
    public String roomId;
    public int pageCount;

    /**
     * Called by a page adapter before it marks a new selection. Sets state 0 on each gift in
     * gifts, then notifies each live page adapter so visible rows drop their selected icon.
     */
    public void resetGiftStates() {
        for (GiftBean curGift : this.gifts) {
            curGift.setState(0);
        }
        for (GiftPageAdapter adapter: pageAdapters){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        // The page object is the GridView itself, so its adapter identifies which list entry to
        // drop.
        this.pageAdapters.remove(((GridView) arg2).getAdapter());
        arg0.removeView((View) arg2);
    }

    @Override
    public int getCount() {
        // pageCount is assigned externally; an index with no entry in giftsByPage gives that page
        // a null list, which GiftPageAdapter counts as empty.
        return this.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        GridView gridView = (GridView) this.inflater.inflate(2131494444, null);
        GiftPageAdapter adapter = new GiftPageAdapter(this, this.giftsByPage.get(arg1), this.roomId, this.context, this.listener);

        gridView.setAdapter(adapter);
        // A page can be instantiated again after being destroyed. destroyItem drops that page's
        // adapter, so the list holds one adapter per live page and re-created pages are added.
        if(pageAdapters.size() < this.pageCount){
            this.pageAdapters.add(adapter);
        }
        arg0.addView(gridView);
        return gridView;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state to restore.
        return null;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This match works because instantiateItem returns, as the page key, the same GridView it
        // added.
        return arg0 == arg1;
    }

}
