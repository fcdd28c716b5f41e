/*
 * Recharge screen: four payment-option rows built from parallel arrays, with exactly one
 * highlighted at a time, and a confirm button that opens the payment activity for the highlighted
 * row. Each time the screen resumes, a balance request (1008) is sent 200 ms later through
 * activity.addTask. handleResponse writes the returned money into the balance text. onDestroy sets
 * handler to null so that replies arriving later are dropped.
 */
package com.galtenix.checkVersion.fragment;

import com.alsania.ui.R;
import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.AppConfig;
import app.util2.StatusBarUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import analytics.Analytics;

import java.util.HashMap;

import richtext.RichTextBuilder;

/**
 * 充值界面
 */
public class HomeVestChargeFragment extends BaseFragment implements View.OnClickListener {
    public BaseActivity activity;
    public Context context;
    public View container;
    public TextView balanceText;
    /**
     * Index i of payOptionViews, payCheckViews, payOptionIds, payIconIds and payNames refers to
     * the same row, so the five arrays must stay in the same order and length.
     */
    public View[] payOptionViews = new View[4];
    public View[] payCheckViews = new View[4];
    public int[] payOptionIds = new int[]{R.id.ll_bind_ali, R.id.ll_bind_wechat, R.id.ll_bind_bank, R.id.ll_bind_card};
    public int[] payIconIds = new int[]{R.drawable.vest_setting_alipay, R.drawable.vest_setting_wechatpay,
            R.drawable.vest_setting_bankpay, R.drawable.vest_setting_cardpay};
    public String[] payNames = new String[]{"支付宝", "微信支付", "银行卡支付", "信用卡支付"};

    /**
     * Holds the layout id of the selected row, not its index; startPayment switches on it. It
     * stays 0 until the first selection.
     */
    public int selectedPayId;
    /**
     * Set while a 1008 request is pending and cleared by every reply handleResponse receives.
     */
    public boolean isRequesting = false;
    public int money;
    public TextView confirmButton;

    @Override
    public View setView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_home_vest_charge, null);
    }

    @Override
    public void initView() {
        container = findViewById(R.id.status_layout);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getHeight()));
        StatusBarUtils.applyDarkStatusBar(getActivity(), container, R.color.top_title_bg, true);
        // The back button is shown only when the host is ProductsActivity.
        if (activity instanceof ProductsActivity) {
            View backView = findViewById(R.id.setting_back);    //返回按钮
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        balanceText = (TextView) findViewById(R.id.tv_yujie);
        // Shows the label alone until a 1008 reply supplies the amount.
        balanceText.setText(getResources().getString(R.string.your_balance) + " ");

        for (int i = 0; i < payOptionIds.length; i++) {
            View op = findViewById(payOptionIds[i]);
            payOptionViews[i] = op.findViewById(R.id.rl_less_box);
            payCheckViews[i] = op.findViewById(R.id.wishgift_select_icon);
            op.findViewById(R.id.iv_detail_num).setBackgroundResource(payIconIds[i]);
            ((TextView) op.findViewById(R.id.tv_detail_num)).setText(payNames[i]);
            // The row index is stored as the tag; onClick reads it back to find the row.
            payOptionViews[i].setTag(Integer.valueOf(i));
            payOptionViews[i].setOnClickListener(this);
        }

        // Must run after the loop has filled the arrays; it selects row 0 through onClick, so
        // selectedPayId is set before confirm can be pressed.
        payOptionViews[0].performClick();   //默认选择-支付宝
        confirmButton = (TextView) findViewById(R.id.recharge_enter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment(selectedPayId);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already selected does nothing. Otherwise every row is reset and
        // only the tapped one is highlighted; for example, index 1 sets selectedPayId to
        // R.id.ll_bind_wechat.
        int index = (int) v.getTag();
        if (index > -1 && index < payOptionIds.length) {
            if (payOptionIds[index] == selectedPayId) {
                return;
            }
            for (int i = 0; i < payOptionViews.length; i++) {
                payOptionViews[i].setBackgroundResource(R.drawable.vest_waybill_filter_bgw_10);
                payCheckViews[i].setBackgroundDrawable(null);
            }
            payOptionViews[index].setBackgroundResource(R.drawable.vest_beauty_bgb);
            payCheckViews[index].setBackgroundResource(R.drawable.icon_rank_round_pressed);
            selectedPayId = payOptionIds[index];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // handleMessage checks this field and returns when it is null, so no reply is handled
        // after destroy.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Analytics.onPageResume();
        super.onResume();
        // The balance is requested 200 ms after each resume; the isRequesting guard drops the
        // request if one is already pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBalanceRecords();
            }
        }, 200);
    }

    @Override
    public void updateMsgNum() {

    }

    //刷新状态栏
    public void refreshStatusBar() {
        if (container != null) {
            StatusBarUtils.applyDarkStatusBar(getActivity(), container, R.color.top_title_bg, true);
        }
    }

    /**
     * Static, and created again and registered each time the WeChat option is confirmed.
     */
    public static IWXAPI wxApi;

    //进入第三方支付
    public final void startPayment(int payMethodId) {
        // Each case opens a payment activity with a title, a type code and category 1. The bank
        // and card options both use YBDepositPayActivity, with different titles and type codes.
        // WeChat first checks that the app is installed and that its supported API level is above
        // a fixed threshold; otherwise it shows a toast and stops.
        switch (payMethodId) {
            case R.id.ll_bind_ali:
                Intent alipay = new Intent(context, AliRechargeActivity.class);
                alipay.putExtra("title", getString(R.string.alipay_pay));
                alipay.putExtra("type", 116);
                alipay.putExtra("category", 1);
                startActivity(alipay);
                return;
            case R.id.ll_bind_wechat:
                wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId, true);
                wxApi.registerApp(AppConfig.wxAppId);
                if (!wxApi.isWXAppInstalled()) {
                    Utils.showToast(context, getString(R.string.install_wx));
                    return;
                }
                int version = wxApi.getWXAppSupportAPI();
                if (version > 553779201) {
                    Intent wx = new Intent(context, WXPayActivity.class);
                    wx.putExtra("title", getString(R.string.pay_chargemoney));
                    wx.putExtra("type", 131);
                    wx.putExtra("category", 1);
                    startActivity(wx);
                    return;
                } else {
                    Utils.showToast(context, getString(R.string.wx_version_low));
                }
                return;
            case R.id.ll_bind_card:
                Intent credit = new Intent(context, YBDepositPayActivity.class);
                credit.putExtra("title", getString(R.string.credit_pay));
                credit.putExtra("type", 121);
                credit.putExtra("category", 1);
                startActivity(credit);
                return;
            case R.id.ll_bind_bank:
                Intent ybPay = new Intent(context, YBDepositPayActivity.class);
                ybPay.putExtra("title", getString(R.string.deposit_pay));
                ybPay.putExtra("type", 122);
                ybPay.putExtra("category", 1);
                startActivity(ybPay);
                return;
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int requestCode = msg.what;
            handleResponse(requestCode, msg.obj, msg.arg1);
        }
    };

    public void handleResponse(Object... args) {
        Utils.dismissProgress(null);
        // Cleared before the map is checked, so a null map or any other code also allows the next
        // request.
        isRequesting = false;
        int requestCode = (int) args[0];
        HashMap<String, Object> tempMap = (HashMap<String, Object>) args[1];
        if (tempMap != null) {
            switch (requestCode) {
                case 1008:
                    int code = (int) tempMap.get(ApiConfig.statusCodeKey);
                    String msg = (String) tempMap.get(ApiConfig.messageKey);
                    if (ApiConfig.errorCodeC == code) {
                        // On success the money value is read as an int and shown next to the
                        // label, with the label in grey and the amount in red. On failure the
                        // server message is shown as a toast.
                        money = (int) tempMap.get("money");
                        SpannableString balanceSpan = RichTextBuilder.createTwoColorText(getString(R.string.your_balance), Color.parseColor("#616161"), "  " + money, Color.parseColor("#e22f5a"));
                        balanceText.setText(balanceSpan);
                    } else {
                        Utils.showToast(context, msg);
                    }
                    break;
                default:
                    break;

            }
        }


    }

    /**
     * Requests 20 records from index 0, with type "IAP" and subcategory "android". Only the
     * "money" field of the reply is used.
     */
    public final void requestBalanceRecords() {
        if (!isRequesting) {
            isRequesting = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("type", "IAP");
            params.put("startindex", 0);
            params.put("recordnum", 20);
            params.put("subcategory", "android");
            TaskRequest request = new TaskRequest(1008, params);
            activity.addTask(request, context, handler);
        }
    }
}
