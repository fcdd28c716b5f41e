package com.alsania.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RoomVerticalVewPagerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's up/down room switch: the pager that RoomPagerController sets up reuses page views
 * as the user swipes, each page carrying the room it shows, and hands only the first room's page to
 * the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomSwipePagesTest {

    @Test
    public void swipingReusesPagesAndOnlyTheFirstRoomGetsThePlayer() {
        Activity context = Robolectric.setupActivity(Activity.class);
        List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            rooms.add(new RoomVerticalVewPagerBean(100 + i, "", "", true, false));
        }
        List<ViewGroup> handedToPlayer = new ArrayList<>();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new VerticalPagerAdapter(context, rooms, handedToPlayer::add));
        context.setContentView(pager);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, handedToPlayer.size());
        assertSame(rooms.get(0), handedToPlayer.get(0).getTag());
        Set<View> made = new HashSet<>(children(pager));

        pager.setCurrentItem(3, false);
        made.addAll(children(pager));
        pager.setCurrentItem(0, false);

        // Back on the first room: its pages come from the pool, carry the rooms they now show, and
        // the player is not handed a page again.
        assertEquals(1, handedToPlayer.size());
        assertEquals(2, pager.getChildCount());
        for (View page : children(pager)) {
            assertTrue(made.contains(page));
            assertSame(rooms.get(page.getId()), page.getTag());
            assertTrue(page.getId() == 0 || page.getId() == 1);
        }
    }

    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }
}
