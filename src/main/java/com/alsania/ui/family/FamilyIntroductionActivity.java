/*
 * A text-entry screen that sends either a family notice or a note to the server and closes on
 * success. onCreate reads the family id, type, starting text and an optional length limit and hint
 * from the intent extras. init wires the back and confirm buttons and the remaining-character
 * counter. Confirm trims the text, keeps it in resultText and calls updateNotice when type is 1 or
 * updateNote otherwise, and refresh matches the action code each one used. The requesting flag
 * allows one request at a time.
 */
package com.alsania.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.NumberFormatter;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Timer;

public class FamilyIntroductionActivity extends BaseActivity {
	EditText inputEdit;
	TextView countText;
	int type;
	/**
	 * The trimmed text last sent, returned as the edit extra after a successful notice update.
	 */
	String resultText;
	/**
	 * Default limit of 300 characters, replaced by the editnum extra when present.
	 */
	int maxLength = 300;
	private String hint;
	private int familyId;
	private String contextText;
	private Button confirmButton;
	private Button cancelButton;
	private Timer timer;
	
	private boolean requesting;

	/**
	 * Notice update: type 4 under action 10100, so a success in refresh returns the text to the
	 * caller.
	 */
	final void updateNotice(String notice){
		if(requesting){
			return;
		}
		requesting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 4);
		params.put("family_id", familyId);
		params.put("family_notice", notice);
		RequestTask task = new RequestTask(10100, params);
		addTask(task,this);
		Utils.showProgressDialog(this);
	}
	
	/**
	 * Note update: type 2 under action 10099, whose success in refresh only closes the screen.
	 */
	final void updateNote(String notice){
		if(requesting){
			return;
		}
		requesting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 2);
		params.put("family_id", familyId);
		params.put("note", notice);
		RequestTask task = new RequestTask(10099, params);
		addTask(task,this);
		Utils.showProgressDialog(this);
	}
	
	@Override
	public void init() {
		TextView titleText = (TextView)findViewById(R.id.title_content);
		if(type == 1){
			titleText.setText(R.string.family_announcement);
		}
		else{
			titleText.setText(R.string.announcement);
		}
		cancelButton = (Button)findViewById(R.id.title_back);
		confirmButton = (Button)findViewById(R.id.title_operation);
		confirmButton.setText(R.string.confirm);
		confirmButton.setVisibility(View.VISIBLE);
		inputEdit = (EditText)findViewById(R.id.family_text_input_edit);
		if(hint != null){
			inputEdit.setHint(hint);
		}
		cancelButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				FamilyIntroductionActivity.this.finish();
			}
		});	
		confirmButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				String text = inputEdit.getText().toString().trim();
				resultText = text;
				if(type == 1){
					updateNotice(text);
				}
				else{
					updateNote(text);
				}
			}
		});	
        timer = new Timer();
        // Schedules ShowInputTask once, 100 ms after init; the timer is cancelled in onDestroy.
        timer.schedule(new ShowInputTask(this), 100);
        inputEdit.setText(NumberFormatter.getInstance().format(contextText));
        countText = (TextView) findViewById(R.id.family_text_count_left);
        // The counter starts at the remaining characters, e.g. 300 minus a 40-character starting
        // text shows 260; with no starting text it shows the full limit.
        if(contextText == null || contextText.equals("")){
            countText.setText(""+maxLength);
        }
        else {
            countText.setText("" + (maxLength - contextText.length()));
        }
        // The LengthFilter stops typing past maxLength.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});//限制输入字数
        inputEdit.addTextChangedListener(new TextCounterWatcher(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_input);
		Bundle bundle = getIntent().getExtras();
		familyId = bundle.getInt("family_id");
		type = bundle.getInt("type");
		contextText = bundle.getString("context");
		// A missing editnum or hint keeps the defaults: 300 characters and the layout's own hint.
		if(bundle.containsKey("editnum")){
			maxLength = bundle.getInt("editnum");
		}
		if(bundle.containsKey("hint")){
			hint = bundle.getString("hint");
		}
		init();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Reset first, so that a null result still allows another try.
		requesting = false;
		TaskManager.removeTask(this);
		Utils.dismissProgressDialog(this);
		int action = (Integer)params[0];
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result == null){
			return;
		}
		int resultCode = (Integer)result.get(NetKeys.RESULT_CODE);
		String info = (String)result.get(NetKeys.RESULT_MESSAGE);
		switch(action){
		case 10100:
			// On success the text goes back as RESULT_OK with the edit extra before the screen
			// closes; the toast shows the server message in both outcomes.
			if(resultCode == 0){
				Intent intent = new Intent();
				intent.putExtra("edit", resultText);
				setResult(RESULT_OK, intent);
				finish();
			}
			Utils.showToast(getApplicationContext(), info);
			break;
		case 10099:
			if(resultCode == 0){
				finish();
			}
			Utils.showToast(getApplicationContext(), info);
			break;
		default:
			break;
		}
	}
}
