/*
 * Declares one gift-click callback carrying the clicked view, the gift's identity, cost, animation
 * and hit-combo details, a GiftBean and a sending flag.
 */
package app.show.overlay;

import android.view.View;

import com.alsania.show.bean.GiftBean;

/**
 * 礼物点击回调
 */
public interface OnGiftClickListener {
    void onGiftClick(View v, String username, String giftIcon, int giftId,
                     String giftName, int giftCost, int animEffect, String normalGif,
                     String hitGif, boolean hasHitTimes, boolean hasHit, int hitTimes, String shortName,GiftBean packGiftBean ,boolean isSendingGift);
}
