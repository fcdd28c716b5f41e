/*
 * Turns a product choice into a payment: recharge posts the order request, onOrder checks the
 * reply, and the order goes either to Alipay on a worker thread or to the WeChat app. The request
 * field ties each reply to the newest order, and handler brings the Alipay outcome back to the
 * main thread.
 */
package recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppConfig;

import com.alipay.sdk.app.PayTask;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import event.NewsEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Pays for a product: asks the server for an order on the pay type's channel (131 WeChat, any
 * other Alipay) and hands it to that SDK. The Alipay outcome is posted as a NewsEvent; WeChat
 * posts its own from WXPayEntryActivity.
 */
public class RechargeManager {
    public static final int PAY_WEIXIN = 131;

    public Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the order request in flight; a reply to any other is dropped
    private BaseHttpRequest request;

    public RechargeManager(Activity activity) {
        this.activity = activity;
    }

    public void startRecharge(int type, int productId, int price) {
        // Only a room activity supplies a room id; from any other screen the order goes out with
        // room 0.
        int roomId = activity instanceof TelraFenActivity ? ((TelraFenActivity) activity).getRoomId() : 0;
        recharge(type, productId, price, roomId);
    }

    public void recharge(final int type, int productId, double cost, int roomId) {
        if (activity == null) return;
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("productId", productId);
        params.put("money", cost);
        params.put("roomid", roomId);
        params.put("channelId", 10003);
        String url = BaseHttpRequest.getSetting(type == PAY_WEIXIN ? ApiConfig.weixinChannel : ApiConfig.alipayChannel, 1);
        request = new BaseHttpRequest(url, params, new RequestConfig(3), activity);
        request.postJson(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest finished, Object data) {
                // A reply for an order replaced by a newer recharge, or arriving after release
                // cleared activity, is ignored; cancelCallbacks also nulls request, so a late
                // reply then fails the identity check.
                if (finished != request || activity == null) return;
                request = null;
                onOrder(type, data instanceof String ? (String) data : null);
            }
        });
    }

    private void onOrder(int type, String reply) {
        JSONObject json = null;
        try {
            // A missing or unparsable reply leaves json null, which falls through to the generic
            // pay_fail toast below.
            json = reply == null ? null : new JSONObject(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject status = json == null ? null : json.optJSONObject("status");
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // The order counts only with a status object, status code 0 and a data object; otherwise
        // the server's message is shown, or pay_fail when there is no status at all.
        if (status == null || status.optInt(ApiConfig.statusCodeKey, -1) != 0 || data == null) {
            Utils.showToast(status == null ? activity.getString(R.string.pay_fail) : status.optString(ApiConfig.messageKey));
            return;
        }
        if (type == PAY_WEIXIN) {
            payByWeixin(data);
        } else if (data.optInt("ret", -1) == 0) {
            payByAlipay(data.optString("retmsg"));
        } else {
            Utils.showToast(data.optString("retmsg"));
        }
    }

    private void payByAlipay(final String order) {
        // Taken now so the worker thread keeps paying on this activity even if release clears the
        // field meanwhile.
        final Activity payer = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns; 9000 means paid
                Map<String, String> result = new PayTask(payer).payV2(order, true);
                final boolean paid = result != null && "9000".equals(result.get("resultStatus"));
                // cancelCallbacks removes this post if it has not run yet, though the Alipay flow
                // itself keeps going.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NewsEvent(paid));
                        if (!paid && activity != null) Utils.showToast(activity.getString(R.string.pay_fail));
                    }
                });
            }
        }).start();
    }

    private void payByWeixin(JSONObject data) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wxAppId);
        wxApi.registerApp(AppConfig.wxAppId);
        // Without the WeChat app installed no request is sent and no outcome is posted.
        if (!wxApi.isWXAppInstalled()) {
            Utils.showToast(activity.getString(R.string.wx_install));
            return;
        }
        PayReq req = new PayReq();
        req.appId = AppConfig.wxAppId;
        req.partnerId = data.optString("mch_id");
        req.prepayId = data.optString("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.optString("nonce_str");
        req.timeStamp = data.optString("timeStamp");
        req.sign = data.optString("sign");
        wxApi.sendReq(req);
    }

    /** Drops the order in flight and any outcome not yet handed on. */
    public void cancelCallbacks() {
        if (request != null) request.cancel();
        request = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        cancelCallbacks();
    }

    public void release() {
        cancelCallbacks();
        // With activity null, later recharge calls return at once and a result still arriving
        // shows no pay_fail toast.
        activity = null;
    }
}
