/*
 * Lets the user trade diamonds for currency at a rate passed in by the caller. onCreate reads the
 * first rate entry from the "jsonArray" extra plus the starting balances, and init wires the
 * buttons and shows the balances. A confirm tap runs onConfirm, which checks the typed amount
 * before showConfirmDialog asks for approval. Approval calls requestExchange, which posts the
 * amount and, on success, replaces both balances from the response and redraws the labels. The
 * rate, the balances and the typed amount are fields shared by these steps.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.utils.Utils;

import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.BaseResponse;
import network.ResponseSubscriber;
import http.HttpClient2;

public class ConvertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Currency given per 10 diamonds. It stays 1 unless the first entry of the extra supplies a
     * rate.
     */
    public int rate; //兑换比率
    public int money; //货币余额
    public int jewel; //钻石数
    public int inputAmount; //输入想要兑换的数量
    public EditText amountInput; //输入框
    public TextView moneyText , diamondText; //货币余额,钻石数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_convertcoin);
        setLightMode();
        Intent intent = this.getIntent();
        this.rate = 1;//默认1

        try {
            JSONArray jsArray = new JSONArray(intent.getStringExtra("jsonArray"));
            if (jsArray.length() > 0) {
                // With money 5 and diamond 10 the rate is 5 * 10 / 10 = 5. The division is
                // integer, so money 1 and diamond 3 gives 3.
                JSONObject mol = jsArray.optJSONObject(0);
                //每10钻石可兑换的数量: money * 10 / diamond
                this.rate = Integer.valueOf(mol.optString("money")) * 10 / Integer.valueOf(mol.optString("diamond"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Both balances default to 0 when the extras are absent.
        this.money = intent.getIntExtra("money", 0);
        this.jewel = intent.getIntExtra("jewel", 0);
        init();
    }

    @Override
    public void init() {
        View view = findViewById(R.id.btn_back);
        view.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.my_stone_convert_stone);

        View btn02 = findViewById(2131296516);
        btn02.setOnClickListener(this);

        View btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        this.amountInput = (EditText) findViewById(R.id.et_money_amount);
        this.moneyText = (TextView) findViewById(R.id.tv_money);
        this.diamondText = (TextView) findViewById(R.id.tv_your_diamond_amount);
        this.updateLabels();
    }

    /**
     * 更新余额和钻石数的显示
     */
    public final void updateLabels() {
        this.moneyText.setText(getString(R.string.my_stone) + ":" + money);
        this.diamondText.setText(getString(R.string.my_jewel) + ":" + jewel);
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish() call sets result code 0, including after a successful exchange, so the
        // caller receives the same code either way.
        this.setResult(0);
        super.finish();
    }

    /**
     * 点击确认按钮时校验输入并弹出提示对话框
     */
    public final void onConfirm() {
        String amount = this.amountInput.getText().toString();
        // An empty field becomes 0 and is then rejected below with the please-input toast.
        if (TextUtils.isEmpty(amount)) {
            this.inputAmount = 0;
        } else {
            try {
                this.inputAmount = Integer.valueOf(amount);
            } catch (NumberFormatException e) {
                // Digits past the int range are more than any diamond balance.
                Utils.showContextToast(this, R.string.the_amount_you_input_over_your_diamond);
                return;
            }
        }
        // The checks run in order: zero, more than the diamond balance, then not a multiple of 10.
        // For example, with 25 diamonds, 30 fails the balance check and 15 fails the
        // multiple-of-10 check.
        if (this.inputAmount == 0) {
            Utils.showContextToast(this, R.string.please_input_amount_you_want);
            return;
        }
        if (this.inputAmount > this.jewel) {
            Utils.showContextToast(this, R.string.the_amount_you_input_over_your_diamond);
            return;
        }
        if (this.inputAmount % 10 != 0) {
            Utils.showContextToast(this, R.string.the_amount_you_input_invalid);
            return;
        }
        this.showConfirmDialog(this.inputAmount);
    }

    /**
     * 发送钻石兑换请求
     *
     * @param amount 兑换数量
     */
    public final void requestExchange(final int amount) {
        // The progress dialog is dismissed when the response arrives, whatever its code.
        Utils.showProgressDialog(this);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("diamond", amount);
        HttpClient2.post("v2/users/exchange/diamond", parameters).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int requestID, String reason, BaseResponse response) {
                Utils.dismissProgressDialog(null);
                // The balances are replaced only on a success code. The server's reason text is
                // toasted in both cases.
                if (ApiConfig.CODE_SUCCESS == requestID) {
                    //兑换成功后更新余额和钻石数
                    ConvertActivity.this.money = response.getInt("money");
                    ConvertActivity.this.jewel = response.getInt("diamond");
                    ConvertActivity.this.updateLabels();
                }
                Utils.showTextToast(reason);
            }
        });

    }

    /**
     * 显示确认转换对话框
     */
    public final void showConfirmDialog(final int amount) {

        String part2 = String.format(this.getString(R.string.want_convert_diamond_stone_of_amount), amount);
        // The currency shown is rate * amount / 10 in integer math. With rate 5 and 30 diamonds it
        // reads 15.
        String part3 = String.format(this.getString(R.string.not_fixed_diamond_exchange_rate_stone_of_amount), this.rate * amount / 10);
        new AlertDialog.Builder(this).
                setTitle(R.string.my_stone_convert_stone).
                setMessage(part2 + part3).
                setNegativeButton(R.string.cancel, null).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent until the user presses OK; cancel just closes the
                        // dialog.
                        requestExchange(amount);
                    }
                }).show();
    }

    @Override
    public void refresh(Object... params) {
    }
}
