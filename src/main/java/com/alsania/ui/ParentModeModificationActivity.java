/*
 * Collects a four-digit password on a ten-key pad and posts it to the account settings endpoint to
 * change the user's parent mode state in LoginPrefs. When isFeatureDisabled returns true for the
 * user, the password is entered once and sent with action 2. Otherwise it is entered twice, and
 * only matching entries are sent, with action 1. Digits go into password first and, once
 * confirming is set, into confirmInput, with each digit showing one of the four dots. A successful
 * reply flips the stored state and closes the screen.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import org.json.JSONObject;

public class ParentModeModificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;

    private TextView hintView;
    private int[] dotIds;
    private View[] dotViews;
    private int[] keyIds;
    private View[] keyViews;
    private View deleteButton;

    /**
     * Holds the first entry; its length also tells how many dots are shown until confirming
     * starts.
     */
    private StringBuilder password = new StringBuilder();

    /**
     * Holds the second entry, used only when the password must be confirmed.
     */
    private StringBuilder confirmInput = new StringBuilder();
    /**
     * True after the first entry is full in the two-entry case; it routes the delete key to
     * confirmInput.
     */
    private boolean confirming;

    private LoginResultInfo loginInfo;
    private LoginPrefs parentModeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494046);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        loginInfo = AppPrefs.loadLoginInfo(this);
        parentModeManager = LoginPrefs.getInstance();

        titleView = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (parentModeManager.isFeatureDisabled(loginInfo.getUserId())) {
            titleView.setText(2131822670);
        } else {
            titleView.setText(2131822672);
        }
        hintView = (TextView) findViewById(R.id.parent_mode_password_hint);
        hintView.setText(2131822669);

        // The number of dots sets the password length; onClick and the delete key compare buffer
        // lengths against dotViews.length.
        dotIds = new int[]{R.id.parent_mode_dot_1, R.id.parent_mode_dot_2, R.id.parent_mode_dot_3, R.id.parent_mode_dot_4};
        dotViews = new View[dotIds.length];
        for (int i = 0; i < dotIds.length; i++) {
            dotViews[i] = findViewById(dotIds[i]);
            dotViews[i].setVisibility(View.GONE);
        }

        keyIds = new int[]{R.id.parent_mode_key_0, R.id.parent_mode_key_1, R.id.parent_mode_key_2,
                R.id.parent_mode_key_3, R.id.parent_mode_key_4, R.id.parent_mode_key_5,
                R.id.parent_mode_key_6, R.id.parent_mode_key_7, R.id.parent_mode_key_8,
                R.id.parent_mode_key_9};
        keyViews = new View[keyIds.length];
        for (int i = 0; i < keyIds.length; i++) {
            keyViews[i] = findViewById(keyIds[i]);
            // The tag is the key's index, which equals its digit because keyIds runs from key 0 to
            // key 9; onClick reads it back.
            keyViews[i].setTag(i);
            keyViews[i].setOnClickListener(this);
        }

        deleteButton = findViewById(R.id.parent_mode_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the dot at the last filled index before removing that digit, so the shown
                // dots track the buffer. On an empty buffer it does nothing.
                if (confirming) {
                    if (confirmInput.length() > 0) {
                        dotViews[confirmInput.length() - 1].setVisibility(View.GONE);
                        confirmInput.deleteCharAt(confirmInput.length() - 1);
                    }
                } else {
                    if (password.length() > 0) {
                        dotViews[password.length() - 1].setVisibility(View.GONE);
                        password.deleteCharAt(password.length() - 1);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each tap fills password until it holds four digits; later taps go to confirmInput, and
        // only in the two-entry case.
        int digit = (Integer) view.getTag();
        if (password.length() < dotViews.length) {
            password.append(digit);
            dotViews[password.length() - 1].setVisibility(View.VISIBLE);
            // On the fourth digit, the single-entry case sends at once. The two-entry case hides
            // the dots, changes the hint and starts confirming.
            if (password.length() == dotViews.length) {
                if (parentModeManager.isFeatureDisabled(loginInfo.getUserId())) {
                    submitPassword();
                } else {
                    for (int i = 0; i < dotViews.length; i++) {
                        dotViews[i].setVisibility(View.GONE);
                    }
                    hintView.setText(2131822664);
                    confirming = true;
                }
            }
        } else {
            // When isFeatureDisabled is true, taps after a full password are ignored until the
            // delete key frees a slot.
            if (!parentModeManager.isFeatureDisabled(loginInfo.getUserId())) {
                if (confirmInput.length() < dotViews.length) {
                    confirmInput.append(digit);
                    dotViews[confirmInput.length() - 1].setVisibility(View.VISIBLE);
                    if (confirmInput.length() == dotViews.length) {
                        // For example, 1234 followed by 1234 is sent, while 1234 followed by 1243
                        // opens the reset dialog.
                        if (password.toString().equals(confirmInput.toString())) {
                            submitPassword();
                        } else {
                            showResetDialog();
                        }
                    }
                }
            }
        }
    }

    private void submitPassword() {
        // Only a JSONObject result is handled. A statuscode of 0 with a data object is checked for
        // data.success; any other reply shows its message as a toast.
        RequestParams params = new RequestParams();
        params.putString("password", password.toString());
        if (parentModeManager.isFeatureDisabled(loginInfo.getUserId())) {
            params.putInt("action", 2);
        } else {
            params.putInt("action", 1);
        }
        RequestConfig config = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(ApiConfig.manageAccounts, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject data = (JSONObject) result;
                    int statusCode = data.optInt("statuscode");
                    String message = data.optString("message");
                    if (statusCode == 0 && data.optJSONObject("data") != null) {
                        boolean success = data.optJSONObject("data").optBoolean("success", false);
                        // On success, the stored state is set to the opposite of what
                        // isFeatureDisabled returned, a matching toast shows, and the screen
                        // closes.
                        if (success) {
                            if (parentModeManager.isFeatureDisabled(loginInfo.getUserId())) {
                                parentModeManager.setParentModeState(loginInfo.getUserId(), false);
                                Utils.showToastRes(2131822671);
                            } else {
                                parentModeManager.setParentModeState(loginInfo.getUserId(), true);
                                Utils.showToastRes(2131822673);
                            }
                            finish();
                        } else {
                            // The entered digits are kept, so deleting and retyping one digit
                            // sends the password again.
                            showErrorDialog();
                        }

                    } else {
                        Utils.showMessageToast(message);
                    }
                }
            }
        });
    }

    /** 请求未成功时 */
    public void showErrorDialog() {
        final PopupDialog dialog = new PopupDialog();
        // The dialog cannot be closed with back or an outside touch, so its button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, 2131494079, null);
        view.findViewById(R.id.sub_error_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                2131887230, 2131887249);
    }

    /** 再次输入密码错误时， */
    public void showResetDialog() {
        final PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, 2131494078, null);
        view.findViewById(R.id.sub_error_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first step: all dots hidden, both buffers emptied, confirming
                // cleared and the first hint restored.
                for (int i = 0; i < dotViews.length; i++) {
                    dotViews[i].setVisibility(View.GONE);
                }
                password = new StringBuilder();
                confirmInput = new StringBuilder();
                confirming = false;
                hintView.setText(2131822669);
                dialog.dismiss();
            }
        });
        dialog.show(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                2131887230, 2131887249);
    }

    /**
     * Replies to submitPassword come through its RequestListener, not through this method.
     */
    @Override
    public void refresh(Object... params) {

    }
}
