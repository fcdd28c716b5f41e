package recharge;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import analytics.PageType;
import analytics.UiElement;

import app.api.ApiConfig;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.NewsEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import stats.RechargeTracker;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

/**
 * Asks the server about a sale key with task 200056 through the activity's task queue. The reply
 * returns on the handler to handleResponse. A successful reply shows a discount toast. A reply
 * whose success flag is false but whose cost is positive opens a PayOptionView popup with the cost
 * and coin amount. The two payment rows call requestPay with a channel and the product id stored
 * from that reply, and requestPay hands them to RechargeManager. The constructor registers on
 * EventBus, and release unregisters.
 */
public class RechargePresenter implements View.OnClickListener {
    public BaseActivity activity;
    public int userId;
    public int roomId;
    /**
     * Passes msg.what, msg.obj and msg.arg1 to handleResponse as args[0], args[1] and args[2].
     * Nothing is forwarded once the handler field has been set to null.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RechargePresenter.this.handler == null) {
                return;
            }
            RechargePresenter.this.handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Set while a sale-key request is pending, so a second request cannot start until the reply
     * arrives or reset is called.
     */
    public boolean requesting = false;

    public PopupDialog dialog;
    public RechargeManager payHelper;

    // curr sale key.
    public String saleKey;

    public double cost;
    public int alipayProductId;
    public int weixinProductId;

    public PageType source;

    public RechargePresenter(BaseActivity activity0, int roomId0) {
        activity = activity0;
        userId = AppPrefs.loadLoginInfo(activity).getUserId();
        roomId = roomId0;

        // Registration must be matched by release, which unregisters this instance.
        EventBus.getDefault().register(this);
    }

    public void requestSaleKey(final String key) {
        // Only one request runs at a time, and an empty or null key is ignored.
        if (requesting || TextUtils.isEmpty(key)) {
            return;
        }

        RechargeTracker.trackSaleKeyTriggered(roomId, key, source);

        saleKey = key;
        requesting = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", userId);
        map.put("roomId", roomId);
        map.put("saleKey", key);
        map.put("trackerAction", UiElement.TriggerSaleKey);
        // The id 200056 is the one matched in handleResponse; the reply for any other id is
        // ignored there.
        TaskRequest taskSaleKey = new TaskRequest(200056, map);
        activity.addTask(taskSaleKey, activity, handler);
    }

    public final void ensurePayHelper() {
        if (payHelper == null) payHelper = new RechargeManager(activity);
    }

    public void release() {
        reset();
        if (payHelper != null) payHelper.release();

        EventBus.getDefault().unregister(this);
    }

    public void reset() {
        // roomId is refreshed from the activity whenever it is an TelraFenActivity.
        if (activity instanceof TelraFenActivity) {
            roomId = ((TelraFenActivity) activity).getRoomId();
        }
        saleKey = null;
        requesting = false;
        // Dropping pending messages means a reply already posted is never handled after a reset.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (payHelper != null) payHelper.cancelCallbacks();
    }

    public final void handleResponse(Object... args) {
        // requesting is cleared before the activity check, so a later request can start even when
        // this reply is discarded.
        requesting = false;
        if (!Utils.isActivityValid(activity)) {
            return;
        }
        DialogHelper.dismissProgress(activity);

        HashMap<String, Object> dataMap = (HashMap<String, Object>) args[1];
        if (dataMap == null)
            return;

        int statusCode = 0;
        String message = "";
        statusCode = (Integer) dataMap.get(ApiConfig.statusCodeKey);
        message = (String) dataMap.get(ApiConfig.messageKey);
        switch ((Integer) args[0]) {
        case 200056:
            // Only status 0 reads the data; any other status shows the server message as a toast.
            if (statusCode == 0) {
                if (dataMap.containsKey("data")) {
                    JSONObject data = (JSONObject) dataMap.get("data");
                    if (data == null) break;

                    boolean success = data.optBoolean("success");
                    String salesPhrase = data.optString("text");
                    // cost and both product ids are kept in fields for requestPay. A missing cost
                    // reads as NaN, and because NaN > 0.0 is false, no popup is shown.
                    cost = data.optDouble("cost");
                    weixinProductId = data.optInt("weixinProductId");
                    alipayProductId = data.optInt("alipayProductId");
                    int recomCoinAmount = data.optInt("coinAmount");
                    boolean showCoinAmount = data.optBoolean("showCoinAmount");
                    if (success) {
                        RechargeTracker.trackDiscountApplied(roomId, saleKey, source);
                        Utils.showToast(message);
                    } else {
                        if (cost > 0.0) {
                            showRechargeDialog(salesPhrase, recomCoinAmount, showCoinAmount);
                        }
                    }
                }
            } else {
                Utils.showToast(message);
            }
            break;
        default:
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(NewsEvent newsEvent) {
        if (newsEvent.isSuccess()) {
            TextUtils.isEmpty(saleKey);
        }
        // Any NewsEvent, successful or not, clears the current sale key.
        saleKey = null;
    }

    public void setSource(PageType source) {
        this.source = source;
    }

    public void showRechargeDialog(final String text, final int coinAmount, boolean showCoinAmount) {
        // One PopupDialog is reused across calls, and a call while it is showing does nothing.
        if (dialog == null)
            dialog = new PopupDialog();

        if (dialog.isShowing())
            return;

        // source must have been set through setSource first, because its name() is called here.
        RechargeTracker.trackDialogShown(source.name(), roomId, saleKey, text, coinAmount);

        // The price text is the double concatenated with the unit; for example, a cost of 6.0
        // shows as "6.0元".
        PayOptionView optionView = new PayOptionView(this, activity, text, cost + "元",
                                                     coinAmount + "秀币", showCoinAmount);
        dialog.showWithTheme(activity, optionView.createView(), 1.0f, Gravity.BOTTOM,
               -1, DensityUtils.dpToPx(251.0f), 0, R.style.dialog_light_theme);
        // The listener reads saleKey and source at dismissal time, but text and coinAmount keep
        // the values from this call.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RechargeTracker.trackDialogDismissed(RechargePresenter.this.source.name(), RechargePresenter.this.roomId, RechargePresenter.this.saleKey, text, coinAmount);
            }
        });
    }

    /**
     * Dismisses the popup, creates the pay helper if needed and pays with the cost from the last
     * reply.
     */
    public final void requestPay(int channel, int productId) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        ensurePayHelper();

        RechargeTracker.trackPayClick(source.name(), roomId, saleKey, productId);

        payHelper.recharge(channel, productId, cost, roomId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dismiss:
                dialog.dismiss();
                break;
            case R.id.recharge_alipay:
                // Each row sends its own channel value and the product id for that row from the
                // last 200056 reply.
                requestPay(116, alipayProductId);
                break;
            case R.id.recharge_weixin:
                requestPay(131, weixinProductId);
                break;
        }
    }
}
