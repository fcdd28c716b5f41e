/*
 * Lets the user pick a recharge package and pay for it through the Alipay SDK. onCreate reads the
 * title, type, category and room from the intent and asks for the package list with request 10075.
 * refresh builds one label per package and opens a picker dialog, and each pick stores the amount
 * and product id. The pay button then posts the product to the payment channel and, on a good
 * answer, starts PayTask on a worker thread; its result is turned into a string and parsed by
 * payHandler on the main thread. isPaying blocks a second payment while one is in progress.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiConfig;
import app.api.JsonUtils;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import com.alipay.sdk.app.PayTask;
import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliRechargeActivity extends BaseActivity {
    /**
     * Set when a payment starts and cleared when the server answers or the SDK result reaches
     * payHandler; the pay button refuses to start another payment while it is true.
     */
    public boolean isPaying = false;
    public List<RechargeValue> rechargeList;
    public String title;
    public Button payButton;
    public LinearLayout optionLayout;
    /**
     * Amount of the picked package; it stays 0 until the user picks one, and the pay button will
     * not pay while it is 0.
     */
    public int money;
    public int rechargeType;
    public int category;
    public int roomId;
    /**
     * Set to the first package when the list loads, and replaced by each pick.
     */
    public int productId;
    public String[] itemLabels;
    public TextView priceView;


    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.right_btn:
                    // Order matters: with nothing picked, the toast asks for a selection even if a
                    // payment is running.
                    if (money == 0) {
                        Utils.showContextToast(AliRechargeActivity.this, R.string.select_recharge);
                    } else if (isPaying) {
                        Utils.showContextToast(AliRechargeActivity.this, R.string.recharging);
                    } else {
                        isPaying = true;
                        pay(productId);
                    }
                    break;
                case R.id.quit_btn:
                    finish();
                    break;
                case R.id.recharge_money:
                case R.id.recharge_price:
                    // Tapping the price reopens the same picker that refresh shows; itemLabels[i]
                    // matches rechargeList.get(i), so which indexes both lists. Picking a package
                    // of 6 shows "6" followed by the yuan string.
                    if (itemLabels != null && itemLabels.length > 0) {
                        AlertDialog dialog = new AlertDialog.Builder(AliRechargeActivity.this)
                                .setCancelable(true)
                                .setItems(itemLabels,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                money = rechargeList.get(which).getMoney();
                                                productId = rechargeList.get(which).getProduct_id();
                                                priceView.setText(money + getString(R.string.yuan));
                                            }
                                        }).show();
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so any outcome, including a parse failure, lets the user try again.
            isPaying = false;
            try {
                String result = (String) msg.obj;
                if (msg.what == 0) {
                    // resultStatus is the text between "resultStatus={" and "};memo="; for
                    // "resultStatus={9000};memo={};result={...}" that is 9000. If either marker is
                    // missing, an index is -1, substring throws, and the catch only logs, so no
                    // toast appears.
                    String key = "resultStatus={";
                    int index1 = result.indexOf(key);
                    int index2 = result.indexOf("};memo=");
                    String resultStatus = result.substring(index1 + key.length(), index2).trim();
                    boolean success = result.contains("success=\"true\"");
                    // Success needs both status 9000 and success="true" inside the result; success
                    // shows nothing, and anything else shows pay_fail.
                    if ("9000".equals(resultStatus) && success) {
                    } else {
                        Utils.showContextToast(AliRechargeActivity.this, R.string.pay_fail);
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        title = getIntent().getStringExtra("title");
        // Absent extras default to type 116 and category 1; both values go into the list request.
        rechargeType = getIntent().getIntExtra("type", 116);
        category = getIntent().getIntExtra("category", 1);
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
        loadRechargeList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rechargeList != null) {
            rechargeList.clear();
            rechargeList = null;
        }
        itemLabels = null;
    }

    public final void pay(int product_id) {
        // The progress dialog stays up until the server answers in onRequestFinish.
        Utils.showProgressDialog(AliRechargeActivity.this);
        RequestParams params = new RequestParams();
        // The body holds a fixed type 116, the picked product and channel 10003, and is posted as
        // JSON to the URL read from the alipayChannel setting.
        params.put("type", 116);
        params.put("productId", product_id);
        params.put("channelId", 10003);
        String url = BaseHttpRequest.getSetting(ApiConfig.alipayChannel, 1);
        RequestConfig config = new RequestConfig(3);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config,
                this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                Utils.dismissProgressDialog(AliRechargeActivity.this);
                // Cleared on every answer and set again just before the SDK thread starts, so
                // isPaying is false after a rejected order and the next tap can try again.
                isPaying = false;
                String json = (String) obj;
                HashMap<Object, Object> data = JsonUtils.parseJson(json);
                Integer statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
                // A status equal to ApiConfig.errorCodeC is the go-ahead, as in refresh. After
                // that, ret 0 means retmsg holds the order string for the SDK, and any other ret
                // means retmsg is shown as the error text.
                if (statusCode == ApiConfig.errorCodeC) {
                    Integer ret = (Integer) data.get("ret");
                    final String payString = (String) data.get("retmsg");
                    if (ret != null && ret == 0) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow finishes, which is why it
                                // runs on payThread rather than the main thread; the true flag
                                // asks the SDK to show its loading view.
                                PayTask alipay = new PayTask(AliRechargeActivity.this);

                                //返回支付支付结果状态数据
                                Map<String, String> result = alipay.payV2(payString, true);

                                //result中包含支付结果状态，9000表示成功
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                                        + "};result={" + result.get("result") + "}"; // the handler reads pay()'s string form
                                // sendMessage hands the string to payHandler, which was created on
                                // the main thread as a field of the activity and handles it there.
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        isPaying = true;
                        payThread.start();
                    } else {
                        Utils.showContextToastText(AliRechargeActivity.this, payString);
                    }
                } else {
                    Utils.showContextToast(AliRechargeActivity.this, R.string.pay_fail);
                }
            }
        });
    }

    @Override
    public void init() {
        TextView titleText = findViewById(R.id.title_text);
        Button backBtn = findViewById(R.id.quit_btn);
        View rightImageView = findViewById(R.id.right_option_lay);
        rightImageView.setVisibility(View.GONE);

        titleText.setText(title);
        backBtn.setOnClickListener(clickListener);
        payButton = findViewById(R.id.right_btn);
        payButton.setVisibility(View.VISIBLE);
        payButton.setText(R.string.recharge);
        payButton.setBackgroundDrawable(null);
        payButton.setOnClickListener(clickListener);
        optionLayout = findViewById(R.id.ll_recharge);
        optionLayout.setVisibility(View.VISIBLE);
        View modify = findViewById(R.id.recharge_price);
        modify.setOnClickListener(clickListener);
        priceView = findViewById(R.id.recharge_money);
        priceView.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void loadRechargeList() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", rechargeType);
        params.put("category", category);
        addTask(new TaskRequest(10075,
                params), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        int id = (Integer) params[0];
        // params[0] is the request id and params[1] the parsed map; a null map skips straight to
        // releasing the dialog helper.
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
            String msg = (String) data.get(ApiConfig.messageKey);
            switch (id) {
                case 10075:
                    if (statusCode == ApiConfig.errorCodeC) {
                        // The list is used as parsed; an empty or missing list builds no labels,
                        // so no picker opens.
                        rechargeList = (List<RechargeValue>) data.get("recharge_list");
                        if (rechargeList != null && rechargeList.size() > 0) {
                            // Only productId is preset; money stays 0, so the user still has to
                            // pick from the dialog before paying.
                            productId = rechargeList.get(0).getProduct_id();
                            itemLabels = new String[rechargeList.size()];
                            for (int i = 0; i < rechargeList.size(); i++) {
                                RechargeValue recharge = rechargeList.get(i);
                                // Category 1 and other categories use different label text around
                                // the money and gold values.
                                if (category == 1) {
                                    itemLabels[i] = recharge.getMoney() + getString(2131822503) +
                                            recharge.getGold() + getString(2131822305);
                                } else {
                                    itemLabels[i] = recharge.getMoney() + getString(2131822505) +
                                            recharge.getGold() + getString(2131822504);
                                }
                            }
                        }
                        // The picker opens by itself as soon as the list arrives.
                        if (itemLabels != null && itemLabels.length > 0) {
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setCancelable(true)
                                    .setItems(itemLabels,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    money = rechargeList.get(which).getMoney();
                                                    productId = rechargeList.get(which).getProduct_id();
                                                    priceView.setText(money + getString(R.string.yuan));
                                                }
                                            }).show();
                        }
                    } else {
                        Utils.showContextToastText(this, msg);
                    }
                    break;
            }

        }
        DialogHelper.release(this);
    }

}
