/*
 * Pages a list of GiftBean into grids for a ViewPager, with GiftPanelController.spanCount gifts on
 * each page. paginate rebuilds the map from page index to a copied slice of the gift list. Each
 * page is a GridView that holds either a list adapter or a grid adapter, chosen by the type
 * string. Pages created by the pager are tracked in pageViews, and each carries its index as its
 * tag. The refresh methods and notifyDataSetChanged re-paginate first and then push the new slices
 * into those live grids, so changes the caller has made to the shared list reach pages that are
 * already shown.
 */
package adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftPanelController;

import app.telrafen.GiftSendCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter2 extends PagerAdapter {
    private Context context;

    private int pageCount;
    private LayoutInflater inflater;
    /**
     * Public and read on every instantiateItem, so changing it affects only pages created
     * afterwards.
     */
    public String type;
    private ArrayList<GiftBean> gifts = new ArrayList<>();
    private HashMap<Integer, List<GiftBean>> pageItems = new HashMap<>();
    private GiftSendCallback listener;
    /**
     * Holds only grids that are currently attached: instantiateItem adds them and destroyItem
     * removes them, so the refresh loops reach visible or cached pages only.
     */
    private List<GridView> pageViews = new ArrayList<>();

    public GiftPagerAdapter2(Context context, ArrayList<GiftBean> data, String type, GiftSendCallback callback) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        // The caller's list is kept by reference, not copied, so each paginate call sees the
        // caller's latest contents. It must be non-null.
        gifts = data;
        listener = callback;
        paginate();
    }

    private void paginate(){
        // Ceiling division. With a spanCount of 8 and 20 gifts, (20 + 7) / 8 = 3 pages: items 0–7,
        // 8–15, and 16–19, where the last page ends at the list size instead of 24.
        this.pageCount = (gifts.size() + GiftPanelController.spanCount - 1)/ GiftPanelController.spanCount;
        pageItems.clear();
        for (int i = 0; i < pageCount; i++) {
            int startPos = i * GiftPanelController.spanCount;
            int endPos = (i+1) * GiftPanelController.spanCount;
            if (i == pageCount -1){//当前分页是最后一页
                endPos = gifts.size();
            }
            // Each slice is copied into its own ArrayList, so later changes to gifts do not break
            // the slices handed to page adapters.
            List<GiftBean> subList = new ArrayList<GiftBean>(gifts.subList(startPos, endPos));
            pageItems.put(i, subList);
        }
    }

    /**
     * Only pages backed by GiftGridAdapter are updated; pages holding GiftListAdapter are skipped
     * by the instanceof check.
     */
    public void refreshSelection(int prevGiftId) {
        paginate();
        for (GridView view : pageViews) {
            if (view.getAdapter() instanceof GiftGridAdapter) {
                GiftGridAdapter gridAdapter = (GiftGridAdapter) view.getAdapter();
                List<GiftBean> items = pageItems.get((Integer)view.getTag());
                gridAdapter.refreshLockIcon(items, prevGiftId);
            }
        }
    }

    /**
     * Re-slices the list and asks each live page's grid adapter to update the count shown for the
     * given gift id from its fresh slice.
     */
    public void refreshStatus(int giftId) {
        paginate();
        for (GridView view : pageViews) {
            GiftGridAdapter gridAdapter = (GiftGridAdapter) view.getAdapter();
            List<GiftBean> items = pageItems.get((Integer)view.getTag());
            gridAdapter.refreshGiftNumById(items, giftId);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Keeps pageViews limited to attached pages, so refreshes do not touch views the pager has
        // discarded.
        pageViews.remove(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView gridview = (GridView) inflater.inflate(R.layout.gift_grid_panel,  null);
        gridview.setClipChildren(false);
        gridview.setClipToPadding(false);

        // The literal type value 道具 selects GiftListAdapter with the list item layout; any other
        // type uses GiftGridAdapter with the gift item layout. type must be non-null.
        if(type.equals("道具")){
            gridview.setAdapter(new GiftListAdapter(context, R.layout.gift_list_item, pageItems.get(position), position, type, listener));
        }else{
            GiftGridAdapter gridAdapter = new GiftGridAdapter(context, gridview, R.layout.gift_item_new, pageItems.get(position), position, type, listener);
            gridview.setAdapter(gridAdapter);
        }

        container.addView(gridview);
        // The page index is stored as an Integer tag, and the refresh methods use it to find each
        // grid's slice in pageItems.
        gridview.setTag(position);
        pageViews.add(gridview);
        return gridview;
    }


    @Override
    public void notifyDataSetChanged() {
        // Re-slicing must come before the base call so that pages rebuilt by the pager read the
        // new slices. Live grids then receive their refreshed slice, chosen by adapter type.
        paginate();
        super.notifyDataSetChanged();
        for (GridView view : pageViews) {
            for(int i=0;i<view.getChildCount();i++){
                if (view.getAdapter() instanceof GiftGridAdapter){
                    GiftGridAdapter adapter = (GiftGridAdapter) view.getAdapter();
                    adapter.refreshData(pageItems.get((Integer)view.getTag()));
                }else if (view.getAdapter() instanceof GiftListAdapter) {
                    GiftListAdapter listAdapter = (GiftListAdapter) view.getAdapter();
                    listAdapter.refreshData(pageItems.get((Integer)view.getTag()));
                }

            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as stale on each data change, so all
        // pages are rebuilt.
        return POSITION_NONE;
    }
}
