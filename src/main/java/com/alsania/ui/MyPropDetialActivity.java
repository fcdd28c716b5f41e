/*
 * Detail screen for one prop, read from the serialized "prop" extra together with "using" and
 * "usingid", which name the item now equipped. init fills the image, an optional VIP badge, an
 * optional preview, the name and the description. Category 4 props show their validity and an
 * action button; any other category shows the owned count and hides the button. When the prop is
 * not the one in use, the button sends request 10084, first asking for confirmation if another
 * item is named as equipped. The reply returns through refresh, which clears the submitting flag
 * and marks the button as in use on success.
 */
package com.alsania.ui;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.config2.ConfigManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 
 * 描述：我的道具详情
 * 
 *
 */

public class MyPropDetialActivity extends BaseActivity{
	
	private PropInfo prop;
	/** 图片加载器 */
	private ImageLoader imageLoader;
	private ImageView iconView;
	private ImageView vipView;
	private ImageView previewView;
	private TextView nameText;
	private TextView valueText;
	private TextView descText;
	private Button actionButton;
	/**
	 * Blocks repeat submissions; refresh clears it at its start, before checking the result.
	 */
	private boolean submitting;
	/** 当前正在装备的 */
	private String usingName;
	/** 当前正在装备的id */
	private int usingId;
	
	/**
	 * 提交使用特权请求
	 */
	private void sendTransferRequest() {
		// The logged-in user id goes into both "uid" and "fuid", so the prop is applied to the
		// user's own account.
		if (!submitting) {
			submitting = true;
			LoginResultInfo  info=AppPrefs.loadLoginInfo(getApplicationContext());
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("admin_pid", prop.getAdmin_pid());
			params.put("uid", info.getUserId());
			params.put("fuid", info.getUserId());
			TaskRequest task = new TaskRequest(
					10084, params);
			// The reply is routed to refresh under request code 10084.
			addTask(task, this);
			// The progress dialog stays up until refresh dismisses it.
			Utils.showProgress(this);
		}
	}
	/**
	 * Only the positive button sends the request; cancel closes the dialog and sends nothing.
	 */
	private void showConfirmDialog(String msg) {
		new AlertDialog.Builder(this).setMessage((msg))
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendTransferRequest();
					}
				}).setNegativeButton(R.string.button_cancel, null).create()
				.show();
	}
	 @Override
	public void init() {
	((TextView)findViewById(R.id.navigation_title)).setText(R.string.privilege_detail_title);
	Button backButton = (Button) findViewById(R.id.back_button);
	backButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	iconView = (ImageView) findViewById(R.id.iv_propPhoto);
	imageLoader.displayImage(prop.getImage(), iconView);
	vipView = (ImageView) findViewById(R.id.iv_vip);
	// VIP level 0 leaves the badge view empty.
	if (prop.getVip_level() != 0) {
		imageLoader.displayImage(ConfigManager.getInstance()
				.getVipIconUrl(prop.getVip_level(), 0), vipView);
	}
	previewView = (ImageView) findViewById(R.id.iv_preview);
	// TextUtils.isEmpty treats null and "" alike, so either value hides the preview.
	if (!TextUtils.isEmpty(prop.getPreview_image())){
		imageLoader.displayImage(prop.getPreview_image(), previewView);
	}else{
		previewView.setVisibility(View.GONE);
	}
	nameText = (TextView) findViewById(R.id.tv_name);
	nameText.setText(prop.getName());
	valueText = (TextView) findViewById(R.id.tv_value);
	descText = (TextView) findViewById(R.id.tv_descr); 
	descText.setText(prop.getDescr());

	actionButton = (Button) findViewById(R.id.btn_prop);
	
	// Category 4 builds label + valid + unit + suffix; with valid 30 and unit "d" the text reads
	// label, "30d", then the suffix.
	if (prop.getCategory() == 4) {
		valueText.setText(getString(R.string.my_prop_detail_value)
				+ prop.getValid() + prop.getUnit()+ getString(R.string.privilege_func_validity2));
		actionButton.setVisibility(View.VISIBLE);
		// The prop already in use gets the in-use look and no click listener, so tapping it sends
		// nothing.
		if (usingId == prop.getAdmin_pid()){
			actionButton.setBackgroundResource(R.drawable.get_red_bag_btn_already_received);
			actionButton.setText(R.string.privilege_using);
		}else{
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirmation is asked only when an equipped item name is given, and that
					// name is shown in quotes in the question.
					if (usingName != null && !"".equals(usingName)){
						showConfirmDialog(getString(R.string.privilege_disable_using) + "\"" +usingName + "\"?");
					}else{
						sendTransferRequest();
					}
				}
			});
		}
	} else {
		// Other categories show the owned count followed by the pieces suffix, with no action.
		valueText.setText(getString(R.string.my_prop_detail_value) + prop.getOwn_num()+ getString(R.string.prop_pieces));
		actionButton.setVisibility(View.GONE);
	}
	 }
	/**
	 * 页面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prop_detial);
		// The "prop" extra is required, since init reads it without a null check.
		prop = (PropInfo) getIntent().getSerializableExtra("prop");
		usingName = getIntent().getStringExtra("using");
		// 0 when no "usingid" extra is given.
		usingId = getIntent().getIntExtra("usingid", 0);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		init();
	}
	/**
	 * 页面唤醒
	 */
	@Override
	public void onResume() {
		super.onResume();  
	}
	/**
	 * 页面停止(转入后台）
	 */
	@Override
	public void onStop() {
		super.onStop();

	}
	@Override
	public void refresh(Object... params) {
		// Flags and dialogs are reset before the null check so the user can retry after a failed
		// request.
		submitting = false;
		Utils.dismissProgress(this);
		DialogHelper.release(this);
		int requestCode = (Integer) params[0];
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		if (resultMap == null) {
			return;
		}
		int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
		String message = (String) resultMap.get(ApiConfig.messageKey);		
	if (requestCode == 10084) {		
			if (statusCode == 0) {
				// Success gives the button the same look init uses for a prop already in use.
				actionButton.setBackgroundResource(R.drawable.get_red_bag_btn_already_received);
				actionButton.setText(R.string.privilege_using);
			} 
   // The server message is toasted whatever the status code.
   Utils.toast(message); } }
}
