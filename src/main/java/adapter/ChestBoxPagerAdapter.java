/*
 * Splits a list of BoxItemBean into pages of 12 and shows each page as its own four-column
 * RecyclerView inside a ViewPager. The constructor copies the data and builds a map from page
 * index to that page's slice. instantiateItem then builds a page view from the slice, and the
 * listener given to the constructor receives box clicks. The static
 * TelraFenGiftController.lastRequestId chooses the item layout and the top spacing at the time
 * each page is built.
 */
package adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.adapter.ChestBoxAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.TopOffsetItemDecoration;

import app.util2.DensityUtils;
import app.telrafen.TelraFenGiftController;
import app.telrafen.BoxPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChestBoxPagerAdapter extends PagerAdapter {
    /**
     * Owns a copy of the caller's data, and the page slices are views into this list.
     */
    private List<BoxItemBean> boxItems = new ArrayList<>();
    private int pageCount;
    /**
     * Each value comes from boxItems.subList, so boxItems must not be structurally changed while
     * these pages are in use.
     */
    private HashMap<Integer, List<BoxItemBean>> pageMap = new HashMap<>();

    private BoxPanel.BoxClickListener listener;
    private Context context;

    public ChestBoxPagerAdapter(Context context, ArrayList<BoxItemBean> data, BoxPanel.BoxClickListener listener) {
        this.context = context;
        this.listener = listener;
        loadPages(data);
    }

    private View createPageView(int position) {
        RecyclerView pageView = new RecyclerView(context);
        GridLayoutManager gridLayout = new GridLayoutManager(context, 4);
        pageView.setLayoutManager(gridLayout);
        // The item spacing and, on the adapter line below, the item layout follow the same test:
        // lastRequestId equal to 0 selects the 12dp spacing and the plain chest-box layout, and
        // any other value selects 13dp and the board layout.
        int marginSize = TelraFenGiftController.lastRequestId == 0 ? DensityUtils.dp2px(12) : DensityUtils.dp2px(13);
        int bottomMargin = DensityUtils.dp2px(10);
        pageView.addItemDecoration(new TopOffsetItemDecoration(4, marginSize, bottomMargin));
        pageView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Click events are forwarded to the listener's onBoxClick through a method reference, so
        // the listener must be non-null when a page is built.
        ChestBoxAdapter adapter = new ChestBoxAdapter(TelraFenGiftController.lastRequestId == 0 ? R.layout.item_chestbox : R.layout.item_chestbox_board, pageMap.get(position), listener::onBoxClick);
        pageView.setAdapter(adapter);
        return pageView;
    }

    /**
     * Null data gives an empty list and zero pages. For example, 25 items give (25 + 11) / 12 = 3
     * pages covering indexes 0–11, 12–23 and 24, with the last page ending at the list size rather
     * than at 36.
     */
    private void loadPages(ArrayList<BoxItemBean> data) {
        boxItems.clear();
        if (data != null)
            boxItems.addAll(data);

        // 12 items per page
        this.pageCount = (boxItems.size() + 12 - 1) / 12;
        pageMap.clear();
        for (int i = 0; i < pageCount; i++) {
            int startPos = i * 12;
            int endPos = (i + 1) * 12;
            if (i == pageCount - 1) {//当前分页是最后一页
                endPos = boxItems.size();
            }
            List<BoxItemBean> subList = boxItems.subList(startPos, endPos);
            pageMap.put(i, subList);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here.
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so pages are rebuilt from the data after a restore.
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View child = createPageView(position);
        container.addView(child);
        return child;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so on notifyDataSetChanged the ViewPager drops and
        // rebuilds all pages from pageMap.
        return POSITION_NONE;
    }
}
