/*
 * Lets the user type an invitation code and submit it to the v2/users/code endpoint. A TextWatcher
 * copies the input into inviteCode after every edit, and the submit button validates and sends
 * that value; the server's message is always shown, and the screen closes only on success.
 */
package com.alsania.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.ActivityInvitationCodeBinding;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

public class InvitationCodeActivity extends BaseActivity {

    public ActivityInvitationCodeBinding binding;
    /**
     * Copy of the input text, updated after every edit; null until the user types.
     */
    public String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_invitation_code);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        binding.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        binding.titleText.setText("邀请码");
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps inviteCode current, so submit never reads the view directly.
                inviteCode = s.toString();
            }
        });
        binding.submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void refresh(Object... obj) {
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        submitInviteCode();
    }

    /**
     * 提交邀请码
     */
    public final void submitInviteCode() {
        // Empty or never-typed input is rejected locally and no request is sent.
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showShort("请输入正确的邀请码");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        HttpClient2.request("v2/users/code", params)
                .subscribe(new ResponseSubscriber() {

                    @Override
                    public void onResponseFinish(int tag, String msg, BaseResponse response) {
                        ToastUtils.showShort(msg);
                        // A tag of 0 closes the screen; any other tag keeps it open so the user
                        // can try again.
                        if (tag == 0) {
                            InvitationCodeActivity.this.finish();
                        }
                    }
                });
    }
}
