/*
 * Runs a purchase through the Unipay plugin API. On creation it asks the server for the recharge
 * list (task 10075) and shows it as a picker dialog. An order request (task 100132 or 100134)
 * returns an order id and an optional test flag, and startPayment then passes the purchase to the
 * bound payment service. Every server reply arrives in refresh, which switches on the task id and
 * then removes this activity's task. The service is bound in onStart and unbound in onStop; for
 * login type 2, onStop also reports a pending payment (task 100133), and that reply finishes the
 * activity.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeValue;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.utils.AccountManager;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

public class QQPayActivity extends BaseActivity {
	List rechargeList;
	Handler handler = new PayHandler(this);
	AccountManager accountManager;
	/**
	 * Set from the optional istest value in an order reply; startPayment picks the sandbox only
	 * when it is 1.
	 */
	private int testFlag = -1;
	/**
	 * Filled only from a task 100134 reply and passed to SaveGoods; it stays empty unless that
	 * reply carried url_params.
	 */
	private String urlParams = "";
	private Button actionButton;
	private LinearLayout contentLayout;
	private int category;

	private String openId;
	private String payToken;
	private String platform = "";
	private String pfKey = "";
	private String sessionId = "";
	private String sessionType = "";
	private String openKey;
	private String orderId;
	/**
	 * Quantity string passed to both payment calls; nothing here changes it.
	 */
	private String payNum = "1";
	private String saveScene = "";
	private int roomId;// 房间ID

	private byte[] iconBytes = null;
	private int iconResId = 0;
	private UnipayPlugAPI payApi = null;

	/**
	 * True once a payment call returned without a RemoteException; onStop reports it once for
	 * login type 2 and then clears it.
	 */
	boolean payPending = false;
	String[] itemTexts;
	private String title;
	private int type;
	int productId;
	/**
	 * Sent as a decimal string to SaveGameCoinsWithNum (6 becomes "6") and as amt in the result
	 * report.
	 */
	int amount;
	int payCount;
	TextView tipView;

	/**
	 * Extras are read before init because init puts title on the title view; type defaults to 119
	 * and category to 1, and category 1 selects the money labels in the recharge dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 119);
		category = getIntent().getIntExtra("category", 1);
		roomId = getIntent().getIntExtra("roomid", 0);
		init();
		loadRechargeList();
	}

	/**
	 * Created when the object is constructed, so it already exists when onStart registers it with
	 * each new UnipayPlugAPI.
	 */
	IUnipayServiceCallBack.Stub payCallBack = new PayCallBack(this);

	/**
	 * All four clickable views share clickListener, so any per-view behaviour has to live there.
	 */
	@Override
	public void init() {
		accountManager = AccountManager.getInstance();
		TextView titleView = (TextView) findViewById(R.id.title);
		Button backButton = (Button) findViewById(R.id.ac_back_btn);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		titleView.setText(title);
		backButton.setOnClickListener(clickListener);

		actionButton = (Button) findViewById(R.id.action_btn);
		actionButton.setBackgroundDrawable(null);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.pay_by_qq);
		actionButton.setOnClickListener(clickListener);

		contentLayout = (LinearLayout) findViewById(R.id.action_layout);
		contentLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.action_tip_icon).setOnClickListener(clickListener);
		tipView = (TextView) findViewById(R.id.action_tip);
		tipView.setOnClickListener(clickListener);
	}

	/**
	 * Drops the recharge list and its labels when the activity ends.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rechargeList != null) {
			rechargeList.clear();
			rechargeList = null;
		}
		itemTexts = null;
	}

	/**
	 * Set when an order request is sent; cleared only when the order reply fails or the payment
	 * call throws.
	 */
	boolean paying = false;

	/**
	 * Needs payApi from onStart and orderId from an order reply. Login type 2 sends the stored
	 * openid, pay_token, pf and pfkey through SaveGameCoinsWithNum for amount. Any other login
	 * type switches to the guest offer and fixed session values, then calls SaveGoods with the
	 * order id and urlParams.
	 */
	private void startPayment() {
		// Default item icon
		int defaultIconId = R.drawable.logo72;
		iconResId = defaultIconId;
		/*** 设置沙箱和现网环境 **/
		if (testFlag == 1) {
			payApi.setEnv("test");
		} else {
			payApi.setEnv("release");
		}
		payApi.setOfferId("QQ_USER_OFFER_ID");
		/*** 设置输出日志 **/
		payApi.setLogEnable(false);
		// The icon resource is encoded as a full-quality PNG because both payment calls take the
		// icon as bytes.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				iconResId);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		iconBytes = stream.toByteArray();
		saveScene = "common";
		try {
			if (accountManager.getLoginType() == 2) {
				openId = (String) accountManager.getLoginInfo().get("openid");
				payToken = (String) accountManager.getLoginInfo().get(
						"pay_token");
				platform = (String) accountManager.getLoginInfo().get("pf");
				openKey = (String) accountManager.getLoginInfo().get("openkey");
				pfKey = (String) accountManager.getLoginInfo().get("pfkey");
				sessionId = "openid";
				sessionType = "kp_actoken";
				// sessionId and sessionType are fixed strings here; the openid itself goes in the
				// first argument.
				payApi.SaveGameCoinsWithNum(openId, payToken, sessionId,
						sessionType,
						payNum,
						platform,
						pfKey,
						saveScene,
						amount + "",
						false,
						iconBytes);
			} else {
				// Replaces the offer id set above before SaveGoods, and the icon is encoded again
				// from the same resource.
				payApi.setOfferId("GUEST_OFFER_ID");
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iconResId);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] icon = baos.toByteArray();
				iconBytes = icon;
				platform = "desktop_m_guest-2001-android-2011-0661";
				pfKey = "pfkey";
				sessionId = "hy_gameid";
				sessionType = "st_dummy";
				payApi.SaveGoods(
						orderId,
						"openkey",
						sessionId,
						sessionType,
						payNum,
						platform,
						pfKey,
						urlParams,
						icon,
						"");
			}
			// Reached only when the service call returned, so onStop can rely on this flag to
			// report the order.
			payPending = true;
		} catch (RemoteException e) {
			// On a remote failure both flags are cleared, so onStop reports nothing and paying
			// does not stay set.
			payPending = false;
			paying = false;
			e.printStackTrace();
		}
	}

	/**
	 * Sends task 100133 with the stored order, session and login values plus retCode; onStop
	 * passes 0. The progress dialog shown here is dismissed when the 100133 reply reaches refresh,
	 * which then finishes the activity.
	 */
	final void reportResult(int type) {
		final int taskId = 100133;
		Utils.showProgressDialog(this);
		RequestTask rt = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", UserInfoManager.getUserInfo(this).getUserId());
		params.put("retcode", retCode);
		params.put("orderid", orderId);
		params.put("sessionId", sessionId);
		params.put("sessionType", sessionType);
		params.put("openid", openId);
		params.put("openkey", openKey);
		params.put("product_id", productId);
		params.put("pf", platform);
		params.put("pfkey", pfKey);
		params.put("paytoken", payToken);
		params.put("amt", amount);
		// Here type is the parameter, which shadows the field that the order requests send.
		params.put("flag", type);
		// Login type 2 is sent as Isqquser 1, every other type as 0.
		if (AccountManager.getInstance().getLoginType() == 2) {
			params.put("Isqquser", 1);
		} else {
			params.put("Isqquser", 0);
		}
		rt = new RequestTask(taskId, params);
		addTask(rt, this);
	}

	private void loadRechargeList() {
		final int taskId = 10075;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", type);
		params.put("category", category);
		RequestTask rt = new RequestTask(taskId, params);
		addTask(rt, this);
	}

	/**
	 * Task 100132 carries type, productId and roomId; its reply supplies the order id that
	 * startPayment needs.
	 */
	final void requestOrder() {
		final int taskId = 100132;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", type);
		params.put("product_id", productId);
		params.put("roomid", roomId);
		RequestTask rt = new RequestTask(taskId, params);
		addTask(rt, this);
		paying = true;
	}

	/**
	 * Works like requestOrder, but task 100134 sends the account name of the current login type as
	 * openid and no room id, and its reply may add url_params.
	 */
	final void requestUrlOrder() {
		final int taskId = 100134;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", type);
		params.put("openid", (String) accountManager.getAccountInfo(
				accountManager.getLoginType()).get("account"));
		params.put("product_id", productId);
		RequestTask rt = new RequestTask(taskId, params);
		addTask(rt, this);
		paying = true;
	}

	View.OnClickListener clickListener = new PayClickListener(this);
	/**
	 * Sent as retcode in the result report; it holds -100 until something assigns it.
	 */
	int retCode = -100;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// A new API object is created and bound on every start to match the unbind in onStop, so
		// startPayment has to run while the activity is started.
		payApi = new UnipayPlugAPI(QQPayActivity.this);
		payApi.setCallBack(payCallBack);
		payApi.bindUnipayService();
		super.onStart();
	}

	@Override
	protected void onStop() {
		payApi.unbindUnipayService();
		// Only login type 2 payments are reported here; for other login types payPending stays
		// set.
		if (accountManager.getLoginType() == 2
				&& payPending) {
			reportResult(0);
			payPending = false;
		}
		super.onStop();
	}

	@Override
	public void refresh(Object... obj) {
		// obj[0] is the task id and obj[1] the reply map; a null map skips the switch, but the
		// task is still removed at the end.
		int key = (Integer) obj[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) obj[1];
		if (result != null) {
			int resultCode = (Integer) result.get(NetKeys.RESULT_CODE);
			String retString = (String) result.get(NetKeys.RESULT_MESSAGE);
			switch (key) {
			case 10075:
				if (resultCode == NetKeys.RESULT_SUCCESS) {
					rechargeList = (List) result.get("recharge_list");
					if (rechargeList != null && rechargeList.size() > 0) {

						// The first item becomes the default product.
						productId = ((RechargeValue) rechargeList.get(0))
								.getProduct_id();
						itemTexts = new String[rechargeList.size()];
						for (int i = 0; i < rechargeList.size(); i++) {
							RechargeValue ri = (RechargeValue) rechargeList
									.get(i);
							// Example: money 6 and gold 60 give "6" plus the money string plus
							// "60" plus the hebi string; other categories use the amount and yuan
							// strings.
							if (category==1) {
								itemTexts[i] = ri.getMoney()
										+ getString(R.string.money)
										+ ri.getGold()
										+ getString(R.string.hebi);
							} else {
								itemTexts[i] = ri.getMoney()
										+ getString(R.string.amount)
										+ ri.getGold()
										+ getString(R.string.yuan);
							}
						}

					}
					// Checked outside the list branch, so an empty list shows a dialog only if
					// labels remain from an earlier load.
					if (itemTexts != null && itemTexts.length > 0) {
						new AlertDialog.Builder(QQPayActivity.this)
								.setCancelable(true)
								.setItems(itemTexts, new RechargeItemClickListener(this))
								.show();
					}
				} else {
					Utils.showToast(QQPayActivity.this, retString);
				}
				break;
			case 100132:
				if (resultCode == NetKeys.RESULT_SUCCESS) {
					// istest is optional; without it testFlag keeps its previous value.
					if(result.containsKey("istest")) testFlag = (Integer) result.get("istest");
					orderId = (String) result.get("orderid");
					startPayment();
				}else{
					paying = false;
					Utils.showToast(this, retString);
				}
				break;
			case 100133:
				Utils.dismissProgressDialog(this);
				if (resultCode == NetKeys.RESULT_SUCCESS) {
					Utils.showToast(this, getString(R.string.util_pay_success));
				} else if (resultCode != -1011) {
					Utils.showToast(this, retString);
				}
				finish();
				break;
			case 100134:
				if (resultCode == NetKeys.RESULT_SUCCESS) {
					if(result.containsKey("istest")) testFlag = (Integer) result.get("istest");
					if(result.containsKey("url_params"))urlParams = (String) result.get("url_params");
					orderId = (String) result.get("orderid");
					startPayment();

				}else{
					paying = false;
					Utils.showToast(this, retString);
				}
				break;
			}
		}
		// Removed for every reply, whether or not it was handled.
		TaskManager.removeTask(this);
	}

}
