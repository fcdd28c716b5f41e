/*
 * Registration form for an account and password. initView wires the fields, gender buttons and
 * agreement button, and defaults to male with the agreement selected. A text watcher swaps the
 * register button's background as both fields fill. A register click runs submitRegister, which
 * validates and then calls requestRegister to send task 10054 carrying the account. The result
 * returns through messageHandler to handleRegisterResult, which on status 0 opens the nickname
 * screen with the credentials, gender and room and push extras. Gender buttons also decode a
 * default avatar and write it to the cache as file_avatar.jpg.
 */
package com.alsania.ui.fragments;

import app.requests.TaskRequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.api.ApiConfig;

public class LehaiRegFragment extends BaseFragment implements View.OnClickListener {
	public Context context;
	public EditText accountEdit, passwordEdit;
	public Button maleButton, femaleButton, registerButton,agreeButton;
	public TextView clauseText;
	public InputMethodManager inputMethodManager;
	public RelativeLayout rootLayout;
	public ScrollView scrollView;
	public String password;
	public String account;
	public Bitmap avatarBitmap;
	public String registerType;
	public int gender;
	public int roomId;
	public String pushProtocol;
	/**
	 * Whether a register request is in progress.
	 */
	public boolean requesting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null; a missing "roomid" reads as 0 and a missing
		// "PUSH_PROTOCOL" as null, both only forwarded to the nickname screen.
		roomId = getArguments().getInt("roomid");
		pushProtocol = getArguments().getString("PUSH_PROTOCOL");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment; what,
	 * obj and arg1 are passed on, but handleRegisterResult reads only obj, and any exception it
	 * throws is printed and dropped.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (messageHandler == null) {
				return;
			}
			try {
				handleRegisterResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initView() {
		context = getActivity();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		accountEdit = (EditText) findViewById(R.id.user_edit);
		passwordEdit = (EditText) findViewById(R.id.psw_edit);
		maleButton = (Button) findViewById(R.id.male_rb);
		femaleButton = (Button) findViewById(R.id.female_rb);
		registerButton = (Button) findViewById(R.id.reg_btn);
		agreeButton = (Button) findViewById(R.id.sno_agree_btn);
		clauseText = (TextView) findViewById(R.id.read_clause_btn);
		scrollView = (ScrollView) findViewById(R.id.sc);
		rootLayout = (RelativeLayout) findViewById(R.id.login_layout_open_rl);
		// A tap outside the fields clears their focus, moves focus to the scroll view and hides
		// the keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountEdit.hasFocus()) {
					accountEdit.clearFocus();
				}
				if (passwordEdit.hasFocus()) {
					passwordEdit.clearFocus();
				}
				scrollView.requestFocus();
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		clauseText.setOnClickListener(this);
		
		accountEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		
		// Starts with the agreement accepted and gender 1, so the gender check in submitRegister
		// passes by default; no avatar file is written until a gender button is clicked.
		agreeButton.setSelected(true);
		maleButton.setSelected(true);
		gender=1;
		femaleButton.setSelected(false);
		
		accountEdit.setFocusable(true);
		accountEdit.setFocusableInTouchMode(true);
		accountEdit.requestFocus();
	}

	@Override
	public View setView() {
		return View.inflate(getActivity(), R.layout.fragment_lehi_registration, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_rb:
			gender=1;
			maleButton.setSelected(true);
			femaleButton.setSelected(false);
			// Decodes the bundled avatar and overwrites the same cache file on every click; a
			// failure is only printed, and the gender switch above has already taken effect.
			try (InputStream avatarIn = getResources().openRawResource(R.drawable.male_avatar_128)) {
				avatarBitmap = BitmapFactory.decodeStream(avatarIn);
					saveBitmapToCache(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.female_rb:
			gender=2;
			maleButton.setSelected(false);
			femaleButton.setSelected(true);
			try (InputStream avatarIn = getResources().openRawResource(R.drawable.female_avatar_128)) {
				avatarBitmap = BitmapFactory.decodeStream(avatarIn);
					saveBitmapToCache(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.reg_btn:
			submitRegister();
			break;
		case R.id.sno_agree_btn:
			// Toggles acceptance; submitRegister refuses to send while it is unselected.
			if(agreeButton.isSelected()){
				agreeButton.setSelected(false);
			}else{
				agreeButton.setSelected(true);
			}
			break;
		case R.id.read_clause_btn:
			openClausePage();
			break;
		}
	}
	
	/**
	 * Only the background changes, so the button stays clickable and submitRegister does its own
	 * checks.
	 */
	public void setNextButtonState(boolean clickable){
		if(clickable){
			registerButton.setBackgroundResource(R.drawable.btn_lehi_login);
		}else{
			registerButton.setBackgroundResource(R.drawable.btn_lehi_login_disabled);
		}
	}

	@Override
	public void updateMsgNum() {
		// Here this only hides the keyboard opened for the account field.
		inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
	}
	
	public final void submitRegister(){
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Checks run in order: empty account, empty password, account format, password format,
		// gender, agreement, and the first failure shows a toast and stops; for example a
		// non-empty account failing isValidAccount clears just that field and keeps the password.
		if (TextUtils.isEmpty(account)) {
			Utils.showToast(context, getString(R.string.phone_email_empty));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Utils.showToast(context, getString(R.string.lehi_input_your_password));
			return;
		}
		if (!Utils.isValidAccount(account)) {
			Utils.showToast(context, getString(R.string.email_not_correct));
			accountEdit.setText("");
			return;
		}
		if (!Utils.isValidPassword(password)) {
			Utils.showToast(context, getString(R.string.password_not_correct));
			passwordEdit.setText("");
			return;
		}
		if(gender!=1&&gender!=2){
			Utils.showToast(context, getString(R.string.not_select_identity));
			return;
		}
		if(!agreeButton.isSelected()){
			Utils.showToast(context, getString(R.string.not_agree_clause));
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
		// Always "username" on this screen, forwarded to the nickname screen.
		registerType = "username";
		requestRegister();
	}
	
	public final void openClausePage(){
		Intent clauseIntent = new Intent();
		clauseIntent.setClass(context, HtmlDisplayActivity.class);
		clauseIntent.putExtra("title", "\u6761\u6b3e");
		clauseIntent.putExtra("currentType", 2);
		clauseIntent.putExtra("url", "https://pics.app.example/mobile/clause_live/clause.html");
		startActivity(clauseIntent);
	}

	/**
	 * Sends the account check request; the result arrives in messageHandler.
	 */
	public final void requestRegister() {
		// Blocks a second request while one is pending, so a double tap sends one task;
		// handleRegisterResult clears the flag.
		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(context, getString(R.string.loading_waiting), false,
					false);
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("value", account);
			hashMap.put("type", "account");
			TaskRequest lehiRegisterTask = new TaskRequest(
					10054, hashMap);
			getBaseActivity().addTask(lehiRegisterTask, getBaseActivity(),
					messageHandler);
		}
	}
	
	public void handleRegisterResult(Object... arg) {
		requesting = false;
		Utils.dismissProgressDialog(context);
		// Only arg[1], the message obj, is read; a null map just closes the progress dialog.
		HashMap<?, ?> mapObj = (HashMap<?, ?>) arg[1];
		if (mapObj != null) {
			Integer statusCode = (Integer) mapObj.get(ApiConfig.statusCodeKey);
			String desc = (String) mapObj.get(ApiConfig.messageKey);
			// Status 0 carries the trimmed account and password on to the nickname screen; any
			// other status shows the returned message and stays on this form.
			if(statusCode == 0){
				Intent nikName = new Intent(context, NickNamAfterRegisterActivity.class);
				nikName.putExtra("roomid", roomId);
				nikName.putExtra("PUSH_PROTOCOL", pushProtocol);
				nikName.putExtra("account", account);
				nikName.putExtra("password", password);
				nikName.putExtra("registerType", registerType);
				nikName.putExtra("subtype", 2);
				nikName.putExtra("gender",gender);
				startActivity(nikName);
			}else{
				Utils.showToast(context, desc);
			}
		}
	}

	public final boolean saveBitmapToCache(Bitmap bitmap, String filePath) {
		FileOutputStream fileOutputStream = null;
		try {
			// The file sits in the app cache directory under the given name and is replaced each
			// time; the result of the JPEG compress at quality 100 is returned, and the stream is
			// closed in finally.
			File file = new File(context.getCacheDir(), filePath);
			fileOutputStream = new FileOutputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Reevaluated after every edit to either field, since both share this watcher.
			if(TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())){
				setNextButtonState(false);
			}else{
				setNextButtonState(true);
			}
		}
	};

}
