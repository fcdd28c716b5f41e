/*
 * A login dialog that validates the account and password locally, then queues a login task on the
 * hosting BaseBindingActivity. The result comes back through mHandler to handleResult. On success,
 * the credentials are saved, and mType decides the follow-up: either stored login info is updated,
 * or a further task is queued with a session-expired broadcast. The context must be a
 * BaseBindingActivity, because both requests are sent by casting to it.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.LoginStore;
import app.db.AppConfig;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.Calendar;
import java.util.HashMap;

public class LoginDialog extends Dialog implements View.OnClickListener {

	private LoginStore accountManager;
	private TextView				mCloseView;
    private EditText				mAccountInput;
    private EditText				mPasswordInput;
    private Button					mLoginButon;
    /**
     * Stops a second login request while one is pending. It is set back to true when there is no
     * network or the server rejects the login, but not on success, because the dialog is then
     * dismissed.
     */
    private Boolean					mReady		  = true;
    /**
     * 0 and 1 pick the follow-up after a successful login; any other value only saves the account
     * and closes the dialog.
     */
    private int						mType         = -1;
    private Context					mContext;
    /**
     * Written by onClick before the request and read again in handleResult, so the saved
     * credentials are the ones that were sent.
     */
    private String					account;
	private String					password;
    private LoginResultInfo			mLoginInfo;

    public LoginDialog(Context context, int type) {
        super(context);
        mType = type;
        mContext = context;
        mLoginInfo = AppPreferences.loadLoginInfo(mContext);
        accountManager = LoginStore.getInstance();
    }

    /**
     * 根据用户输入的帐号密码获取服务端的用户信息
     */
    private void requestLogin() {
		// Without a network, the request is not sent and mReady is restored, so the user can tap
		// again.
		if (!Utils.isNetworkConnected(mContext)) {
			mReady = true;
			Utils.showToastSafe(mContext,
					mContext.getResources().getString(R.string.please_check_netwrok));
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.set(1993, Calendar.MARCH, 3);
		cal.getTime();
		HashMap<Object, Object> request = new HashMap<Object, Object>();
		request.put("account", account);
		request.put("password", password);
		// The task id 10131 is the value handleResult checks to recognise this login reply.
		MessageTask task = new MessageTask(10131, request);
		((BaseBindingActivity) mContext).addTask(task, mContext, mHandler);
    }

    /**
     * Forwards msg.what as the task id and msg.obj as the response map to handleResult.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (mHandler == null)
                return;
            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        }
    };

    private void bindListeners() {
        mCloseView.setOnClickListener(this);
        mLoginButon.setOnClickListener(this);
    }

    /**
     * Expects args[0] to be the task id and args[1] to be a response map containing a code and a
     * message. Replies for other task ids are ignored.
     */
    public void handleResult(Object... args) {
        int taskId = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> data = (HashMap<Object, Object>) args[1];
		Integer responseCode = (Integer) data.get(ApiEndpoints.responseCode);
		String responseMsg = (String) data.get(ApiEndpoints.responseMessage);
        if (taskId == 10131) {
			if (responseCode.intValue() == 0) {
				// Saving uses account type 0 together with the trimmed credentials captured at
				// click time.
				accountManager.saveAccountByType(0, account, password);
				if (mType == 0) {
					LoginResultInfo info = AppPreferences.loadLoginInfo(mContext.getApplicationContext());
					info.setAlterpwd(0);
					info.setAccountString(account);
					AppPreferences.saveLoginInfo(mContext.getApplicationContext(), info);
				} else if (mType == 1) {
					// Queues task 10128 without a handler, resets AppConfig, then broadcasts the
					// session-expired action to the app's own package with skip_to_page set to 1.
					MessageTask task = new MessageTask(10128, new HashMap<Object, Object>());
					((BaseBindingActivity) mContext).addTask(task, (BaseBindingActivity) mContext, null);
					AppConfig.getInstance().reset();
					Intent intent = new Intent();
					intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
					intent.setPackage("com.valsatia.ui");
					intent.putExtra("skip_to_page", 1);
					mContext.sendBroadcast(intent);
				}
				// On success, the server message is shown and the dialog closes.
				Utils.showToastSafe(mContext, responseMsg);
				dismiss();
            } else {
                mReady = true;
				Utils.showToastSafe(mContext, responseMsg);
            }
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.daohang_left_button:
			dismiss();
			break;
		case R.id.dialog_login_login_button:
			// Both inputs are trimmed, so surrounding spaces neither count toward length nor reach
			// the server.
			account = mAccountInput.getText().toString().trim();
			password = mPasswordInput.getText().toString().trim();
			// The checks run in order, and only the first one that fails shows its message. The
			// username-pattern and password-pattern failures also clear their field.
			if (TextUtils.isEmpty(account)) {
				Utils.showToastSafe(mContext, "请输入登录名");
			} else if (!Utils.isValidUsername(account)) {
				Utils.showToastIfActive(mContext, R.string.login_account_error);
				mAccountInput.setText("");
				return;
			} else if (!Utils.isAlphanumericValid(password)) {
				Utils.showToastIfActive(mContext, R.string.login_password_error);
				mPasswordInput.setText("");
				return;
			} else if (TextUtils.isEmpty(password)) {
				Utils.showToastSafe(mContext, "请输入密码");
			} else if (password.length() > 20 || password.length() < 6) {
				Utils.showToastSafe(mContext, "密码不符合规则");
			} else if (account.length() > 18 || account.length() < 4) {
				Utils.showToastSafe(mContext, "用户名不符合规则");
			} else {
				if (mReady) {
					mReady = false;
					requestLogin();
				}
				
			}			
			break;

		default:
			break;
		}
	}

	/**
	 * Views are looked up only here, so onClick cannot be reached before the dialog has been
	 * created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		mAccountInput = (EditText) findViewById(R.id.dialog_login_account_input);
		mPasswordInput = (EditText) findViewById(R.id.dialog_login_password_input);
		mCloseView = (TextView) findViewById(R.id.daohang_left_button);
		mLoginButon = (Button) findViewById(R.id.dialog_login_login_button);
		bindListeners();
	}
}
