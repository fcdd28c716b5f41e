/*
 * Screen for reporting a show room or a user. onCreate reads the room id, target uid and nickname
 * from the intent extras, and init wires the two buttons. The second button turns the typed reason
 * into a note and sends it as task 20004 through addTask, which also shows a loading dialog. The
 * reply arrives in refresh, which hides the dialog, shows the server message, closes the screen on
 * result code 0 and unregisters from MessageCenter.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;

import app.response.ApiEndpoints;

import java.util.HashMap;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

/**
 * 举报界面
 */
public class ShowReportActivity extends BaseBindingActivity{
	private int roomId;
	private int targetUid;
	private String targetNickname;
	private EditText reasonInput;
	/**
	 * Set just before sending and cleared in refresh, so repeated taps send only one request while
	 * a reply is pending.
	 */
	private boolean submitting; 
	
	@Override
	public void refresh(Object... objects) {
		submitting = false;
		Utils.dismissLoading(this);
		int tag = (Integer) objects[0];
		HashMap<String, Object> hashMap = (HashMap<String, Object>) objects[1];
		// Only replies tagged 20004 with a non-null map are acted on, but every reply still
		// unregisters the activity below.
		if (hashMap != null && tag == 20004) {
			if(((Integer)hashMap.get(ApiEndpoints.resultCodeKey) == 0)) {
				Utils.showToastSafe(this, (String)hashMap.get(ApiEndpoints.resultMsgKey));
				finish();
			}else{
				Utils.showToastSafe(this, (String)hashMap.get(ApiEndpoints.resultMsgKey));
			}
		}
		MessageCenter.unregisterActivity(this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_close1) {
				finish();
			} else if (id == R.id.btn_close2) {
				submitReport();
			}
		}
	};
	
	private void submitReport() {
		String reason = reasonInput.getText().toString().trim();
		// trim turns a reason of only spaces into an empty string, so it is rejected with a toast
		// and nothing is sent.
		if(reason == null || reason.equals("")) {
			Utils.showToastIfActive(this, R.string.report_reason_error);
			return;
		}
		String note = "";
		// A uid of 0, also the value when the fuid extra is absent, means the room itself is
		// reported; otherwise the note names the user.
		if (targetUid == 0) {
			note = "举报秀场 ID" + roomId + "：" + reason;
		} else {
			note = "举报用户" + targetNickname + "，uid" + targetUid + "：" + reason;
		}
		if(!submitting) {
			HashMap<Object,Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("roomid",roomId);
			hashMap.put("fuid",targetUid);
			hashMap.put("action",3);
			hashMap.put("note",note);
			submitting = true;
			addTask(new MessageTask(20004, hashMap), this);
		}
	}
	
	@Override
	public void addTask(MessageTask messagetask, Context context) {
		super.addTask(messagetask, context);
		Utils.showLoadingDialog(this);
	}
	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		Button btnReport = (Button) findViewById(R.id.btn_close2);
		titleView.setText("举报");
		btnReport.setText(R.string.report);
		btnReport.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_close1).setOnClickListener(clickListener);
		findViewById(R.id.btn_close2).setOnClickListener(clickListener);
		reasonInput = (EditText) findViewById(R.id.report_complaints);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_report);
		Bundle data = getIntent().getExtras();
		if (null != data) {
			if (data.containsKey("roomid")) {
				roomId = data.getInt("roomid");
			}
			if (data.containsKey("fuid")) {
				targetUid = data.getInt("fuid");
			}
			if (data.containsKey("nickname")) {
				targetNickname = data.getString("nickname");
			}
		}
		// Runs after setContentView, since init looks up views in that layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override                                                                                          
	protected void onStop() {
		super.onStop();
	}

}
