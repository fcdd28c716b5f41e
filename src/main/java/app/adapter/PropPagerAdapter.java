/*
 * Splits a prop list into pages of six and shows each page in a ViewPager as a GridView backed by
 * its own PropAdapter3. The constructor cuts all pages once into pageCache as subList views of the
 * given list. Because of this, the list must not change size after construction. Clicks in any
 * grid reach the same PropPanel.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropPagerAdapter extends PagerAdapter

{

    private Context context;
    private ArrayList<ShowProp> props;
    private PropPanel selectListener;
    private int pageCount;
    private LayoutInflater inflater;
    private HashMap<Integer, List<ShowProp>> pageCache = new HashMap<Integer, List<ShowProp>>();

    public PropPagerAdapter(Context context, ArrayList<ShowProp> props, PropPanel selectListener) {
        this.context = context;
        this.props = props;
        this.selectListener = selectListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //每页显示的item个数
        int itemCounts = 6;
        // This is a ceiling division. For example, 14 props give 14 / 6 = 2 with a remainder, so 3
        // pages. 12 props give exactly 2 pages, and an empty list gives 0 pages.
        if (props.size() % itemCounts == 0) {
            pageCount = props.size() / itemCounts;
        } else {
            pageCount = props.size() / itemCounts + 1;
        }
        List<ShowProp> listPage;
        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * itemCounts;
            // The last page ends at the list size. With 14 props, page 2 covers indexes 12 to 13.
            if (i == pageCount - 1) {
                end = props.size();
            }
            listPage = props.subList(i * itemCounts, end);
            pageCache.put(i, listPage);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // The object is the GridView that instantiateItem returned, which is also what
        // isViewFromObject compares against.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        GridView pageView = (GridView) inflater.inflate(R.layout.item_prop_pager,
                null);
        // A transparent selector hides the grid's default pressed highlight.
        pageView.setSelector(new ColorDrawable(0));

        // Each time a page is created it gets a fresh grid and adapter, and the view is rebuilt
        // when the pager recreates it.
        PropAdapter3 adapter = new PropAdapter3(selectListener, context, pageCache.get(position));
        pageView.setAdapter(adapter);
        container.addView(pageView);

        return pageView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
