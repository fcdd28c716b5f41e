/*
 * Declares a single callback taking a view, gift icon and id, counts, anchor name and uid, a
 * nickname, a GiftBean and several flags.
 */
package app.telrafen;

import android.view.View;

import com.alsania.show.bean.GiftBean;

public interface GiftSendCallback {
    public void onGiftSend(View view, String type, String giftIcon, int giftId, String nullStr,
                           int giftNum, int i, String anchorName, String anchorUid, boolean onClick,
                           boolean isShowSelfCounts, int gift_num_combo, String nickName, GiftBean giftBean,
                           boolean isSendAllGift);
}
