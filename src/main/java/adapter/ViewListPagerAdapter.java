/*
 * Pages through a fixed list of views in a ViewPager and reuses them in a loop when there is more
 * than one. Pager positions map to views by position modulo the list size. viewPositions records
 * the pager position each view was last added for, so destroyItem removes only a view still owned
 * by that position. setPrimaryItem tracks the visible page for getCurrentView.
 */
package adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.view.ShowPosterScrollableViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    private View currentView;

    /**
     * The position each view was last added for.
     */
    private final Map<View, Integer> viewPositions = new HashMap<View, Integer>();

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // With two pages, the positions on either side share one view, so it stays attached
        if (views.size() != 2) {
            Integer current = viewPositions.get(object);
            // A view already reused for a newer position has a different recorded position, so it
            // stays attached for that page.
            if (current == null || current == position) {
                ((ShowPosterScrollableViewPager) container).removeView((View) object);
                viewPositions.remove(object);
            }
        }
    }

    @Override
    public int getCount() {
        if (views != null && views.size() != 0) {
            // With one view there is a single page; otherwise the count is effectively unbounded
            // so the user can keep swiping.
            return views.size() == 1 ? 1 : Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // With more than one view, positions 0 and 1 get no page.
        if ((position == 0 || position == 1) && views.size() != 1) {
            return null;
        }

        int pagerPosition = position;
        // Maps the pager position onto the list, so with 3 views position 7 becomes 7 % 3 = 1.
        position %= views.size();
        if (position >= views.size()) {
            return null;
        }
        View view = views.get(position);
        // A view can have only one parent, so it is detached from wherever it still sits before
        // being added again.
        if (view.getParent() != null) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            parentView.removeView(view);
        }

        ((ShowPosterScrollableViewPager) container).addView(view);
        viewPositions.put(view, pagerPosition);

        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

}
