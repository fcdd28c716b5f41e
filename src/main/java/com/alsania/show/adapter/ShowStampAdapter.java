/*
 * Splits a list of gifts into pages of eight and shows each page as a GridView backed by
 * GiftAdapter, with the selection listener passed through. The pages are computed once in the
 * constructor, so the page count and contents reflect the list as it was at construction.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.R;
import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.GiftAdapter;

import app.show.overlay.StampPanel;

public class ShowStampAdapter extends PagerAdapter {

    public ArrayList<GiftBean> gifts;
    public LayoutInflater inflater;
    public int pageCount;//获取页面数量
    public HashMap<Integer, List<GiftBean>> pagedGifts = new HashMap<Integer, List<GiftBean>>();
    public Context context;
    public StampPanel.StampSelectListener listener;

    public ShowStampAdapter(Context context, ArrayList<GiftBean> gifts,  StampPanel.StampSelectListener listener) {
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        int eachGiftNum = 8;
        // The page count is a ceiling division by eight: 19 gifts give 19 / 8 + 1 = 3 pages, 16
        // gifts give exactly 2, and an empty list gives 0.
        if (gifts.size() % eachGiftNum == 0) {
            pageCount = gifts.size() / eachGiftNum;
        } else {
            pageCount = gifts.size() / eachGiftNum + 1;
        }

        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * eachGiftNum;
            // Every page but the last ends at a multiple of eight, and the last ends at the list
            // size, so 19 gifts split into [0,8), [8,16) and [16,19).
            if (i == pageCount - 1) {
                end = gifts.size();
            }
            // subList returns views backed by gifts, so changing the size of gifts after
            // construction invalidates the stored pages.
            List<GiftBean> pageGifts = gifts.subList(i * eachGiftNum, end);
            pagedGifts.put(i, pageGifts);
        }
    }

    /**
     * 获取页面视图的总个数
     */
    @Override
    public int getCount() {
        return pageCount;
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid is inflated without a parent and then attached with addView, and destroyItem
        // detaches it again. A fresh grid and adapter are built for each instantiation.
        GridView gv = (GridView) inflater.inflate(R.layout.show_gift_guide_gridview, null);
        GiftAdapter adapter = new GiftAdapter(pagedGifts.get(position), context, listener);
        gv.setAdapter(adapter);
        container.addView(gv);
        return gv;
    }
}
