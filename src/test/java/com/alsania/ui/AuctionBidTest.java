package com.alsania.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The gift auction, opened from the gift screen (as a chat message's gift link opens it) by its
 * auction gift 9999, last in the server's catalogue: it shows the server's price; a bid at the first offered
 * raise holds the new price from the bidder's coins and the screen reloads it; a second bid by the
 * leading bidder is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionBidTest {

    @Test
    public void aBidRaisesThePriceFromTheBiddersCoins() throws Exception {
        AppStart.signIn("13722000031");
        Store store = AppStart.server().store;
        Store.User bidder = store.findPhone(86, "13722000031", false);
        bidder.money = 500;
        Store.User star = store.addUser(null, null, "Auction Star", false);
        new AppStart().launch(HomeActivity.class.getName());
        ActivityController<GiftActivity> gifts = Robolectric.buildActivity(GiftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("fuid", star.uid)).setup();
        ListView list = gifts.get().findViewById(R.id.swither_item_gift);
        waitFor(() -> list.getCount() > 1 && list.getAdapter().getView(1, null, list).findViewById(R.id.cell1).getVisibility() == View.VISIBLE);
        list.getAdapter().getView(1, null, list).findViewById(R.id.cell1).performClick(); // the fifth gift: 9999
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuctionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(star.uid, opened.getIntExtra("fuid", 0));
        assertEquals(9999, opened.getIntExtra("gid", 0));
        assertTrue(opened.hasExtra("gift_image"));
        gifts.pause().stop().destroy();
        AuctionActivity auction = Robolectric.buildActivity(AuctionActivity.class, opened).setup().get();
        String diamond = auction.getString(R.string.diamond);
        waitFor(() -> (100 + diamond).equals(auction.costView.getText().toString()));

        auction.bidButton.performClick();
        waitFor(() -> (110 + diamond).equals(auction.costView.getText().toString()));
        assertEquals(390, bidder.money);
        assertEquals(bidder.uid, auction.auctor);

        auction.bidButton.performClick();
        waitFor(() -> "您已是最高出价".equals(AppStart.toastText()));
        assertEquals(390, bidder.money);
        AppStart.settle();
    }
}
