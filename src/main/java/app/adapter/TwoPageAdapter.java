/*
 * Serves exactly two prebuilt views to a ViewPager, adding the matching one to the container when
 * a page is instantiated and removing it when that page is destroyed. The views are never
 * recreated, so each must be removed from its container before it can be added again.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class TwoPageAdapter extends PagerAdapter {
    private View firstPage;
    private View secondPage;

    public TwoPageAdapter(View firstPage, View secondPage) {
        this.firstPage = firstPage;
        this.secondPage = secondPage;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View inflat = null;
        // Position 0 maps to the first view, and any other position maps to the second.
        if (position == 0) {
            inflat = this.firstPage;
        } else {
            inflat = this.secondPage;
        }
        container.addView(inflat);
        return inflat;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
