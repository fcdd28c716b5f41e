/*
 * Shows magic-prop items in a ViewPager, eight to a page, each page a GridView with its own
 * MagicPropGridAdapter. initPages works out the page count and stores each page's share as a
 * subList view of the given list, so pages and the list share the same item objects. The pager
 * builds pages on demand in instantiateItem, which resets that page's item states to 0 and
 * registers its grid adapter; destroyItem unregisters it. refreshAll resets the state of every
 * item but notifies only the adapters of pages that exist right now.
 */
package com.media.beauty.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.magicprop.MagicPropGridAdapter;

import model.MagicPropItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagicPropAdapter extends PagerAdapter {
    /** 上下文对象 */
    public Context context;
    /** 总页数 */
    public int pageCount;
    /** 每页显示的Item数 */
    private static final int pageItemCount = 8;
    /** 用于给每页加载一个GridView */
    public LayoutInflater inflater;
    /** 用于缓存每页的数据 */
    public HashMap<Integer, List<MagicPropItem>> pageMap = new HashMap<>();
    /** 贴图模块 */
    public String category;

    public List<MagicPropGridAdapter> gridAdapters = new ArrayList<>();

    public ArrayList<MagicPropItem> items;

    public MagicPropAdapter(Context context, ArrayList<MagicPropItem> items, String category){
        initPages(context, items, category);
    }

    /**
     * 初始化数据和页面
     * @param context 上下文
     * @param items 数据
     * @param category 贴图模块
     */
    public final void initPages(Context context, ArrayList<MagicPropItem> items, String category){
        this.category = category;
        this.items = items;
        this.context = context;
        // Needs a non-null context and item list; the constructor calls this.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 计算总页数
        if (this.items.size()%pageItemCount==0)
            pageCount = this.items.size()/pageItemCount;
        else
            pageCount = this.items.size()/pageItemCount + 1;
        for (int page=0; page<pageCount; page++){
            int endIndex = (page+1)*pageItemCount;
            // The last page ends at the list size, so with 17 items page 2 covers index 16 only.
            if (page == pageCount-1)
                endIndex = this.items.size();
            // 定义一个临时列表 保存当前页的数据
            List<MagicPropItem> tempValue = this.items.subList(page*pageItemCount, endIndex);
            pageMap.put(page, tempValue);
        }
    }

    /**
     * 重置全部数据的状态并刷新每页的Gridview
     */
    public void refreshAll(){
        for (MagicPropItem item: items){
            item.state = 0;
        }
        for (MagicPropGridAdapter gridAdapter : gridAdapters){
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the GridView returned by instantiateItem, so its adapter is the one
        // registered for this page.
        gridAdapters.remove(((GridView) object).getAdapter());
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its GridView, so identity is the match.
        return arg0 == arg1;
    }

    /**
     * Instantiate the {@link GridView} for the screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 每页的GridView布局
        GridView gridView = (GridView) inflater.inflate(2131494451, null);
        // Position runs from 0 to pageCount - 1, each of which initPages filled.
        List<MagicPropItem> data = pageMap.get(position);

        // 刷新每页的Gridview的加载状态
        for (int i=0; i<data.size(); i++){
            data.get(i).state = 0;
        }

        MagicPropGridAdapter gridAdapter = new MagicPropGridAdapter(data, category, context, gridView);
        gridView.setAdapter(gridAdapter);
        // The adapters of the pages that currently exist are kept so that refreshAll reaches
        // them; an adapter is dropped when its page is destroyed.
        this.gridAdapters.add(gridAdapter);
        // Gives the grid adapter a reference back to this pager adapter.
        gridAdapter.setMagicProp(this);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state of its own.
        return null;
    }
}
