package com.alsania.show.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A gift sent in a room comes in as a banner on the viewers' screens: the room's chat announces it
 * (message 209) with the server's banner template (region FlipIn), which runs because the server's
 * constant flip.in.message.enabled is on; the banner names the sender, the gift and its count.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftBannerTest {

    @Test
    public void aGiftSentInTheRoomComesInAsABanner() throws Exception {
        // the banners that come in
        List<View> banners = RoomGiftFlyScreenTest.viewsOnGift("13770000001", "banner", "横幅主播", "送横幅的", screen -> {
            List<ViewGroup> rows = new ArrayList<>();
            ViewGroup bannerView = screen.pullStreamFragment.messageView;
            for (int i = 0; i < bannerView.getChildCount(); i++) rows.add((ViewGroup) bannerView.getChildAt(i));
            return rows;
        }, child -> true);
        View banner = banners.get(0);
        assertEquals("送横幅的", ((TextView) banner.findViewById(R.id.nickname_item_systemmessage)).getText().toString());
        assertEquals("跑车", ((TextView) banner.findViewById(R.id.giftname_item_systemmessage)).getText().toString());
    }
}
