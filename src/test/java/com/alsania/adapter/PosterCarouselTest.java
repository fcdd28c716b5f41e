package com.alsania.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alsania.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The poster banner above the room lists and the army page: with several posters it never reaches
 * an end and, started where PosterAdapter starts it, shows the first poster; a single poster is one
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterCarouselTest {

    @Test
    public void bannerLoopsOverItsPostersAndOnePosterIsOnePage() {
        List<View> posters = new ArrayList<>();
        MyViewPager pager = showThree(posters);

        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertEquals(1500, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount());
        assertSame(pager, posters.get(0).getParent());
        assertEquals(pager.getScrollX(), posters.get(0).getLeft());
        assertEquals(pager.getScrollX() + pager.getWidth(), posters.get(1).getLeft());
        assertEquals(pager.getScrollX() - pager.getWidth(), posters.get(2).getLeft());

        List<View> single = new ArrayList<>();
        single.add(new View(pager.getContext()));
        PosterPagerAdapter one = new PosterPagerAdapter(pager.getContext(), single);
        assertEquals(1, one.getCount());
        assertSame(single.get(0), one.instantiateItem(pager, 0));
    }

    @Test
    public void threePostersStayShownWhenSwipedBack() {
        List<View> posters = new ArrayList<>();
        MyViewPager pager = showThree(posters);

        // Back one page: the poster that was ahead now waits behind, and back again it shows.
        pager.setCurrentItem(1499, false);
        shadowOf(getMainLooper()).idle();
        assertSame(pager, posters.get(1).getParent());
        pager.setCurrentItem(1498, false);
        shadowOf(getMainLooper()).idle();
        assertSame(pager, posters.get(1).getParent());
        assertEquals(pager.getScrollX(), posters.get(1).getLeft());
    }

    /** A banner of three posters (added to the list), shown where PosterAdapter starts it. */
    private static MyViewPager showThree(List<View> posters) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (int i = 0; i < 3; i++) {
            posters.add(new View(activity));
        }
        MyViewPager pager = new MyViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new PosterPagerAdapter(activity, posters));
        pager.setCurrentPage(posters.size() * 500, 1);
        shadowOf(getMainLooper()).idle();
        return pager;
    }
}
