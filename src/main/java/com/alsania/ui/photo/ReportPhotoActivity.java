/*
 * Sends a report about one photo, with the user's note, as request 10021. A progress dialog shows
 * until the reply arrives, and the screen closes once the reply reports status 0. The report type
 * defaults to "reportimage" and is replaced by a string "type" extra when the intent carries one.
 */
package com.alsania.ui.photo;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ReportPhotoActivity extends BaseActivity{
	public Button backButton;
	public TextView titleView;
	public Button submitButton;
	public EditText contentInput;
	public int photoId;
	public int currentType;
	public String typeExtra = null;
	/**
	 * Set when a report is queued and cleared in refresh(), so taps during a pending report send
	 * nothing.
	 */
	public boolean submitting = false;
	public String reportType = "reportimage";
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 2131296601:
				submitReport();
				break;
			case 2131296598:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	public final void submitReport(){
		final String input = contentInput.getText().toString().trim(); 
		// The trimmed note must be non-empty, so a note of only spaces is refused with a toast.
		if(input == null || input.equals("")){
			Utils.showToast(this,2131821290);
			return;
		}
		if(!submitting){
			submitting = true;
			HashMap<Object, Object> requestData = new HashMap<Object, Object>();
			requestData.put("pid", photoId);
			requestData.put("note", input);
			// The extra is read once in onCreate and overrides the default each time a report is
			// sent.
			if(typeExtra != null){
				reportType = typeExtra;
			}
			requestData.put("type", reportType);
			TaskRequest taskRequest = new TaskRequest(10021, requestData);
			addTask(taskRequest,this);
		}
	}
	
	@Override
	public void addTask(TaskRequest request, Context context) {
		super.addTask(request, context);
		// Each queued request also shows the progress dialog, which refresh() dismisses.
		Utils.showProgressDialog(this);
	}
	
	@Override
	public void init() {
		backButton = (Button) findViewById(2131296598);
		titleView = (TextView) findViewById(2131300586);
		submitButton = (Button) findViewById(2131296601);
		titleView.setText(2131822588);
		submitButton.setText(2131821223);
		submitButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		
		contentInput = (EditText) findViewById(2131296901);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494321);
		setLightMode();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("pid")) {
				photoId = bundle.getInt("pid");
			}
			if (bundle.containsKey("type")) {
				// Read with getString, so a value stored under another type reads as null and the
				// default report type stays.
				typeExtra = bundle.getString("type");
			}
			if(bundle.containsKey("currentType")){
				currentType = bundle.getInt("currentType");
			}
		}
		init();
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
		// Runs for every reply. The flag and the progress dialog are cleared first, so a failed
		// report can be sent again.
		submitting = false;
		Utils.dismissProgressDialog(this);
		int what = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> response = (HashMap<String, Object>) params[1];
		if (response != null) {
			switch (what) {
			case 10021:
				// Status 0 shows the confirmation toast and closes the screen. Any other status
				// shows the server's message and keeps the note for another try.
				if ((Integer) response.get(ApiConfig.statusCodeKey) == 0) {
					Utils.showToast(this, 2131822589);
					finish();
				} else {
					Utils.showToastText(this, (String) response.get(ApiConfig.messageKey));
				}
				break;
			default:
				break;
			}
		}
		DialogHelper.dismiss(this);
	}
}
