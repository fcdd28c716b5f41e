/*
 * Lets the user pick a recharge amount and pays it through the WeChat SDK. onCreate reads a title,
 * type and category from the intent and sends action 10075. refresh() turns the returned
 * recharge_list into labels in amountItems and opens a picker right away. A choice sets amount and
 * productId, and the pay button then runs createWxOrder, which posts the order and stores the
 * returned prepay fields. buildPayReq signs those fields through signParams, and sendWxRequest
 * hands the request to WeChat and closes the screen.
 */
package com.alsania.ui;

import app.api.ApiConfig;
import app.api.JsonUtils;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.CacheKeys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayActivity extends BaseActivity {
    /**
     * Chosen amount in whole units; 0 means nothing has been picked, and the pay button refuses to
     * go on until a picker entry sets it.
     */
    public int amount = 0;
    /**
     * Preset to the first recharge entry when the list arrives, although the order still waits
     * until amount is set.
     */
    public int productId = 0;
    public TextView amountView;
    public Button payButton;
    public LinearLayout amountLayout;

    public boolean isRequesting = false;
    // packet fields
    public PayReq payReq;
    public IWXAPI wxApi;
    public String appId = "";
    public String partnerId = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String prepayId = "";
    public String sign = "";
    public List<RechargeValue> rechargeList;
    public String[] amountItems;
    /**
     * Shared by the back button, the pay button and both amount views, which are told apart by
     * view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_bt:
                    finish();
                    break;
                case R.id.commit_tv:
                    // amount stays 0 until a picker choice is made, even though productId already
                    // holds the first entry.
                    if (amount != 0) {
                        if (isRequesting) {
                            Utils.showToastRes(WXPayActivity.this, R.string.pay_requesting_please_wait);
                        } else {
                            createWxOrder();
                        }
                    } else if (amount == 0) {
                        Utils.showToastRes(WXPayActivity.this, R.string.pay_select_options_hint);
                    }
                    break;
                case R.id.wx_pay_amount_tv:
                case R.id.wx_pay_amount_iv:
                    // Tapping the amount views does nothing until refresh() has built amountItems
                    // from the 10075 reply.
                    if (amountItems != null && amountItems.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WXPayActivity.this);
                        builder.setCancelable(true);
                        builder.setItems(amountItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes rechargeList directly because amountItems was
                                // built from it in the same order.
                                amount = rechargeList.get(which).getMoney();
                                productId = rechargeList.get(which).getProduct_id();
                                amountView.setText(amount + getString(R.string.global_rmb_infos));
                            }
                        });
                        builder.show();
                    }
                    break;
            }

        }
    };
    public String title;
    public int payType;
    public int payCategory;
    public ProgressDialog progressDialog = null;

    @Override
    public void refresh(Object... val) {
        Utils.hideProgress(this);
        int optCode = (Integer) val[0];
        HashMap<Object, Object> modelMap = (HashMap<Object, Object>) val[1];
        if (modelMap != null) {
            Integer statusCode = (Integer) modelMap.get(ApiConfig.statusCodeKey);
            String message = (String) modelMap.get(ApiConfig.messageKey);
            switch (optCode) {
                case 10075:
                    // A status equal to ApiConfig.errorCodeC is treated as success here; any other
                    // status shows the server message.
                    if (statusCode == ApiConfig.errorCodeC) {
                        rechargeList = (List<RechargeValue>) modelMap.get("recharge_list");
                        if (rechargeList != null && rechargeList.size() > 0) {
                            productId = rechargeList.get(0).getProduct_id();
                            amountItems = new String[rechargeList.size()];
                            for (int i = 0; i < rechargeList.size(); i++) {
                                RechargeValue value = rechargeList.get(i);
                                // Category 1 (the intent default) labels each entry with one pair
                                // of strings, and other categories use the coin-exchange strings;
                                // both put money first and gold second.
                                if (payCategory == 1) {
                                    amountItems[i] = value.getMoney() + getString(R.string.wx_dialog_item1) + value.getGold()
                                            + getString(R.string.dialog_count_infos);
                                } else {
                                    amountItems[i] = value.getMoney() + getString(R.string.exchange_rmb_2_mc_infos)
                                            + value.getGold() + getString(R.string.product_mcoin_unit);
                                }
                            }
                        }
                        // The picker opens as soon as the list loads, so the user can choose
                        // without tapping the amount field.
                        if (amountItems != null && amountItems.length > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WXPayActivity.this);
                            builder.setCancelable(true);
                            builder.setItems(amountItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    amount = rechargeList.get(which).getMoney();
                                    productId = rechargeList.get(which).getProduct_id();
                                    amountView.setText(amount + getString(R.string.global_rmb_infos));
                                }
                            });
                            builder.show();
                        }

                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        // Runs even when the reply map is null, after the loading indicator was hidden at the top.
        DialogHelper.onTaskFinished(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        ShowSelfApp.getInstance().setHasPendingRedirect(false);
        title = getIntent().getStringExtra("title");
        // payType defaults to 131 and payCategory to 1 when the intent lacks them; both go into
        // the 10075 list request.
        payType = getIntent().getIntExtra("type", 131);
        payCategory = getIntent().getIntExtra("category", 1);
        // Created before init because createWxOrder's callback writes packageValue on it before
        // buildPayReq fills the rest.
        payReq = new PayReq();
        init();
        requestRechargeList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rechargeList != null) {
            rechargeList.clear();
            rechargeList = null;
        }
        amountItems = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data intent nothing is shown; otherwise a resultCode extra equal to "success",
        // ignoring case, counts as paid.
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("resultCode");
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
            finish();
            Utils.showToast(this, "支付成功");
        } else {
            Utils.showToast(this, "支付失败");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init() {
        TextView titleTextView = (TextView) findViewById(R.id.navi_title_tv);
        Button backButton = (Button) findViewById(R.id.back_bt);
        findViewById(R.id.find_password_btn).setVisibility(View.GONE);
        titleTextView.setText(title);
        backButton.setOnClickListener(clickListener);
        payButton = (Button) findViewById(R.id.commit_tv);
        payButton.setBackgroundDrawable(null);
        payButton.setVisibility(View.VISIBLE);
        payButton.setText(R.string.pay_action_pay);
        payButton.setOnClickListener(clickListener);

        amountLayout = (LinearLayout) findViewById(R.id.wx_pay_amount_ll);
        amountLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.wx_pay_amount_iv).setOnClickListener(clickListener);
        amountView = (TextView) findViewById(R.id.wx_pay_amount_tv);
        amountView.setOnClickListener(clickListener);
    }

    public final void requestRechargeList() {
        HashMap<Object, Object> mapParams = new HashMap<Object, Object>();
        mapParams.put("type", payType);
        mapParams.put("category", payCategory);
        addTask(new TaskRequest(10075, mapParams), this);
    }

    /**
     * 创建微信订单
     */
    public final void createWxOrder() {
        // The API is created and registered for each order, and the install check runs before any
        // progress dialog or network call.
        wxApi = WXAPIFactory.createWXAPI(WXPayActivity.this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            Utils.showToast(WXPayActivity.this, this.getResources().getString(R.string.wx_install));
            return;
        }
        Utils.showProgress(WXPayActivity.this);
        RequestParams params = new RequestParams();
        // The order posts type 131 and channel 10003 together with the chosen productId.
        params.put("type", 131);
        params.put("productId", productId);
        params.put("channelId", 10003);
        String url = BaseHttpRequest.getSetting(ApiConfig.weixinChannel, 1);
        RequestConfig config = new RequestConfig(3);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, config, this);
        httpRequest.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                Utils.hideProgress(WXPayActivity.this);
                // A status equal to ApiConfig.errorCodeC means the reply carries mch_id,
                // prepay_id, nonce_str, timeStamp and sign.
                HashMap<Object, Object> result = JsonUtils.parseResponse((String) response);
                Integer status = (Integer) result.get(ApiConfig.statusCodeKey);
                if (status == ApiConfig.errorCodeC) {
                    appId = "YOUR_WX_APP_ID";
                    partnerId = (String) result.get("mch_id");
                    prepayId = (String) result.get("prepay_id");
                    payReq.packageValue = "Sign=WXPay";
                    nonceStr = (String) result.get("nonce_str");
                    timeStamp = (String) result.get("timeStamp");
                    sign = (String) result.get("sign");
                    buildPayReq();
                } else {
                    Utils.showGlobalToast(R.string.err_tip);
                }
            }
        });
    }

    /**
     * 签名
     *
     * @param params
     * @return
     */
    public final String signParams(List<NameValuePair> params) {
        // Each pair is written as name=value& in list order, then "key=" and the API key are
        // appended; for appid=A and noncestr=N the text begins "appid=A&noncestr=N&" and ends with
        // "key=" plus the key.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            text.append(params.get(i).getName()).append('=').append(params.get(i).getValue()).append('&');
        }
        text.append("key=");
        // The key from ResourceConfig is used when it is set; an empty one falls back to the fixed
        // value below.
        String key = ResourceConfig.getWxPayApiKey();
        if (TextUtils.isEmpty(key)){
            key = "YOUR_WX_PAY_API_KEY";
        }
        text.append(key);
        String content = text.toString();
        // Hashes the text's bytes in the platform default charset and upper-cases the
        // CacheKeys.hash result before it is used as the signature.
        String sig = CacheKeys.hash(content.getBytes()).toUpperCase();
        Log.e("orion", sig);
        return sig;
    }

    /**
     * 封装微信支付请求
     */
    public final void buildPayReq() {
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        // The fields are listed in ascending key order because signParams joins them exactly as
        // listed.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", timeStamp));
        // The signature is computed here from the stored fields and replaces whatever payReq.sign
        // held before.
        payReq.sign = signParams(signParams);
        Log.e("orion", signParams.toString());
        sendWxRequest();
    }

    /**
     * 发起微信支付请求
     */
    public final void sendWxRequest() {
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.sendReq(payReq);
        // The screen closes right after the request is handed off, so this activity is gone by the
        // time WeChat returns.
        finish();
    }
}
