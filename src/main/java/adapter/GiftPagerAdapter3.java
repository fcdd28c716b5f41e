/*
 * Splits a gift list into pages of eight and shows each page as a grid in a ViewPager. The
 * constructor computes the page count and stores each page's slice in giftPages under its page
 * index. instantiateItem then inflates a grid for the page and binds it with a GiftGridAdapter2
 * built from that slice and the shared click listener.
 */
package adapter;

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

import app.telrafen.GiftPanel;

public class GiftPagerAdapter3 extends PagerAdapter {

    private ArrayList<GiftBean> gifts;
    /**
     * The slices come from subList, so they are views over gifts, not copies.
     */
    private HashMap<Integer, List<GiftBean>> giftPages = new HashMap<>();
    private int pageCount;
    private LayoutInflater inflater;
    private Context context;
    private GiftPanel.GiftClickListener listener;

    public GiftPagerAdapter3(Context context, ArrayList<GiftBean> gifts, GiftPanel.GiftClickListener listener) {
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rounds up. 20 gifts give 20 / 8 = 2 plus 1, so 3 pages, while 16 gifts give exactly 2
        // and an empty list gives 0.
        if (this.gifts.size() % 8 == 0) {
            pageCount = this.gifts.size() / 8;
        } else {
            pageCount = this.gifts.size() / 8 + 1;
        }

        for (int i = 0; i < pageCount; i++) {
            int j = (i + 1) * 8;
            // The last page ends at the list size, so with 20 gifts the slices are 0 to 8, 8 to 16
            // and 16 to 20.
            if (i == (pageCount - 1)) {
                j = this.gifts.size();
            }
            List<GiftBean> pageGifts = this.gifts.subList(i * 8, j);
            giftPages.put(i, pageGifts);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = (GridView) inflater.inflate(2131494428, null);
        GiftGridAdapter2 adapter = new GiftGridAdapter2(giftPages.get(position), context, listener);
        view.setAdapter(adapter);

        container.addView(view);
        return view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
