/*
 * Shows a list of numbers passed in with the intent and lets the owner renew them or take them
 * into and out of use. The user counts as the owner, and the adapter gets isOwner as 1, only when
 * the id extra equals the logged-in user's id. One ButtonClickListener serves the back button and
 * every row button; each row button carries its PrettyNumberInfo in its view tag. A renewal posts
 * after a confirm dialog and reloads the list from the server on success, while a change posts and
 * redraws the list from the reply. Status codes -300 and -310 from either path open the recharge
 * prompt, and finish always returns RESULT_OK to the caller.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PrettyNumberInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;
import app.adapter2.PrettyNumberAdapter;
import app.config.RechargeHelper;
import app.config.ResourceConfig;
import http.HttpClient2;
import app.show.overlay.InviteDialogHelper;
import app.util2.AppPrefs;
import network.BaseResponse;
import network.ResponseSubscriber;

public class LuckNumMoreActivity extends BaseActivity {
	private TextView titleText;
	private Button backButton;
    private ButtonClickListener clickListener;
    private LinearLayout emptyContainer;
    private TextView emptyText;
	private PrettyNumberAdapter adapter;
	private ListView listView;
	/**
	 * The empty list is replaced in onCreate by the intent's "list" extra, which can be null; init
	 * handles both null and empty.
	 */
	private ArrayList<PrettyNumberInfo> numbers = new ArrayList<PrettyNumberInfo>();
	LoginResultInfo loginInfo;
	private int userId;
	/**
	 * Passed to PrettyNumberAdapter as 1 for the owner and 0 for anyone else.
	 */
	private int isOwner = 0;
	private ImageLoader imageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_number);
		setLightMode();
		Intent intent = getIntent();
		numbers = intent.getParcelableArrayListExtra("list");
		// Defaults to 0 when the extra is missing; the requests send this id as uid and use it in
		// the list URL.
		userId = intent.getIntExtra("id",0);
		imageLoader = ImageLoader.getInstance(this);
		loginInfo = AppPrefs.loadLoginInfo(this);
		clickListener = new ButtonClickListener();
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
	public void init() {
		backButton = (Button)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("靓号");
		titleText.setSelected(true);
		backButton.setOnClickListener(clickListener);
		
		findViewById(R.id.unlight_title_layout).setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.lucknum_listView);
		emptyContainer = (LinearLayout) findViewById(R.id.ll_luck_num_empty);
		emptyText = (TextView) findViewById(R.id.tv_luck_num_empty);
		// Compared to the logged-in id, so viewing someone else's list leaves isOwner at 0.
		if(userId == loginInfo.getUserId()){
			isOwner = 1;
		}
		// When there are no numbers the adapter is never created and the empty message text is
		// shown instead.
		if (numbers == null || numbers.size() == 0) {
			emptyContainer.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.noluck_tip);
		} else {
			adapter = new PrettyNumberAdapter(this,isOwner,clickListener);
			listView.setAdapter(adapter);
			adapter.setData(numbers);
		}
	}
	
	@Override
	public void finish() {
		// The result is set just before finishing, so every way out, including the back button,
		// reports RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Handles the back button and the list item buttons: PrettyNumberAdapter's extra button renews
	 * a number, its action button takes it into or out of use.
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tv_renew_number:
			case R.id.iv_renew_number:
			case R.id.left_pretty_extra:
			case R.id.right_pretty_extra:
				// When the invite helper shows its dialog, it returns true and the renew prompt is
				// skipped.
				if(InviteDialogHelper.showDialogIfNeeded(LuckNumMoreActivity.this)){
					return;
				}
				// The tag must hold the row's PrettyNumberInfo; the adapter sets it on these
				// views.
				PrettyNumberInfo info = (PrettyNumberInfo) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(LuckNumMoreActivity.this);
				builder.setMessage("确认续费靓号"+info.getName()+"?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// isFastClick drops a second confirm tap that follows too soon, so one
						// renewal is posted per tap.
						if(Utils.isFastClick())return;
						requestRenew(info);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    if(Utils.isFastClick())return;
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
				break;
				case R.id.right_layout://更改列表
				case R.id.changelist_tv:
				case R.id.left_pretty_action_button:
				case R.id.right_pretty_action_button:{
					// The number is sent with its current status, as stored in the tag.
					PrettyNumberInfo info1 = (PrettyNumberInfo) v.getTag();
					requestChange(info1);
					break;
				}
			default:
				break;
			}
		}
	}
	
	private void requestRenew(PrettyNumberInfo info){
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid",userId);
		params.put("adminPropId",info.getAdminPropId());
		// The format string has no placeholder, so userId does not appear in this path.
		final String url = String.format("v2/users/prettynumber/renew",userId);
		HttpClient2.post(url,params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
				// On success the list is fetched again, and the message is still shown as a toast;
				// -300 or -310 shows the recharge dialog instead of a toast.
				if(statusCode == 0){
					loadNumbers();
				}
				if (statusCode == -300 || statusCode == -310) {
					showRechargeAlert(msg);
				} else {
					ToastUtils.showShort(msg);
				}
			}
		});
	}

	/**
	 * Prompts the user to recharge.
	 */
    private void showRechargeAlert(final String msg) {
		// isActivityAlive stops the dialog when the activity is finishing or destroyed, which can
		// be true by the time a network reply arrives.
		if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.recharge_tip);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int with) {
                            if (Utils.isFastClick())
				return ;
				// ResourceConfig decides between RechargeHelper's default flow and the
				// ProductsActivity screen.
				if(ResourceConfig.isRechargeUseH5()){
					RechargeHelper.startRechargeDefault(LuckNumMoreActivity.this);
				}else{
					Intent intent = new Intent(LuckNumMoreActivity.this,ProductsActivity.class);
					startActivity(intent);
				}
                        }
                    });
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

	

	/**
	 * Fetches this user's numbers by id and passes the "entities" list to the existing adapter.
	 */
	public void loadNumbers() {
		HashMap<String, Object> params = new HashMap<>();
		final String url = String.format("v2/users/prettynumber/%d",userId);
		HttpClient2.get(url,params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
				if(statusCode == 0){
					numbers = response.parseList(PrettyNumberInfo.class, "entities");
					adapter.setData(numbers);
				} else {
					ToastUtils.showShort(msg);
				}
			}
		});
	}
	
	
	//更改后回改到新的列表页
	private void requestChange(PrettyNumberInfo info){
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid",userId);
		params.put("adminPropId",info.getAdminPropId());
		params.put("status",info.getStatus());
		final String url = String.format("v2/users/prettynumber/change",userId);
		HttpClient2.post(url,params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int statusCode, String msg, BaseResponse response) {
				if(statusCode == 0){
					// The reply's "entities" list replaces numbers; a new adapter is built, so the
					// rows are drawn fresh from the new list.
					numbers = response.parseList(PrettyNumberInfo.class, "entities");
					if(numbers != null &&numbers.size()!= 0 ){
						adapter = new PrettyNumberAdapter(LuckNumMoreActivity.this,isOwner,clickListener);
						listView.setAdapter(adapter);
						adapter.setData(numbers);
					} else{
						// An empty reply removes the adapter and shows the same empty text that
						// init uses.
						listView.setAdapter(null);
						emptyContainer.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(R.string.noluck_tip);
					}
				}
				// The message is shown whether or not the change succeeded.
				ToastUtils.showShort(msg);
			}
		});
	}
	

	@Override
	public void refresh(Object... params) {
		int action = (Integer) params[0];
		HashMap<String, Object> param = (HashMap<String, Object>) params[1];
		// A null result map is ignored before any status is read.
		if(param == null){
			return;
		}
		int statusCode = (Integer) param.get(ApiConfig.statusCodeKey);
		String msg = (String) param.get(ApiConfig.messageKey);
		// Status 0 reloads the list; -300 and -310 open the recharge prompt with the server
		// message; any other status is only shown as a toast.
		switch (statusCode) {
		case 0:
			loadNumbers();
			Utils.toast(this, msg);
			break;
		case -300:
		case -310:
			showRechargeAlert(msg);
			break;
		default:
			Utils.toast(this, msg);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (LuckNumMoreActivity.this.handler == null) {
				return;
			}
			int action = msg.what;
			Object object = msg.obj;
			// msg.what becomes the action and msg.obj the result map; arg1 is passed as a third
			// value that refresh does not read.
			refresh(action,object,msg.arg1);
		}
	};

}
