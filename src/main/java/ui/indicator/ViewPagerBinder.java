/*
 * Connects a ViewPager to a MagicIndicator by adding a page-change listener that passes each of
 * its three callbacks on, with the same arguments.
 */
package ui.indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

//主要用于对 ViewPager 进行绑定
public class ViewPagerBinder {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added, not swapped in, so binding the same pair twice sends every event
        // to the indicator twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                magicIndicator.onPageScrollStateChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
