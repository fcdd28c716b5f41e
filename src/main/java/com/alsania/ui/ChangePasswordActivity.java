/*
 * Checks the three password fields locally and sends the change once they pass. submit runs the
 * checks and builds the request, and refresh handles only the reply to task 10033. The submitting
 * flag is set in submit and cleared in refresh, so a second tap sends nothing while one change is
 * outstanding.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.utils.Utils;

import java.util.HashMap;

import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

/**
 * Changes the password of an account that logs in with one: the old password, the new one twice.
 * The change is sent as task 10033 (password, old_password); the server checks the old password.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_password_title);
        Button backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    /** Checks the three fields in order and sends the change when all pass. */
    public final void submit() {
        // All three fields are trimmed, so surrounding spaces are neither checked nor sent.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirm = confirmPasswordInput.getText().toString().trim();
        // The checks run in order and only the first failure is shown; for example, an empty old
        // password hides a length or mismatch problem.
        if (TextUtils.isEmpty(oldPassword)) {
            Utils.showToast(getString(R.string.change_password_old_empty));
        } else if (newPassword.length() < 6 || newPassword.length() > 16) {
            Utils.showToast(getString(R.string.change_password_new_length));
        } else if (!newPassword.equals(confirm)) {
            Utils.showToast(getString(R.string.change_password_not_same));
        } else if (!submitting) {
            submitting = true;
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("password", newPassword);
            data.put("old_password", oldPassword);
            addTask(new MessageTask(10033, data), this);
        }
    }

    @Override
    public void refresh(Object... params) {
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
        // Replies to other tasks leave submitting untouched.
        if (id != 10033) {
            return;
        }
        submitting = false;
        // A missing map or code is shown as the network or login message, and submitting is
        // already cleared, so the user can retry.
        if (data == null || data.get(ApiEndpoints.resultCodeKey) == null) {
            Utils.showToast(getString(R.string.not_login_network));
            return;
        }
        if ((Integer) data.get(ApiEndpoints.resultCodeKey) == 0) {
            Utils.showToast(getString(R.string.change_password_success));
            // The screen closes only on code 0; any other code shows the server's message and
            // stays open.
            finish();
        } else {
            Utils.showToast((String) data.get(ApiEndpoints.resultMessageKey));
        }
    }
}
