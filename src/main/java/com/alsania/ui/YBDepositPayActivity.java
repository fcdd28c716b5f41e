/*
 * Runs a recharge screen. On creation it asks the server (request 10075) for the recharge options
 * that match the intent's type and category, builds a label for each and offers them in a pick
 * list; the chosen amount and product id are kept in fields. The pay button sends an order request
 * (10076) with those values. Both replies come back through refresh, which either fills the option
 * list or, for a successful order, opens YBWebviewRecharge on the returned address and closes this
 * screen. The paying flag links createOrder to refresh so that only one order is outstanding at a
 * time.
 */
package com.alsania.ui;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.api.ApiConfig;
import payment.RechargeRecord;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 充值界面
 */
public class YBDepositPayActivity extends BaseActivity {
    public LinearLayout loadingLayout;
    public TextView amountText;
    public Button payButton;
    public String title;
    public int type;
    public int category;
    public int roomId;

    /**
     * Amount of the chosen option. It stays 0 until the user picks an entry, and 0 is what makes
     * the pay button refuse with the not_amount toast.
     */
    public int money;
    /**
     * Product id sent with the order. refresh presets it to the first option's id, but money is
     * set only when the user picks from the list.
     */
    public int productId;
    /**
     * Options from the 10075 reply. They are kept index for index with itemLabels, so position i
     * in the dialog maps to rechargeList.get(i).
     */
    public List<RechargeValue> rechargeList;
    public String[] itemLabels;

    /**
     * Set when an order request is queued and cleared when its reply reaches refresh(). While
     * it is true the pay button only shows a wait toast, so one tap sends one order.
     */
    public boolean paying = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    finish();
                    break;
                case R.id.info_input_button:
                case R.id.amount_text:
                    // The list dialog is offered only once labels exist, so taps before a
                    // successful 10075 reply do nothing.
                    if (itemLabels != null && itemLabels.length > 0) {
                        new AlertDialog.Builder(YBDepositPayActivity.this)
                                .setCancelable(true)
                                .setItems(itemLabels,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                money = rechargeList.get(i).getMoney();
                                                productId = rechargeList.get(i).getProduct_id();
                                                amountText.setText(money + getString(R.string.amount_unit));
                                            }
                                        }).show();
                    }
                    break;
                case R.id.button_ok:
                    // Zero means no option has been picked yet; any nonzero amount goes on to the
                    // paying check.
                    int num = money;
                    if (num != 0) {
                        if (paying) {
                            Utils.showToast(YBDepositPayActivity.this, R.string.waite_amount);
                        } else {
                            createOrder();
                        }
                    } else if (num == 0) {
                        Utils.showToast(YBDepositPayActivity.this, R.string.not_amount);
                    }
                    break;
            }
        }
    };
    public ProgressDialog progressDialog = null;

    /**
     * Asks for the option list filtered by type and category; the reply arrives in refresh under
     * id 10075.
     */
    public final void loadRechargeValues() {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("type", type);
        parameters.put("category", category);
        TaskRequest request = new TaskRequest(10075, parameters);
        addTask(request, this);
    }

    public final void createOrder() {
        // Stores the product id with RechargeRecord before the order request is queued.
        RechargeRecord.setProductId(productId);
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        parameters.put("type", type);
        parameters.put("category", category);
        parameters.put("product_id", productId);
        parameters.put("roomid", roomId);
        TaskRequest request = new TaskRequest(10076, parameters);
        addTask(request, this);
        // Set after queuing so that further taps hit the wait toast. refresh closes the progress
        // dialog and clears the flag when the reply arrives.
        paying = true;
        Utils.showProgressDialog(this);
    }

    @Override
    public void init() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        Button returnButton = (Button) findViewById(R.id.button_back);
        View optionButton = findViewById(R.id.title_option_layout);
        optionButton.setVisibility(View.GONE);
        titleText.setText(title);
        returnButton.setOnClickListener(clickListener);
        payButton = (Button) findViewById(R.id.button_ok);
        payButton.setBackgroundDrawable(null);
        payButton.setVisibility(View.VISIBLE);
        payButton.setText(R.string.openvip_recharge);
        payButton.setOnClickListener(clickListener);
        loadingLayout = (LinearLayout) findViewById(R.id.deposit_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        View infoInputButton = findViewById(R.id.info_input_button);
        infoInputButton.setOnClickListener(clickListener);
        amountText = (TextView) findViewById(R.id.amount_text);
        amountText.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_pay);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 121);
        category = intent.getIntExtra("category", 1);
        roomId = intent.getIntExtra("roomid", 0);
        // Defaults apply when extras are absent: type 121, category 1, room 0. init runs after
        // setContentView because it looks views up, and before loadRechargeValues so amountText
        // exists when the reply is handled.
        init();
        loadRechargeValues();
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void refresh(Object... params) {
        // Every reply closes the progress dialog first, whichever request it belongs to.
        Utils.dismissProgressDialog(this);
        int id = (Integer) params[0];
        HashMap<String, Object> jsonMap = (HashMap<String, Object>) params[1];
        // Clearing paying before the null check means an order request that returns no map still
        // unlocks the pay button.
        if (id == 10076) {
            paying = false;
        }
        if (jsonMap != null) {
            int statusCode = (Integer) jsonMap.get(ApiConfig.statusCodeKey);
            String message = (String) jsonMap.get(ApiConfig.messageKey);
            switch (id) {
                case 10075:
                    if (statusCode == ApiConfig.errorCodeC) {
                        rechargeList = (List<RechargeValue>) jsonMap.get("recharge_list");
                        // An empty or missing list leaves itemLabels as it was, so no dialog opens
                        // from this reply.
                        if (rechargeList != null && rechargeList.size() > 0) {
                            productId = rechargeList.get(0).getProduct_id();
                            itemLabels = new String[rechargeList.size()];
                            String labelString = "";
                            for (int i = 0; i < rechargeList.size(); i++) {
                                RechargeValue rechargeValue = rechargeList.get(i);
                                // Category 1 builds each label from the CNY and gold strings; any
                                // other category uses the USD strings. For money 6 and gold 60 the
                                // label is 6, then label_cny, then 60, then gold.
                                labelString = category == 1 ?
                                        rechargeValue.getMoney() + getString(R.string.label_cny)
                                                + rechargeValue.getGold() + getString(R.string.gold) :
                                        rechargeValue.getMoney() + getString(R.string.label_usd)
                                                + rechargeValue.getGold() + getString(R.string.label_usdgold);
                                itemLabels[i] = labelString;
                            }
                        }
//                        封装对话框
                        if (itemLabels != null && itemLabels.length > 0) {
                            // The pick list opens by itself once options arrive, and its handler
                            // sets the same fields as the taps on the amount field.
                            new AlertDialog.Builder(YBDepositPayActivity.this)
                                    .setCancelable(true)
                                    .setItems(itemLabels,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    money = rechargeList.get(i).getMoney();
                                                    productId = rechargeList.get(i).getProduct_id();
                                                    amountText.setText(money + getString(R.string.amount_unit));
                                                }
                                            }).show();
                        }
                    } else {
                        // A status other than ApiConfig.errorCodeC shows the server's message as a
                        // toast.
                        Utils.showToastMessage(this, message);
                    }
                    break;
                case 10076:
                    paying = false;
                    if (statusCode == ApiConfig.errorCodeC) {
                        Integer ret = (Integer) jsonMap.get("ret");
                        // The retmsg field carries the payment page address that is handed to
                        // YBWebviewRecharge.
                        String url = (String) jsonMap.get("retmsg");
                        Intent intent = new Intent(this, YBWebviewRecharge.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "充值");
                        startActivity(intent);
                        // This screen closes once the payment page starts, so leaving that page
                        // does not return here.
                        finish();
                    } else {
                        Utils.showToastMessage(this, message);
                    }
                    break;
            }
        }
        // DialogHelper.onTaskFinished runs at the end of every reply, including replies without a
        // map.
        DialogHelper.onTaskFinished(this);
    }
}
