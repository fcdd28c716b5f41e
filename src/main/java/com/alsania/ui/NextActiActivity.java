/*
 * Shows one activity's details and lets the user apply or see its partners. onCreate loads the
 * logged-in user, and init puts a code-built WebView into the container, reads aid and sends
 * request 10036 with aid and the user's own id. refresh receives the reply, stores the
 * TheActivityInfo, loads its rules URL into the WebView and records the join flag and status.
 * updateButtons turns those two values into button visibility and labels. Applying goes through
 * ApplyActivity for a result, and result code 101 marks the user as joined.
 */
package com.alsania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ProgressWebViewClient;

import java.util.HashMap;

public class NextActiActivity extends BaseActivity implements View.OnClickListener {

	private Button actionButton;
	private Button applyButton;
	private WebView webView;
	private LinearLayout webContainer;
	private int activityId;
	/**
	 * The logged-in user's own id, sent as fuid.
	 */
	private int friendUid;
	private int activityKind;
	/**
	 * Copied from the join flag; above 0 means joined, and a 101 result from ApplyActivity sets it
	 * to 1.
	 */
	private int signupCount = 0;
	/**
	 * From the activity status; 1 hides the apply button, and only 0 lets a user who has not
	 * joined open ApplyActivity.
	 */
	private int applyState;
	private TheActivityInfo activityInfo;
	private ProgressDialog loadingDialog;
	private LoginResultInfo userInfo;
	private String activityUrl;

	private void loadActivity() {
		HashMap<String, Integer> params = new HashMap<String, Integer>();
		params.put("aid", activityId);
		params.put("fuid", friendUid);

		// The reply comes back through refresh.
		addTask(new RequestTask(10036, params), this);
	}

	/**
	 * With applyState 0 and signupCount 0, the apply button is visible and labelled for
	 * application, and the action button is hidden; with signupCount 1, the action button shows
	 * with the partner selector and the apply button is relabelled.
	 */
	private void updateButtons() {
		if (applyState == 1) {
			applyButton.setVisibility(View.GONE);
		} else {
			applyButton.setVisibility(View.VISIBLE);
		}

		if (signupCount > 0) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setBackgroundDrawable(Utils
					.getSelectorDrawable(R.drawable.btn_partners,
							R.drawable.btn_partners_press));
			applyButton.setText(R.string.show_contest_apply);
		} else {
			actionButton.setVisibility(View.GONE);
			applyButton.setText(R.string.show_actvy_application);
		}
	}

	@Override
	public void init() {

		// Handed to the WebViewClient so page loading can show progress.
		loadingDialog = new ProgressDialog(this);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.show_actvy_deail_title);
		Button backButton = (Button) findViewById(R.id.media_back_btn);
		this.actionButton = (Button) findViewById(R.id.button_clear);

		this.applyButton = (Button) findViewById(R.id.activity_participation);
		this.webContainer = (LinearLayout) findViewById(R.id.web_view_container);

		this.activityId = getIntent().getIntExtra("aid", 0);
		// userInfo must already be set, which onCreate does before calling init.
		this.friendUid = this.userInfo.getUserId();
		// Built in code and added to the container so onDestroy can detach and destroy it.
		webView = new WebView(this);
		ProgressWebViewClient webClient = new ProgressWebViewClient(
				loadingDialog);
		webView.setWebViewClient(webClient);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		webContainer.addView(webView);

		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		loadActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any 101 result counts as a sign-up.
		if (resultCode == 101) {
			signupCount = 1;
			updateButtons();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.media_back_btn:
			finish();
			break;
		case R.id.activity_participation:
			if (signupCount <= 0) {
				if (applyState == 0) {
					intent = new Intent();
					intent.setClass(this, ApplyActivity.class);
					intent.putExtra("aid", activityId);
					intent.putExtra("activityInfo", activityInfo);
					startActivityForResult(intent, 100);
				} else {
					// Not joined and status not 0: application is closed.
					Utils.showToastRes(this, R.string.apply_end);
				}
			} else if (signupCount > 0) {
				// Joined users go to the partner screen with the activity info.
				intent = new Intent();
				intent.setClass(getApplicationContext(),
						ActvyPersonActivity.class);
				intent.putExtra("aid", activityId);
				intent.putExtra("fuid", friendUid);
				intent.putExtra("activityInfo", activityInfo);
				startActivity(intent);
			}

			break;
		case R.id.button_clear:
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActvyPersonActivity.class);
			intent.putExtra("aid", activityId);
			intent.putExtra("fuid", friendUid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_show);
		this.userInfo = UserInfoManager.getUserInfo(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from its parent before it is destroyed.
		webContainer.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		// params[1] holds the reply map; when it is null nothing is stored, but the buttons are
		// still updated and the task is still finished.
		HashMap<String, Object> value = (HashMap<String, Object>) params[1];

		if (value != null) {
			int error = (Integer) value.get(NetKeys.STATUS_CODE);
			String message = (String) value.get(NetKeys.STATUS_MESSAGE);

			// Status 0 is success; any other code shows the server message after a generic error
			// string.
			if (error == 0) {
				activityInfo = (TheActivityInfo) value.get("activity");
				activityKind = activityInfo.getJointype();
				signupCount = activityInfo.getJoinflag();
				applyState = activityInfo.getStatus();
				activityUrl = activityInfo.getRules();
				webView.loadUrl(activityUrl);
			} else {
				Utils.showToast(this,
						getString(R.string.Back_Date_anomaly) + message);
			}
		}

		// Runs for success, error and a missing reply alike.
		updateButtons();
		TaskManager.finishTask(this);
	}
}
