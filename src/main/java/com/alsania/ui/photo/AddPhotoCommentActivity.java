/*
 * Collects a short comment on a photo, posts it as request 10051, and closes with result 888 once
 * the reply reports status 0. onCreate reads the photo, the comment type and the addressed users
 * from the intent extras before init() wires the views, so sendComment later builds its request
 * from those fields. The submitting flag is set when a request is queued and cleared in refresh(),
 * where replies arrive. A TextWatcher updates a remaining-characters counter and holds the text at
 * maxLength.
 */
package com.alsania.ui.photo;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AddPhotoCommentActivity extends BaseActivity{
	public Button backButton;
	public TextView titleView;
	public Button submitButton;
	public EditText contentInput;
	public TextView countView;
	public ImageView placeholderView;
	/**
	 * This limit applies to the trimmed comment, and textWatcher uses it as a cap; countView also
	 * shows it as the starting count.
	 */
	public int maxLength = 50;
	public int photoId;
	public int fromUserId;
	public int commentType = 0;
	public int toUserId;
	public String toNickname;
	/**
	 * Stays true from queuing a request until refresh() runs, so extra taps on submit send nothing
	 * while a request is in flight.
	 */
	public boolean submitting = false;
	/**
	 * Read from the application instance at construction, so it is ready before onCreate; it is
	 * used both as the title and as the prefix of the success toast.
	 */
	public String titleText = ShowSelfApp.getInstance().getString(2131822247);
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 2131296601:
				sendComment();
				break;
			// This case is the back button found in init(); it closes the screen without setting a
			// result.
			case 2131296598:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	public final void sendComment(){
		// Both checks run on the trimmed text, so input of only spaces counts as empty, and "  hi
		// " is sent as "hi".
		final String input = contentInput.getText().toString().trim();
		if(input.length() <= 0){
			Utils.showToast(this,2131821290);
			return;
		}
		if(input.length() > maxLength){
			Utils.showToast(this,2131821291);
			return;
		}
		if(!submitting){
			submitting = true;
			HashMap<Object, Object> requestData = new HashMap<>();
			requestData.put("pid", photoId);
			requestData.put("type", commentType);
			requestData.put("fuid", fromUserId);
			requestData.put("buid", toUserId);
			requestData.put("bnickname", toNickname);
			requestData.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
			requestData.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
			requestData.put("note", input); 
			TaskRequest taskRequest = new TaskRequest(10051, requestData);
			addTask(taskRequest,this);
		}
	}
	
	@Override
	public void init() {
		backButton = (Button) findViewById(2131296598);
		titleView = (TextView) findViewById(2131300586);
		submitButton = (Button) findViewById(2131296601);
		titleView.setText(titleText);
		submitButton.setText(2131822469);
		submitButton.setVisibility(0);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		
		contentInput = (EditText) findViewById(2131296910);
		countView = (TextView) findViewById(2131300828);
		placeholderView = (ImageView) findViewById(2131297778);
		contentInput.addTextChangedListener(textWatcher);
		countView.setText(String.valueOf(maxLength));
		placeholderView.setVisibility(View.GONE);
		contentInput.setFocusable(true);
		// Toggles the soft keyboard about 200 ms after init(). Calling shutdown() right away does
		// not cancel the queued task, because by default a scheduled executor still runs delayed
		// tasks submitted before shutdown; its thread then ends.
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    	inputManager.toggleSoftInput(0,
		    			InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}, 200, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494435);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the launching intent to carry extras. Each key that is present overrides its
		// field, so a missing "type" leaves commentType at 0.
		if (bundle.containsKey("pid")) {
			photoId = bundle.getInt("pid");
		}
		if (bundle.containsKey("fuid")) {
			fromUserId = bundle.getInt("fuid");
		}
		if (bundle.containsKey("type")) {
			commentType = bundle.getInt("type");
		}
		if (bundle.containsKey("buid")) {
			toUserId = bundle.getInt("buid");
		}
		if (bundle.containsKey("bnickname")) {
			toNickname = bundle.getString("bnickname");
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
		submitting = false;
		// params[0] is the request code and params[1] is the response map. A null map only clears
		// submitting and dismisses the dialog.
		int what = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> response = (HashMap<String, Object>) params[1];
		if (response != null) {
			switch (what) {
			case 10051:
				if ((Integer) response.get(ApiConfig.statusCodeKey) == 0) {
				// The resource text is appended to "%s", so titleText is placed in front of it.
				String successMessage = String.format("%s"+this.getString(2131823018), titleText);
					Utils.showToastText(this, successMessage);
					// Result 888 is set only on success. On failure the screen stays open with the
					// text kept for another try.
					setResult(888);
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

	public TextWatcher textWatcher = new TextWatcher() {
		public CharSequence temp;
		public int editStart;
		public int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, 12 characters show 38.
			int number = maxLength - s.length();
			countView.setText("" + number);
			editStart = contentInput.getSelectionStart();
			editEnd = contentInput.getSelectionEnd();
			// Past the limit, the range from one before the selection start to the selection end
			// is removed, the text is set again, and the cursor goes back to the old end, so a
			// keystroke that would make 51 characters is undone.
			if (temp.length() > maxLength) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				contentInput.setText(s);
				contentInput.setSelection(tempSelection);
			}
		}
	};
}
