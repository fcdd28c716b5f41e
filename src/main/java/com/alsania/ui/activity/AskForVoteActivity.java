/*
 * Entry screen for asking others to vote: a header with two share buttons, and below it a
 * pull-to-refresh list of products that can be bought for the target user (extra "fuid") in the
 * activity (extra "aid"). Product loads (task 1008) and purchases (task 1010) both reply through
 * refresh(), which updates the list, the points balance in money and the header tip, and reloads
 * the list after every purchase reply. The Tencent share button reuses stored credentials or logs
 * in again before opening ExposureSelfActivity. The other share button hands control to a
 * ShareManager whose listener posts to handler. Whether the current user is the target decides the
 * share type and message text on each path.
 */
package com.alsania.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ExposureSelfActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import app.adapter2.ProductAdapter2;
import app.api.ApiConfig;
import app.config.RechargeHelper;
import app.config.ResourceConfig;
import media.MediaInfo2;
import app.garvorio.ShareListener;
import app.garvorio.ShareManager;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.ProfileConstants;

/*
 * 拉票入口页面
 */
public class AskForVoteActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	public int startIndex = 0;// 起始记录编号
	public int pageSize = 20;
	/**
	 * Points balance from the latest successful product load, shown in pointsText by updateView.
	 */
	public int money = 0;
	public List<ProductInfo> products;
	public ProductAdapter2 productAdapter;
	public PullToRefreshView refreshView;
	public ListView productList;
	public View headerView;
	public TextView pointsText;
	public RelativeLayout voteLayout;
	public RelativeLayout shareLayout;
	public TextView firstTipText;
	public TextView secondTipText;
	public TextView thirdTipText;
	public Button backButton;
	public TextView titleView;
	public boolean loading = false;
	public Tencent tencent;
	public LoginResultInfo loginResult;
	public int targetUserId = 0;
	public String nickname;
	public String picUrl;
	public String activityName;
	public int selectedIndex = -1;
	public int activityId = 0;

	public ShareManager shareHelper;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				shareExposure();
			}
		};
	};
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.activity_new_gift_lable_button:
				AskForVoteActivity.this.finish();
				break;
			case R.id.ask_for_vote_share_button:
				shareViaQq();
				break;
			case R.id.ask_for_vote_wx_share_button:
				// A new ShareManager is built on every tap and kept in shareHelper so that
				// onActivityResult can forward results to it.
				shareHelper = new ShareManager(3, AskForVoteActivity.this);
				// When the share target reports itself unavailable, nothing else happens and no
				// listener is set.
				if (shareHelper.isAvailable(AskForVoteActivity.this) == false) {
					return;
				}
				shareHelper.setShareListener(new ShareListener() {

					@Override
					public void onStart(String title, String text) {
						android.os.Message message = new android.os.Message();
						message.what = 1;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(String success) {

					}

					@Override
					public void onShareError(MediaInfo2 mediaInfo) {
						android.os.Message message = new android.os.Message();
						message.what = 0;
						handler.sendMessage(message);
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onCancel() {
						android.os.Message message = new android.os.Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				});
				// Starts the manager's login; how the flow ends is reported only through the
				// listener set above.
				shareHelper.login();
				break;
			}

		}

	};

	/**
	 * Reads the stored third-party credentials for slot 2. When the id or token is empty or the
	 * stored expiry in milliseconds has passed, it logs out and logs in again through Tencent, and
	 * the new credentials are saved in the listener. Otherwise it opens ExposureSelfActivity
	 * straight away with the stored token. Both paths send type 6 and a random vote message when
	 * the current user is the target, and type 5 and the photo message otherwise.
	 */
	public final void shareViaQq() {
		HashMap<Object, Object> data = LoginPrefs.getInstance()
				.getCredentials(2);
		String openId = (String) data.get("account");
		String t = (String) data.get("accesstoken");
		String expiretime = (String) data.get("expiretime");// 过期时间
		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(t)
				|| (Long.parseLong(expiretime) <= System.currentTimeMillis())) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError error) {
					Utils.showGlobalToast(R.string.exposure_self_failed);
				}

				@Override
				public void onComplete(Object response) {
					JSONObject vals = (JSONObject) response;
					String openId = vals.optString("openid");
					String token = vals.optString("access_token");
					long expires_time = vals.optLong("expires_in");
					// expires_in is in seconds and is turned into an absolute time in
					// milliseconds. Example: 3600 gives now + 3,600,000, and that is the value the
					// next shareViaQq call compares against the current time.
					long endTime = System.currentTimeMillis()
							+ expires_time * 1000L;
					if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)
							|| (endTime <= System.currentTimeMillis())) {
						Utils.showGlobalToast(R.string.exposure_self_failed);
						return;
					}
					// Stored as a string because the check at the top of shareViaQq reads the
					// expiry back with Long.parseLong.
					LoginPrefs.getInstance().saveThirdPartyCredentials(
							2, openId, token,
							String.valueOf(endTime));
					Intent intent = new Intent();
					intent.setClass(AskForVoteActivity.this,
							ExposureSelfActivity.class);
					// nextInt(4) gives 0 to 3, so ACTIVITY_VOTE_MESSAGES must have at least four
					// entries.
					int index = new Random().nextInt(4);
					if (loginResult.getUserId() == targetUserId) {
						intent.putExtra("type", 6);
						intent.putExtra("content", String.format(
								ProfileConstants.ACTIVITY_VOTE_MESSAGES[index],
								loginResult.getUserName()));
					} else {
						intent.putExtra("type", 5);
						intent.putExtra("content", String
								.format(ProfileConstants.VOTE_PHOTO_MESSAGE,
										loginResult.getUserName(), activityName,
										nickname));
					}
					intent.putExtra("token", token);
					intent.putExtra("openid", openId);
					intent.putExtra("picurl", picUrl);
					startActivity(intent);
				}

				@Override
				public void onWarning(int arg0) {
				}

				@Override
				public void onCancel() {
					Utils.showGlobalToast(R.string.login_cancel);
				}
			};
			// The old session is logged out before login so the login prompt is shown again and
			// fresh credentials are returned.
			tencent.logout(this);
			tencent.login(
					this,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,add_t,add_pic_t,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					listener);
		} else {
			Intent intent = new Intent();
			intent.setClass(AskForVoteActivity.this, ExposureSelfActivity.class);
			int index = new Random().nextInt(4);
			if (loginResult.getUserId() == targetUserId) {
				intent.putExtra("type", 6);
				intent.putExtra("content", String.format(
						ProfileConstants.ACTIVITY_VOTE_MESSAGES[index],
						loginResult.getUserName()));
			} else {
				intent.putExtra("type", 5);
				intent.putExtra("content", String.format(
						ProfileConstants.VOTE_PHOTO_MESSAGE,
						loginResult.getUserName(), activityName, nickname));
			}
			intent.putExtra("token", t);
			intent.putExtra("openid", openId);
			intent.putExtra("picurl", picUrl);
			startActivity(intent);
		}
	}

	/**
	 * 购买选中的商品
	 */
	public void purchaseProduct(int index) {
		this.selectedIndex = index;
		// The progress dialog shown here is dismissed at the top of refresh() when the purchase
		// reply arrives.
		Utils.showProgressDialog(this);
		ProductInfo product = products.get(index);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("pid", product.getProductId());
		params.put("actid", activityId);
		params.put("fuid", targetUserId);
		// Task 1010 buys the product in the given activity on behalf of targetUserId, the user
		// being voted for.
		addTask((new TaskRequest(1010, params)), this);
	}

	public final void updateView() {
		refreshView.resetHeader();
		// The third tip is shown only while there are products to buy.
		if (products.size() > 0) {
			thirdTipText.setVisibility(View.VISIBLE);
		} else {
			thirdTipText.setVisibility(View.GONE);
		}
		pointsText.setText(getResources().getString(R.string.pocket_points)
				+ money);
		productAdapter.notifyDataSetChanged();
	}

	public void addTask(TaskRequest request, Context context) {
		super.addTask(request, context);
	}

	public class ProductItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Position 0 is the header view added in init, so only real product rows ask for
			// confirmation, and position-1 below is the index into products.
			if (position > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AskForVoteActivity.this);
				builder.setTitle(R.string.purchase_confirm_title);
				builder.setMessage(R.string.votes_purchase_confirm);
				builder.setPositiveButton(R.string.purchase_confirm_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AskForVoteActivity.this
										.purchaseProduct(position-1);
							}
						});
				builder.setNegativeButton(R.string.dialog_btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
		}
	}

	public final void loadProducts() {
		// Only one product load runs at a time. A pull that comes while one is loading resets
		// startIndex but sends no new request.
		if (loading)
			return;
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", "LAR");
		params.put("startindex", startIndex);
		params.put("recordnum", this.pageSize);
		addTask((new TaskRequest(1008, params)), this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Offset 0 makes refresh() replace the product list instead of appending to it.
		startIndex = 0;
		loadProducts();
	}

	@Override
	public void init() {
		this.backButton = (Button) this
				.findViewById(R.id.activity_new_gift_lable_button);
		this.titleView = (TextView) this
				.findViewById(R.id.activity_new_gift_title_label);
		this.backButton.setOnClickListener(clickListener);
		this.titleView.setText(R.string.ask_for_vote);
		pointsText = (TextView) this
				.findViewById(R.id.activity_new_gift_pocket_points_label);
		pointsText.setText(getResources().getString(R.string.pocket_points));
		headerView = LayoutInflater.from(this).inflate(
				R.layout.ask_for_vote_header, null);
		voteLayout = (RelativeLayout) headerView
				.findViewById(R.id.ask_for_vote_wx_share_button);
		shareLayout = (RelativeLayout) headerView
				.findViewById(R.id.ask_for_vote_share_button);
		voteLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		firstTipText = (TextView) headerView
				.findViewById(R.id.ask_for_vote_first_tip);
		secondTipText = (TextView) headerView
				.findViewById(R.id.ask_for_vote_second_tip);
		thirdTipText = (TextView) headerView
				.findViewById(R.id.ask_for_vote_third_tip);
		firstTipText.setText(R.string.ask_for_vote_tip_1);
		secondTipText.setText(R.string.ask_for_vote_tip_2);
		thirdTipText.setText(R.string.ask_for_vote_tip_3);
		this.productList = (ListView) this
				.findViewById(R.id.activity_new_gift_product);
		// The header must be added before setAdapter for this ListView; it shifts every product
		// row down by one position.
		this.productList.addHeaderView(headerView);
		this.products = new ArrayList<ProductInfo>();
		this.refreshView = (PullToRefreshView) this
				.findViewById(R.id.activity_new_gift_refresh_view);
		this.refreshView.setOnHeaderRefreshListener(this);
		this.productAdapter = new ProductAdapter2(this,
				this.products);
		this.productList.setAdapter(productAdapter);
		this.productList.setOnItemClickListener(new ProductItemClickListener());
		// Starts the first product load; the same call is used again after purchases and in
		// onRestart.
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		this.setContentView(R.layout.activity_new_gift);
		// loginResult supplies the user id compared with targetUserId and the user name put into
		// the share messages.
		loginResult = AppPrefs.loadLoginInfo(this);
		Bundle extras = getIntent().getExtras();
		// Each extra is optional; any that is missing keeps its field default of 0 or null.
		if (extras != null && extras.containsKey("fuid"))
			targetUserId = extras.getInt("fuid");
		if (extras != null && extras.containsKey("aid"))
			activityId = extras.getInt("aid");
		if (extras != null && extras.containsKey("aname"))
			activityName = extras.getString("aname");
		if (extras != null && extras.containsKey("nickname"))
			nickname = extras.getString("nickname");
		if (extras != null && extras.containsKey("picurl"))
			picUrl = extras.getString("picurl");
		this.init();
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
	@SuppressWarnings("unchecked")
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
		// Cleared for both task ids, so the product loader can run again after any reply.
		loading = false;
		int action = (Integer) params[0];
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		if (data != null) {
			if (action == 1008) {
				int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
				String message = (String) data.get(ApiConfig.messageKey);
				if (statusCode == ApiConfig.errorCodeC) {
					money = (Integer) data.get("money");
					// A reply for offset 0 replaces the list; later offsets would append, and
					// startIndex moves on by the number of records received.
					if (startIndex == 0)
						products.clear();
					List<ProductInfo> result = (List<ProductInfo>) data
							.get("products");
					if (result != null) {
						products.addAll(result);
						startIndex += result.size();
					}
				} else {
					Utils.showToast(
							this, message);
				}
			} else if (action == 1010) {
				int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
				String message = (String) data.get(ApiConfig.messageKey);
				// The product list and points are reloaded after every purchase reply, whatever
				// its status, so money shows the balance after the attempt.
				refreshView.startHeaderRefresh();
				if (ApiConfig.errorCodeC == statusCode) {
					Utils.showToastRes(this,
							R.string.buy_votes_success);
				} else if (statusCode == -300) {
					showRechargeDialog();
				} else {
					Utils.showToast(
							this, message);
				}
			}
		}
		// Runs for every reply, null data included, so the header animation always stops.
		updateView();
		DialogHelper.onTaskComplete(this);
	}

	public final void showRechargeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.make_sure_recharge);
		builder.setNegativeButton(R.string.dialog_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		builder.setPositiveButton(R.string.dialog_btn_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Recharge either opens the H5 flow through RechargeHelper or the native
						// ProductsActivity, as ResourceConfig chooses.
						if (ResourceConfig.isRechargeUseH5()) {// 是否使用H5充值页面
							RechargeHelper.startRechargeDefault(AskForVoteActivity.this);
						} else {
							Intent intent = new Intent();
							intent.setClass(AskForVoteActivity.this,
									ProductsActivity.class);
							startActivity(intent);
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads products and points each time the screen comes back after being stopped, so a
		// balance changed in another screen is shown.
		refreshView.startHeaderRefresh();
	}

	/**
	 * Opens ExposureSelfActivity without a token. The type is 3 with a random vote message when
	 * the current user is the target, and 2 with the photo message otherwise, unlike the 6 and 5
	 * used by shareViaQq.
	 */
	public final void shareExposure() {
		Intent intent = new Intent();
		intent.setClass(AskForVoteActivity.this, ExposureSelfActivity.class);
		intent.putExtra("picurl", picUrl);
		int index = new Random().nextInt(4);
		if (loginResult.getUserId() == targetUserId) {
			intent.putExtra("type", 3);
			intent.putExtra("content", String.format(
					ProfileConstants.ACTIVITY_VOTE_MESSAGES[index],
					loginResult.getUserName()));
		} else {
			intent.putExtra("type", 2);
			intent.putExtra("content", String.format(
					ProfileConstants.VOTE_PHOTO_MESSAGE,
					loginResult.getUserName(), activityName, nickname));
		}
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Login results are passed to the Tencent SDK with an empty listener; the login outcome
		// itself is handled by the listener given to tencent.login in shareViaQq.
		Tencent.onActivityResultData(request, response, data,
				new IUiListener() {

					@Override
					public void onError(UiError error) {
					}

					@Override
					public void onComplete(Object response) {
					}

					@Override
					public void onWarning(int arg0) {
					}

					@Override
					public void onCancel() {
					}
				});
		// only set once the WeChat share button has been tapped
		if (shareHelper != null) {
			shareHelper.dispatchActivityResult(request, response, data);
		}
	}
}
