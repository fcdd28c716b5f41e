package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static start.AppStart.waitFor;

/**
 * The gift auction, opened with the Intent the gift screen builds for its auction gift (id 9999;
 * the server's catalogue lists none): it shows the server's price; a bid at the first offered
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
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AuctionActivity auction = Robolectric.buildActivity(AuctionActivity.class, new Intent(home, AuctionActivity.class)
                .putExtra("fuid", star.uid).putExtra("gid", 9999).putExtra("gift_image", "")).setup().get();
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
