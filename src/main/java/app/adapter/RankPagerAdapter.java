/*
 * Splits a list of props into pages of twelve and shows each page as a grid in a pager. The
 * constructor slices props into pageMap once. instantiateItem builds a GridView backed by a
 * PropAdapter4 over that page's slice, and uses the inflated view itself as the page key.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.ui.R;
import com.alsania.view.PropPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private ArrayList<ShowProp> props;
    private Context context;
    private int pageCount;
    private PropPanel listener;

    /**
     * Maps each page index to its slice. The slices are subList views of props, so any structural
     * change to props afterwards breaks them.
     */
    private HashMap<Integer, List<ShowProp>> pageMap = new HashMap<>();


    public RankPagerAdapter(Context context, ArrayList<ShowProp> props, PropPanel listener) {
        this.context = context;
        this.props = props;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds up: 30 props give 3 pages, 24 give 2, and no props give 0 pages.
        if (props.size() % 12 == 0) {
            pageCount = props.size() / 12;
        } else {
            pageCount = props.size() / 12 + 1;
        }
        for (int page = 0; page < pageCount; page++) {
            boolean isLast = (page + 1) == pageCount;
            int start = page * 12;
            int end = (page + 1) * 12;
            // Only the last page may hold fewer than twelve props; for example, page 2 of 30 props
            // covers indices 24 to 29.
            if (isLast)
                end = props.size();
            List<ShowProp> subProps = props.subList(start, end);
            pageMap.put(page, subProps);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new grid is built for each page with a transparent selector, so tapped cells show no
        // selection highlight.
        GridView view = (GridView) inflater.inflate(R.layout.prop_panel_content_page, null);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        PropAdapter4 adapter = new PropAdapter4(listener, context, pageMap.get(position));
        view.setAdapter(adapter);
        // Returning the view itself lets isViewFromObject match pages by identity and lets
        // destroyItem remove the view directly.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
