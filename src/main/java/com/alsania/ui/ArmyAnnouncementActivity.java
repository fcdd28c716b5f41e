/*
 * Lets a user type an announcement for an army group and post it, together with their uid, to the
 * updateCustArmyGroupInfoAnnouncement endpoint. onClick checks the text, submitAnnouncement sends
 * one post at a time, and handleSetResult clears the busy flag, reports the outcome and closes the
 * screen on success.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyAnnouncementParser;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.api.ApiConfig;
import app.api.ApiUrls;

import app.util2.AppPrefs;

public class ArmyAnnouncementActivity extends BaseActivity implements View.OnClickListener {
	public TextView closeButton;
	public EditText contentInput;
	public Button submitButton;
	public int armyGroupId;	/*军团的组id*/
	public LoginResultInfo loginInfo;
	public int userId;
	public String announcement;
	/**
	 * Blocks a second post while one is pending; set in submitAnnouncement and cleared in
	 * handleSetResult.
	 */
	public boolean submitting;

	/**
	 * Passes the message's what, obj and arg1 to refresh.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			int action = msg.what;
			refresh(action, msg.obj, msg.arg1);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492903);
		submitting = false;
		init();
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		int intArmyGroupId = intent.getIntExtra("armyGroupId", 0);
		// A missing or zero extra leaves armyGroupId at its default of 0.
		if (intArmyGroupId != 0) {
			armyGroupId = intArmyGroupId;
		}
		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
		userId = loginInfo.getUserId();
		closeButton = (TextView) findViewById(2131299933);
		contentInput = (EditText) findViewById(2131296844);
		submitButton = (Button) findViewById(2131296648);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void refresh(Object... params) {
	}

	/**
	 * Sends the announcement field, so onClick must set it first. Returns at once if a post is
	 * already pending.
	 */
	public final void submitAnnouncement() {
		if(submitting == false) {
			submitting = true;
		} else {
			return;
		}
		Utils.showProgress(this);
		RequestParams requestParams = new RequestParams();
		requestParams.putString("armyAnnouncement", announcement);
		requestParams.putInt("armyGroupId", armyGroupId);
		requestParams.putInt("uid", userId);
		String url = ApiUrls.getInstance().buildUrl("armyservice/armygroupinfo/updateCustArmyGroupInfoAnnouncement.do");
		SetArmyAnnouncementParser parser = new SetArmyAnnouncementParser();
		BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parser, ArmyAnnouncementActivity.this);
		request.postJson2(new RequestListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				@SuppressWarnings("unchecked")
				HashMap<Object,Object> result = (HashMap<Object, Object>) response;
				handleSetResult(result);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 2131296648:
				String input = contentInput.getText().toString();
				// Empty text shows a toast and sends no request.
				if(!TextUtils.isEmpty(input)) {
					announcement = input;
					submitAnnouncement();
				} else {
					Utils.showToast(this,getResources()
							.getString(2131821011));
				}
				break;
			case 2131299933:
				finish();
				break;
			default:
				break;
		}
	}

	public final void handleSetResult(HashMap<Object, Object> object) {
		submitting = false;
		Utils.dismissProgress(this);
		if (object == null) {
			return;
		}
		int statusCode = (Integer) object.get(ApiConfig.statusCodeKey) ;
		String message = (String) object.get(ApiConfig.messageKey);
		// On success the input is cleared and the activity finishes. Otherwise the server message
		// is shown and the screen stays open so the user can retry.
		if (statusCode == ApiConfig.errorCodeC) {
			Utils.showToast(this,getResources()
					.getString(2131821080));
			contentInput.setText("");
			finish();
		}
		else {
			Utils.showToast(this, message);
		}
	}
}
