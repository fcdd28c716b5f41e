/*
 * Presents a list of views as an endlessly scrollable pager. With two or more views the count is
 * Integer.MAX_VALUE and a position maps to a view by modulo, so one view serves many positions.
 * viewPositions records the position each view was last added for, so destroying an old position
 * does not detach a view that has since been re-added for a newer one. setPrimaryItem keeps the
 * view currently shown, which getCurrentView exposes.
 */
package com.alsania.show.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.view.ShowPosterScrollableViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowPosterScrollableAdapter extends PagerAdapter {
    public List<View> views;
    /**
     * 记录当前的view
     */
    public View currentView;

    /**
     * The position each view was last added for.
     */
    private final Map<View, Integer> viewPositions = new HashMap<View, Integer>();

    public ShowPosterScrollableAdapter(List<View> views) {
        this.views = views;
    }

    public View getCurrentView(){
        return currentView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // With two pages, the positions on either side share one view, so it stays attached
        if (views.size() != 2) {
            Integer current = viewPositions.get(object);
            // With three views, positions 5 and 8 both map to view 2. If view 2 was last added for
            // 8, destroying 5 finds 8 in the map and leaves the view attached.
            if (current == null || current == position) {
                ((ShowPosterScrollableViewPager)container).removeView((View)object);
                viewPositions.remove(object);
            }
        }
    }

    @Override
    public int getCount() {
        // An empty or null list gives no pages and a single view gives one page. Any larger list
        // reports Integer.MAX_VALUE so that scrolling never reaches an end.
        return views ==null||views.size()==0 ? 0 : views.size()==1 ? 1
                : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if ((position == 0 || position == 1) && views.size() != 1){
            return null;
        }
        // For example, position 7 with three views gives index 7 % 3 = 1.
        int view = position % views.size();
        if (view >= views.size()) {
            return null;
        }
        View mView = views.get(view);
        // A view can have only one parent, and the same view can be requested for a new position
        // while it is still attached, so it is detached before it is added again.
        if (mView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
        ((ShowPosterScrollableViewPager) container).addView(mView);
        // Recording the position here is what lets destroyItem tell a stale position from the
        // current one.
        viewPositions.put(mView, position);
        return mView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state across recreation.
        return null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        //将当前的View缓存保存起来
        currentView = (View) object;
    }
}
