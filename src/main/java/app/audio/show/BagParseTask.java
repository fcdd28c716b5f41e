/*
 * Parses a successful bag reply on a background thread and then applies the result to the panel.
 * doInBackground updates the room balance and turns the bag entries into gift beans. onSuccess
 * passes them to applyBagGifts and then lets the view continue with the stored reselect flag, tab
 * name and count.
 */
package app.audio.show;

import com.blankj.utilcode.util.ThreadUtils;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftPackBean;

import java.util.ArrayList;

import app.config.ResourceConfig;

import network.BaseResponse;

import org.json.JSONObject;

/**
 * 解析背包数据的异步任务。
 * <p>在子线程更新余额并解析背包礼物列表，
 * 解析回调 {@link #onSuccess} 返回后调用 {@link GiftPanel#applyBagGiftsStatic}。
 */
public class BagParseTask extends ThreadUtils.SimpleTask<ArrayList<GiftBean>> {
    public final BagLoadCallback callback;
    public final BaseResponse response;

    public BagParseTask(BagLoadCallback callback, BaseResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public ArrayList<GiftBean> doInBackground() throws Throwable {
        // 更新用户余额
        JSONObject data = new JSONObject(response.data);
        // optLong gives 0 when money is absent. The balance is written only when roomBaseInfo
        // exists.
        long balance = data.optLong("money");
        if (GiftPanel.getActivity(callback.panel).roomBaseInfo != null) {
            GiftPanel.getActivity(callback.panel).roomBaseInfo.setMoney(balance);
        }
        // 解析背包
        ArrayList<GiftPackBean> gift_pack = response.parseList(GiftPackBean.class, "bag");
        return ResourceConfig.getGiftBeansFromPack(gift_pack);
    }

    @Override
    public void onSuccess(ArrayList<GiftBean> mGiftBeans) {
        GiftPanel.applyBagGiftsStatic(callback.panel, mGiftBeans, callback.reselect, callback.selectedId);
        // The bag is applied before the view is called, so the view sees the refreshed list. After
        // release giftView is null and this step is skipped.
        if (GiftPanel.getGiftView(callback.panel) != null) {
            GiftPanel.getGiftView(callback.panel).sendGift(callback.reselect, callback.tabName, callback.count);
        }
    }
}
