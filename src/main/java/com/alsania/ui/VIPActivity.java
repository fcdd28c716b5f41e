/*
 * Shows the user's VIP status and the VIP packages on offer, and handles renewals, purchases and
 * Alipay payments for them. init builds a pull-to-refresh list with a header for the current
 * status and owned memberships. Each header refresh sends action 10078, and refresh() fills the
 * header and the list from the reply. Every server reply arrives in refresh() and is handled by
 * its action code: 10079 for a renewal, 10080 for a purchase outcome and 10076 for an Alipay
 * order. Alipay runs on a worker thread and reports back through payHandler, while the shared
 * isLoading flag stops overlapping list loads.
 */
package com.alsania.ui;

import app.api.ApiConfig;
import app.adapter2.VipDetailAdapter;
import app.config.ResourceConfig;
import app.config.RechargeHelper;
import app.config2.ConfigManager;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VIPActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	public Button backButton;
	public VipDetailAdapter adapter;
	public LinearLayout headerView;
	public ListView listView;
	public TextView currentDescView, infoView;
	public LinearLayout ownsContainer;
	public PullToRefreshView refreshView;
	public ImageLoader imageLoader;
	/**
	 * Set when a list load is sent and cleared at the start of every refresh() call, whatever the
	 * action, so a pull made while a load is pending sends nothing new.
	 */
	public boolean isLoading;
	public LoginResultInfo loginInfo;
	/**
	 * Backing list handed to the adapter in init; refresh() replaces its contents in place so the
	 * adapter keeps the same list object, and onDestroy nulls it.
	 */
	public List<VIPDetial> vipList = new ArrayList<VIPDetial>();
	public ConfigManager vipIconHelper;

	// for alipay
	public boolean isPaying;

	/**
	 * Receives the Alipay result that the pay thread started in refresh() posts; it is created
	 * with the activity, so the toasts and the dialog dismissal run on that thread rather than the
	 * pay thread.
	 */
	public Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String result = (String) msg.obj;
				switch (msg.what) {
				case 1:
					dismissProgress();
					// Parse resultStatus out of the Alipay result string
					int state = result.indexOf("resultStatus={");
					int endState = result.indexOf("};memo=");
					String resultStatus = result.substring(state + 14,
							endState).trim();
					// Success needs both the 9000 status and success="true" in the result; if
					// either is missing the failure toast is shown.
					boolean isSuccess = result.contains("success=\"true\"");
					if ("9000".equals(resultStatus) && isSuccess) {
						// 支付成功
						Utils.showToast(VIPActivity.this,
								getString(R.string.vip_pay_success_infos));
					} else {
						Utils.showToast(VIPActivity.this,
								getString(R.string.vip_pay_failed_infos));
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * dismiss progress when complete communication with server.
	 */
	public void dismissProgress() {
		try {
			// Nulling the field after dismissal lets both refresh() and payHandler call this
			// without closing the same dialog twice.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show the dialog offering to recharge
	 * 
	 * @param title
	 */
	public final void showBuyFailedDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.global_dlg_tip_infos));
		builder.setMessage(title);
		// The positive button opens the H5 recharge page when ResourceConfig enables it, otherwise
		// ProductsActivity; refresh() offers this dialog when action 10080 reports a failed
		// purchase.
		builder.setPositiveButton(getString(2131822365),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// to recharge activity
						if (ResourceConfig.isRechargeUseH5()) {
							RechargeHelper.startRechargeDefault(VIPActivity.this);
						} else {
							Intent intent = new Intent(getApplicationContext(),
									ProductsActivity.class);
							startActivity(intent);
						}
					}
				});
		builder.setNegativeButton(getString(R.string.global_action_cancel), null);
		builder.create().show();
		return;
	}

	/**
	 * show the purchase confirm dialog
	 * 
	 * @param title
	 * @param vid
	 */
	public final void showPurchaseConfirmDialog(String title, final int vid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.global_dlg_tip_infos));
		builder.setMessage(title);
		builder.setPositiveButton(getString(2131822365),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// request to buy
						HashMap<Object, Object> param = new HashMap<Object, Object>();
						param.put("vid", vid);
						// Sends renewal action 10079 for this VIP id; refresh() shows the server
						// message and reloads the page on status 0.
						addTask(new TaskRequest(10079, param),
								VIPActivity.this);
					}
				});
		builder.setNegativeButton(getString(R.string.global_action_cancel), null);
		builder.create().show();
		return;
	}

	/**
	 * show vip header info
	 * 
	 * @param map
	 */
	public final void showVipHeader(HashMap<Object, Object> map) {
		String currentDesc = (String) map.get("curr_desc");
		String info = (String) map.get("info");
		currentDescView.setText(currentDesc);
		infoView.setText(info);
		List<MineVIP> owns = (List<MineVIP>) map.get("owns");
		// The map must carry btn_show because it is unboxed to int; 1 shows a renew button on each
		// owned row, 2 hides it, and any other value leaves the button as the layout inflates it.
		final int type = (Integer) map.get("btn_show");
		// With no owned memberships the container is not cleared, so rows from an earlier load
		// remain.
		if (owns != null && owns.size() > 0) {
			ownsContainer.removeAllViews();
			int size = owns.size();
			for (int i = 0; i < size; i++) {
				View ownView = View
						.inflate(this, R.layout.list_item_owns, null);
				ImageView iconView = (ImageView) ownView
						.findViewById(R.id.iconImageView);
				TextView validView = (TextView) ownView
						.findViewById(R.id.validTextView);
				TextView isOpenView = (TextView) ownView
						.findViewById(R.id.renewTextView);
				// vipId and alertDes are final per-row copies so each row's listener confirms its
				// own membership, not the last row's.
				final int vipId = owns.get(i).getVip();
				imageLoader.displayImage(vipIconHelper.getVipIconUrl(vipId, 0),
						iconView);
				validView.setText(owns.get(i).getVdes());
				final String alertDes = owns.get(i).getAlert_des();
				if (type == 1) {
					// 显示按钮
					isOpenView.setVisibility(View.VISIBLE);
					isOpenView.setText(owns.get(i).getBtn_des());
					isOpenView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPurchaseConfirmDialog(alertDes, vipId);
						}
					});
				} else if (type == 2) {
					// 隐藏按钮
					isOpenView.setVisibility(View.GONE);
				}
				ownsContainer.addView(ownView);
			}
		}
	}

	/**
	 * show progress dialog
	 */
	public ProgressDialog progressDialog;

	/**
	 * The caller must keep the returned dialog, as refresh() does in progressDialog, so that
	 * dismissProgress can close it later.
	 */
	public ProgressDialog showProgressDialog(Context ctx, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public final void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(2131822501));
		builder.setMessage(message);
		builder.setNegativeButton(getString(2131822365),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!isLoading) {
			isLoading = true;
			HashMap<Object, Object> param = new HashMap<Object, Object>();
			// Reads gender from loginInfo, which init loads before startHeaderRefresh triggers
			// this method.
			param.put("gender", loginInfo.getGender());
			addTask(new TaskRequest(10078, param), this);
		}
	}

	@Override
	public void init() {
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		vipIconHelper = ConfigManager.getInstance();
		TextView title = (TextView) findViewById(R.id.navi_title_tv);
		title.setText(getString(R.string.vip_user));
		backButton = (Button) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_vip_list);
		// create header view
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.headview_vip, null);
		headerView.setVisibility(View.GONE);
		// The header is added before setAdapter and stays hidden until the first successful 10078
		// reply fills it.
		listView.addHeaderView(headerView);
		adapter = new VipDetailAdapter(this, vipList, null);
		listView.setAdapter(adapter);

		currentDescView = (TextView) headerView.findViewById(R.id.tv_curdes);
		infoView = (TextView) headerView.findViewById(R.id.tv_info);
		ownsContainer = (LinearLayout) headerView.findViewById(R.id.ll_owns);
		loginInfo = AppPrefs.loadLoginInfo(this);
		// Triggers onHeaderRefresh and the first load; it has to follow loadLoginInfo because that
		// request reads the gender.
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nchatvip);
		init();

	}

	@Override
	public void onDestroy() {
		if (vipList != null) {
			vipList.clear();
			vipList = null;
		}
		if (adapter != null) {
			adapter.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads when the user returns, for example from the recharge screen opened by
		// showBuyFailedDialog, so ownership and level are current.
		refreshView.startHeaderRefresh();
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
	public void refresh(Object... param) {
		// The loading flag and the pull header are reset before the null check, so a request that
		// returns no result still allows another pull.
		isLoading = false;
		refreshView.resetHeader();
		Utils.hideProgress(this);
		int action = (Integer) param[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) param[1];
		if (null == result)
			return;
		Integer status = (Integer) result.get(ApiConfig.statusCodeKey);
		String message = (String) result.get(ApiConfig.messageKey);
		switch (action) {
		case 10078:
			if (status == 0) {
				showVipHeader(result);

				List<VIPDetial> items = (List<VIPDetial>) result.get("vips");
				if (items != null) {
					// The list and the adapter's cachedViews are cleared together, and only when
					// the reply carries vips; a reply without them keeps the old rows.
					vipList.clear();
					adapter.cachedViews.clear();
					vipList.addAll(items);
				}

				headerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(this, message);
			}
			break;
		case 10079:
			Utils.showToast(this, message);
			if (status == 0) {
				refreshView.startHeaderRefresh();
			}
			break;
		case 10080:
			if (status == 0) {
				int ret = (Integer) result.get("type");
				String tip = (String) result.get("retmsg");
				int vip = (Integer) result.get("vip");
				// Type 1 means the purchase went through: the page reloads and the stored VIP
				// level is updated. Any other type shows retmsg in the recharge offer dialog.
				if (ret == 1) {
					// 刷新页面
					refreshView.startHeaderRefresh();
					// 设置新的vip等级
					LoginPrefs.getInstance().setVip(vip);
					Utils.showToast(this, getString(R.string.vip_pay_sich_success));
				} else {
					showBuyFailedDialog(tip);
				}
			}
			break;
		case 10076:// 发起支付宝支付
			// Clears the pending-payment flag as soon as the order reply arrives, whether or not
			// the order succeeded.
			isPaying = false;
			if (status == 0) {
				Integer ret = (Integer) result.get("ret");
				final String retMsg = (String) result.get("retmsg");
				// ret 0 means retmsg holds the URL-encoded Alipay order string; otherwise retmsg
				// is an error text shown in an alert.
				if (ret != null && ret == 0) {
					// pay() waits until the user finishes in Alipay, so it runs on its own thread
					// and hands the result to payHandler as a message with what 1.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							String decodeInfo = URLDecoder.decode(retMsg);
							PayTask alipay = new PayTask(VIPActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(decodeInfo, true);

							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							payHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					// Any earlier dialog is closed before the waiting dialog is stored;
					// dismissProgress in payHandler closes it when the pay result arrives.
					dismissProgress();
					progressDialog = showProgressDialog(this, null,
							getString(R.string.pay_pay_waiting_infos), false,
							true);
				} else {
					showAlertDialog(retMsg);
				}
			} else {
				Utils.showToast(this, message);
			}
			break;
		}
	}
}
