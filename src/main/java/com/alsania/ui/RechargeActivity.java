/*
 * Lets the user pay with a prepaid or bank card: it fetches the face values for the chosen card
 * type, lets the user pick one, checks the card number and password, and submits the order. The
 * results of the three server tasks all arrive in refresh, keyed by task id: 10075 loads the value
 * list, 10076 submits the card and 10077 fetches the final order result. When 10076 succeeds,
 * startCountdown waits on a background thread and then queues 10077. The reply to 10077 opens a
 * result dialog that closes the screen. The submitting flag blocks a second submit while a 10076
 * reply is still pending.
 */
package com.alsania.ui;

import app.api.ApiConfig;
import app.util2.AppPrefs;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.tracking.SaleKeyTracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Screen state is held in public fields: onCreate fills them from Intent extras, the value picker
 * and validateInput update them, and requestRecharge sends them.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * 标题
     */
    public String pageTitle;
    /**
     * 充值方式
     */
    public int rechargeType;
    /**
     * 充值卡卡号提示
     */
    public String cardNumHint;
    /**
     * 充值卡密码提示
     */
    public String passwordHint;
    /**
     * 充值面额
     */
    public int selectedMoney;
    /**
     * 房间id
     */
    public int roomId;
    /**
     * 产品ID
     */
    public int productId;
    /**
     * VIP充值产品ID
     */
    public int vipProductId;
    /**
     * 充值卡卡号
     */
    public String cardNum;
    /**
     * 充值卡密码
     */
    public String cardPassword;
    /**
     * 充值面额列表
     */
    public List<RechargeValue> rechargeValues;
    public TextView titleView;
    public Button backButton;
    public Button confirmButton;
    public EditText cardNumEdit;
    public EditText passwordEdit;
    public TextView moneyView;
    public LinearLayout formLayout;
    /**
     * 充值面额提示的Label列表
     */
    public String[] valueLabels;
    /**
     * 1:面额显示可购买的秀币 2:按实际金额筛选面额
     */
    public int category = 1;
    /**
     * Minimum amount taken from the "realvalue" extra. When category is 2, refresh uses it to trim
     * the face-value list.
     */
    public int realValue;
    public TextView promptView;
    public String promptText;
    /**
     * True from the moment a 10076 request is queued until its reply reaches refresh.
     */
    public boolean submitting = false;
    /**
     * Counter that the background countdown thread decrements once per second. It is replaced when
     * the 10076 reply carries an "actiontime" value.
     */
    public int countdownSeconds = 10;

    /**
     * A single listener serves the back button, the submit button and both value pickers,
     * dispatching on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_back:
                    finish();
                    break;
                case R.id.submit:
                    // The checks run in a fixed order: a value must be chosen, then the card
                    // fields must pass, then no earlier submit may be pending. validateInput must
                    // run before requestRecharge because it is what copies the trimmed text into
                    // cardNum and cardPassword.
                    if (selectedMoney == 0) {
                        // 未选择支付金额
                        Utils.showToast(RechargeActivity.this, getString(R.string.recharge_choose_money));
                        return;
                    }
                    if (!validateInput()) {
                        // 数据校验失败
                        Utils.showToast(RechargeActivity.this, getString(R.string.recharge_validate_input_fail));
                        return;
                    }
                    if (submitting) {
                        // 上一次操作还未完成
                        Utils.showToast(RechargeActivity.this, getString(R.string.last_operation_not_completed));
                        return;
                    }
                    requestRecharge();
                    break;
                case R.id.recharge_select_money_zhiyin:
                case R.id.recharge_select_money:
                    // The picker opens only after a successful 10075 reply has built valueLabels.
                    // Index which matches rechargeValues because both arrays are built from the
                    // same trimmed list.
                    if (valueLabels != null && valueLabels.length > 0) {
                        new AlertDialog.Builder(RechargeActivity.this)
                                .setCancelable(true)
                                .setItems(valueLabels, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedMoney = rechargeValues.get(which).getMoney();
                                        productId = rechargeValues.get(which).getProduct_id();
                                        moneyView.setText(selectedMoney + "元");
                                    }
                                })
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 数据校验
     */
    public final boolean validateInput() {
        // The edit fields stay null when init finds no matching rechargeType, so an unknown type
        // always fails here.
        if (cardNumEdit == null || passwordEdit == null) {
            return false;
        }
        // Stores the trimmed text in fields as a side effect, and requestRecharge sends these
        // exact values.
        cardNum = cardNumEdit.getText().toString().trim();
        cardPassword = passwordEdit.getText().toString().trim();
        if (cardNum != null && cardPassword != null) {
            // Each pair of type codes requires exact digit counts; for example, type 124 accepts a
            // 15-digit number with a 19-digit password and rejects a 16-digit number.
            switch (rechargeType) {
                case 103:
                case 123:
                    // 卡号17位数字，密码18位数字
                    return cardNum.matches("\\d{17}") && cardPassword.matches("\\d{18}");
                case 106:
                case 124:
                    // 卡号15位数字，密码19位数字
                    return cardNum.matches("\\d{15}") && cardPassword.matches("\\d{19}");
                case 112:
                case 125:
                    // 卡号19位数字，密码18位数字
                    return cardNum.matches("\\d{19}") && cardPassword.matches("\\d{18}");
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Waits, then asks for the order result. Because the loop runs while the counter is at least
     * zero, a value of "5" sleeps six times, about six seconds, before 10077 is queued; without a
     * value, the remaining field value is used (10 gives eleven seconds). A non-numeric value
     * makes parseInt throw.
     */
    public final void startCountdown(String seconds, final String orderId) {
        if (seconds != null) {
            countdownSeconds = Integer.parseInt(seconds);
        }
        new Thread() {

            public void run() {
                while (countdownSeconds >= 0) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    countdownSeconds--;
                }
                // Task 10077 carries only the order id returned by 10076, and its reply is handled
                // in refresh.
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("orderid", orderId);
                addTask(new TaskRequest(10077, map), RechargeActivity.this);
            }
        }.start();
    }

    /**
     * 请求充值列表
     */
    public final void requestRechargeList() {
        // The progress dialog is dismissed in refresh when the 10075 reply arrives.
        Utils.showProgressDialog(this);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", rechargeType);
        map.put("category", category);
        addTask(new TaskRequest(10075, map), this);
    }

    /**
     * 提交充值请求
     */
    public final void requestRecharge() {
        // Reports the product click before the request is queued, even if the request later fails.
        SaleKeyTracker.reportChargeProductClick(productId);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("type", rechargeType);
        map.put("category", category);
        map.put("product_id", productId);
        map.put("vip_productid", vipProductId);
        map.put("cardnum", cardNum);
        map.put("password", cardPassword);
        map.put("roomid", roomId);
        addTask(new TaskRequest(10076, map), this);
        // Set after queuing, and cleared when the 10076 reply reaches refresh, even a null one.
        submitting = true;
        Utils.showProgressDialog(this);
    }

    /**
     * Pressing the dialog's button closes the whole screen, so any result shown here ends the
     * flow.
     */
    public final void showResultDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
        builder.setTitle("充值提示");
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Missing extras fall back to card type 103 and category 1, and numeric ids fall back to
        // 0.
        pageTitle = getIntent().getStringExtra("title");
        rechargeType = getIntent().getIntExtra("type", 103);
        cardNumHint = getIntent().getStringExtra("nohint");
        passwordHint = getIntent().getStringExtra("pwhint");
        category = getIntent().getIntExtra("category", 1);
        vipProductId = getIntent().getIntExtra("vip_productid", 0);
        promptText = getIntent().getStringExtra("prompt");
        realValue = getIntent().getIntExtra("realvalue", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        // init must run first because it binds moneyView and the edit fields, which the 10075
        // reply and the picker use.
        init();
        requestRechargeList();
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
    public void onDestroy() {
        super.onDestroy();
        // Empties the value list so that a late dialog click cannot refer to it.
        if (rechargeValues != null) {
            rechargeValues.clear();
            rechargeValues = null;
        }
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.button_back);
        titleView = findViewById(R.id.edittext_header);
        confirmButton = findViewById(R.id.submit);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getString(R.string.help));
        confirmButton.setBackgroundDrawable(null);
        titleView.setText(pageTitle);
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        findViewById(R.id.recharge_select_money_zhiyin).setOnClickListener(clickListener);
        formLayout = findViewById(R.id.recharge_form_layout);
        formLayout.setVisibility(View.VISIBLE);
        moneyView = findViewById(R.id.recharge_select_money);
        moneyView.setOnClickListener(clickListener);
        // The card type chooses which pair of edit fields is shown. The types 103/123, 106/124 and
        // 112/125 match the digit rules in validateInput.
        switch (rechargeType) {
            case 103:
            case 123:
                cardNumEdit = findViewById(R.id.recharge_gamecard_nohint);
                passwordEdit = findViewById(R.id.recharge_gamecard_pwhint);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(cardNumHint);
                passwordEdit.setHint(passwordHint);
                break;
            case 106:
            case 124:
                cardNumEdit = findViewById(R.id.recharge_card_nohint);
                passwordEdit = findViewById(R.id.recharge_card_pwhint);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(cardNumHint);
                passwordEdit.setHint(passwordHint);
                break;
            case 112:
            case 125:
                cardNumEdit = findViewById(R.id.recharge_bankcard_nohint);
                passwordEdit = findViewById(R.id.recharge_bankcard_pwhint);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(cardNumHint);
                passwordEdit.setHint(passwordHint);
                break;
        }
        // Only category 2 shows the extra prompt text taken from the "prompt" extra.
        if (category == 2) {
            promptView = findViewById(R.id.recharge_prompt_zhiyin);
            promptView.setText(promptText);
            promptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh(Object... params) {
        // Every reply dismisses the progress dialog first, including a null payload.
        Utils.dismissProgressDialog(this);
        int taskId = (Integer) params[0];
        HashMap<String, Object> jo = (HashMap<String, Object>) params[1];
        if (taskId == 10076) {
            submitting = false;
        }
        String msg;
        if (jo != null) {
            // Status and message are read the same way for all three tasks before the switch on
            // task id.
            int error = (int) jo.get(ApiConfig.statusCodeKey);
            msg = (String) jo.get(ApiConfig.messageKey);
            switch (taskId) {
                case 10077:
                    if (error == ApiConfig.successCode) {
                        String responseMsg = (String) jo.get("retmsg");
                        showResultDialog(responseMsg);
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
                case 10075:
                    if (error == ApiConfig.successCode) {
                        // 充值面额
                        rechargeValues = (List<RechargeValue>) jo.get("recharge_list");
                        if (rechargeValues != null && rechargeValues.size() > 0) {
                            // 设置默认ProductId
                            productId = rechargeValues.get(0).getProduct_id();
                            // 类别为2时去掉低于实际金额的面额
                            if (category == 2) {
                                // Keeps the tail of the list that starts at the first entry whose
                                // money is at least realValue. For example, values 10, 30 and 50
                                // with realValue 25 leave 30 and 50. If no entry qualifies, the
                                // list is left whole.
                                for (int i = 0; i < rechargeValues.size(); i++) {
                                    if (rechargeValues.get(i).getMoney() >= realValue) {
                                        rechargeValues = rechargeValues.subList(i, rechargeValues.size());
                                        break;
                                    }
                                }
                            }
                            valueLabels = new String[rechargeValues.size()];
                            for (int i = 0; i < rechargeValues.size(); i++) {
                                RechargeValue item = rechargeValues.get(i);
                                // Category 1 labels show both the price and the coins it buys, for
                                // example "30元    可购买300秀币"; category 2 labels show only the
                                // price.
                                if (category == 1) {
                                    valueLabels[i] = item.getMoney() + "元    可购买" + item.getGold() + "秀币";
                                } else {
                                    valueLabels[i] = item.getMoney() + "元";
                                }
                            }
                        }
                        // When the list arrives, the picker opens at once, without waiting for a
                        // tap.
                        if (valueLabels != null && valueLabels.length > 0) {
                            new AlertDialog.Builder(RechargeActivity.this)
                                    .setCancelable(true)
                                    .setItems(valueLabels, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            selectedMoney = rechargeValues.get(which).getMoney();
                                            productId = rechargeValues.get(which).getProduct_id();
                                            moneyView.setText(selectedMoney + "元");
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
                case 10076:
                    if (error == ApiConfig.successCode) {
                        Integer responseCode = (Integer) jo.get("ret");
                        String responseMsg = (String) jo.get("retmsg");
                        String countdown = (String) jo.get("actiontime");
                        String orderId = (String) jo.get("orderid");
                        // A success status with ret equal to 0 starts the waiting dialog and the
                        // countdown to 10077. Any other ret shows retmsg and closes the screen
                        // when the user confirms.
                        if (responseCode != null && responseCode == 0) {
                            // 验证成功
                            Utils.showWaitingDialog(this, false);
                            startCountdown(countdown, orderId);
                        } else {
                            showResultDialog(responseMsg);
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
            }
        }
        DialogHelper.dismissLoading(this);
    }
}
