/*
 * Builds the strip without any app screen: a two-page ViewPager, and a MagicIndicator whose
 * CommonNavigator adapter makes one ScaleTabView per page, with ViewPagerHelper binding the two.
 * The test runs with a plain Application, so the app's own startup stays out of this view-only
 * check. It reads the title views back from the navigator and checks their scale and typeface
 * style, first on page 0 and then after switching to page 1 without animation. For the second
 * check to pass, the title views must be updated synchronously.
 */
package com.alsania.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The phone login screen's tab strip: ScaleTabView titles follow the pager, the selected one bold
 * at full size, the others regular at the minimum scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleTabStripTest {

    @Test
    public void selectedTabGrowsAndTurnsBold() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // The minimal PagerAdapter: each page is an empty View added to the container and matched
        // back by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        MagicIndicator indicator = new MagicIndicator(context);
        CommonNavigator navigator = new CommonNavigator(context);
        // Title count and page count are both 2, so each page has exactly one title.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTabView tab = new ScaleTabView(context);
                tab.setText(index == 0 ? "验证码登录" : "密码登录");
                return tab;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; only the title views are checked.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        // bind forwards the pager's scroll and selection events to the indicator, which passes
        // them on to its title views.
        ViewPagerHelper.bind(indicator, pager);

        ScaleTabView first = (ScaleTabView) navigator.getPagerTitleView(0);
        ScaleTabView second = (ScaleTabView) navigator.getPagerTitleView(1);
        // Before any page change page 0 is selected, so the first title is at full scale 1 and the
        // second at the minimum 0.75.
        assertEquals(1f, first.getScaleX(), 0.001f);
        assertEquals(0.75f, second.getScaleX(), 0.001f);

        // smoothScroll false jumps straight to page 1, so the checks below run without advancing
        // the looper.
        pager.setCurrentItem(1, false);

        // Scale is read on Y here and on X above; both are asserted against the same 0.75 and 1
        // values.
        assertEquals(0.75f, first.getScaleY(), 0.001f);
        assertEquals(Typeface.NORMAL, first.getTypeface().getStyle());
        assertEquals(1f, second.getScaleY(), 0.001f);
        assertEquals(Typeface.BOLD, second.getTypeface().getStyle());
    }
}
