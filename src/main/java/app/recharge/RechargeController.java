/*
 * Drives a sale-key purchase. requestSaleKey sends request 200056 through the activity with this
 * controller's handler; handleResult reads the reply and either reports success or opens a
 * payment-choice popup; a tap in that popup calls payWith, which hands off to RechargePayment.
 * saleKey and source feed every tracking call, while cost and the two product ids come from the
 * reply and are read by the popup and payWith. The constructor registers with EventBus, so release
 * must be called to unregister.
 */
package app.recharge;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.message.Toggle;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.tracking.SaleKeyTracker;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 统筹充值购买过程
 */
// requestSaleKey -> handleResult -> showPayDialog
// 选择支付方式 -> onClick -> payWith -> RechargePayment.dispatchRecharge
public class RechargeController implements View.OnClickListener {
    // 活动界面
    private BaseBindingActivity activity;
    // 直播间ID
    private int roomId;
    // 当前所属界面
    private ScreenName source;
    // uid
    private int userId;
    // 大闪的key
    private String saleKey;
    /**
     * Set when a request is sent and cleared as soon as handleResult runs, whatever the reply;
     * while it is true, requestSaleKey returns early.
     */
    private boolean paying;
    // 代表费用
    private double cost;
    // 微信商品的id
    private int weixinProductId;
    // 支付宝商品的id
    private int alipayProductId;
    private PopupDialog payPopup;
    private RechargePayment coinDialog;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper; the
     * controller must be built on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler() {
        // notice 活动被销毁时没有取消任务，任务就有可能被执行。
        @Override
        public void handleMessage(Message msg) {
            if (RechargeController.this.handler == null) {
                return;
            }
            // Forwards what, obj and arg1 as a varargs array, so in handleResult result[0] is the
            // message id and result[1] is the reply map.
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    public RechargeController(BaseBindingActivity activity, int roomId) {
        this.activity = activity;
        this.userId = AppPreferences.loadLoginInfo(activity).getUserId();
        this.roomId = roomId;
        EventBus.getDefault().register(this);
    }

    private void ensureCoinDialog() {
        if (coinDialog == null) {
            coinDialog = new RechargePayment(activity);
        }
    }

    private void handleResult(Object... result) {
        paying = false;
        // paying is reset before this check, so a reply that arrives after the activity is gone
        // still allows a new request.
        if (!Utils.isContextAvailableStrict(activity)) return;
        MessageCenter.unregisterActivity(activity);
        HashMap<String, Object> resultMap = (HashMap<String, Object>) result[1];
        if (resultMap == null)
            return;
        int code = (Integer) resultMap.get(ApiEndpoints.resultCodeKey);
        String message = (String) resultMap.get(ApiEndpoints.resultMessageKey);
        int msgId = (Integer) result[0];
        switch (msgId) {
            case 200056:
                if (code == 0) {
                    if (resultMap.containsKey("data")) {
                        JSONObject dataJson = (JSONObject) resultMap.get("data");
                        if (dataJson != null) {
                            boolean success = dataJson.optBoolean("success");
                            String title = dataJson.optString("text");
                            // These values stay in fields for showPayDialog and payWith. optDouble
                            // gives NaN for a missing key, so a reply without cost never opens the
                            // dialog.
                            cost = dataJson.optDouble("cost");
                            weixinProductId = dataJson.optInt("weixinProductId");
                            alipayProductId = dataJson.optInt("alipayProductId");
                            int sendNum = dataJson.optInt("coinAmount");
                            boolean showToast = dataJson.optBoolean("showCoinAmount");
                            // Example: success false with cost 6 and coinAmount 60 opens the
                            // popup; success true only tracks and shows a toast; success false
                            // with cost 0 does nothing.
                            if (success) {
                                // 已经支付成功
                                SaleKeyTracker.dispatchSaleKeySuccess(roomId, saleKey, source);
                                Utils.showToast(message);
                            } else if (cost > 0) {
                                showPayDialog(title, sendNum, showToast);
                            }
                        }
                    }
                } else {
                    Utils.showToast(message);
                }
                break;
        }
    }

    /**
     * Closes the popup first, then passes the reply's cost and the current room id to
     * RechargePayment, which is created lazily on the first payment.
     */
    private void payWith(int paytype, int productId) {
        if (payPopup != null && payPopup.isShowing()) payPopup.dismiss();
        ensureCoinDialog();
        SaleKeyTracker.reportSaleKeyChargeClick(source.name(), roomId, saleKey, productId);
        coinDialog.dispatchRecharge(paytype, productId, cost, roomId);
    }

    // 请求大闪
    public void requestSaleKey(String saleKey) {
        if (paying) return;
        if (TextUtils.isEmpty(saleKey)) return;
        SaleKeyTracker.dispatchSaleKeyClick(roomId, saleKey, source);
        this.saleKey = saleKey;
        paying = true;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("roomId", roomId);
        params.put("saleKey", saleKey);
        params.put("trackerAction", UiElement.TriggerSaleKey);
        MessageTask task = new MessageTask(200056, params);
        activity.addTask(task, activity, handler);
    }

    /**
     * Call when the host is finishing: it drops pending messages and callbacks, destroys the
     * payment helper and unregisters from EventBus.
     */
    public void release() {
        reset();
        if (coinDialog != null) {
            coinDialog.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes roomId from the host when it is a TelraFenActivity and removes queued handler
     * messages, so a reply still pending for the old key is never handled.
     */
    public void reset() {
        if (activity instanceof TelraFenActivity) {
            roomId = ((TelraFenActivity) activity).getRoomId();
        }
        saleKey = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (coinDialog != null) {
            coinDialog.clearCallbacks();
        }
    }

    /**
     * Must be called before a dialog can show or a payment can start, because showPayDialog and
     * payWith call source.name().
     */
    public void setSource(ScreenName source) {
        this.source = source;
    }

    /**
     * Returns without tracking when the popup is already up. Otherwise it logs a dialog view,
     * builds PayOptionView with this as its listener, and logs an exit each time the popup is
     * dismissed.
     */
    public void showPayDialog(final String title, final int sendNum, final boolean showToast) {
        if (payPopup == null) {
            payPopup = new PopupDialog();
        }
        if (payPopup.isShowing()) {
            return;
        }
        SaleKeyTracker.reportSaleKeyDialogView(source.name(), roomId, saleKey, title, sendNum);
        // Example: cost 6.0 and sendNum 60 give the texts 6.0元 and 60秀币; the coin text appears
        // only when showToast is true.
        View root = new PayOptionView(this, activity, title, cost + "元", sendNum + "秀币", showToast).createView();
        payPopup.showWithStyle(activity, root, 1f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                DensityUtils.dipToPx(251.0F), 0, 2131887227);
        payPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SaleKeyTracker.reportSaleKeyDialogExit(source.name(), roomId, saleKey, title, sendNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These ids match the close button and the two payment rows bound in PayOptionView.
            // The row paired with weixinProductId sends type 131, and the other sends 116 with
            // alipayProductId.
            case 2131297386:
                payPopup.dismiss();
                break;
            case 2131298267:
                payWith(131, weixinProductId);
                break;
            case 2131298050:
                payWith(116, alipayProductId);
                break;
        }
    }

    /**
     * Any Toggle event clears saleKey, whether it is enabled or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(Toggle response) {
        if (response.isEnabled()) {
            TextUtils.isEmpty(saleKey);
        }
        saleKey = null;
    }
}
