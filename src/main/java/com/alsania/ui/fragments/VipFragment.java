/*
 * Shows the VIP screen: a pull-to-refresh list of VIP products, a header with the remaining days
 * for levels 3, 2 and 1, and Alipay payment. A pull on the header sends task 10078 with the user's
 * gender through the activity's addTask and passes the shared handler along. The handler's default
 * branch forwards the message's what and obj to handleResult, which dispatches on the task id.
 * Task 10076 runs Alipay's PayTask on a worker thread, which posts the raw result back as message
 * 1 to be turned into a toast. onDestroy nulls the handler field, and both the handler and the
 * payment thread check that field so late results are dropped.
 */
package com.alsania.ui.fragments;

import app.requests.TaskRequest;

import app.tracking.PageTracker;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter2.VipProductAdapter;
import app.api.ApiConfig;
import app.config.RechargeHelper;
import app.config.ResourceConfig;
import app.config2.ConfigManager;
import app.util2.AppPrefs;

public class VipFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	public ConfigManager imageUrls;
	public List<VIPDetial> vips = new ArrayList<VIPDetial>();
	public VipProductAdapter adapter;
	public ListView listView;
	public Context context;
	public BaseActivity activity;
	public PullToRefreshView refreshView;
	/**
	 * Message what 1 is taken by the payment result, so a task id of 1 would be read as a payment
	 * and never reach handleResult.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy the field is null, so messages still queued for this instance are
			// ignored.
			if (null == handler)
				return;
			try {
				switch (msg.what) {
				case 1: // 支付宝支付结果
					String payResult = (String) msg.obj;
					dismissProgressDialog();
					// The status is the text between the braces after resultStatus=, and the +14
					// skips the 14 characters of resultStatus={. For a result starting
					// resultStatus={X};memo=, temp1 is 14, temp2 is the index of };memo=, and
					// substring returns X. Any exception thrown while parsing is caught below and
					// only printed.
					int temp1 = payResult.indexOf("resultStatus={")+14;
					int temp2 = payResult.indexOf("};memo=");
					String status = payResult.substring(temp1,temp2);
					String str_status = status.trim();
					boolean result_success = payResult.contains("success=\"true\"");
					// The success toast needs both conditions: the trimmed status equals 9000, and
					// success="true" appears somewhere in the result. Every other combination
					// shows the error toast.
					if ("9000".equals(str_status) && result_success) {
						Utils.showToast(context,
								R.string.alpay_success);
					} else {
						
						Utils.showToast(context,
								R.string.alpay_error);
					}
					break;
				default:
					// Every other what value is a task id, and obj carries that task's response
					// map.
					handleResult(msg.what, msg.obj, msg.arg1);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Android re-creates fragments through this public no-argument constructor, so state must come
	 * from lifecycle methods and not from constructor parameters.
	 */
	public VipFragment() {
	}

	public LinearLayout contentLayout, ownedContainer;

	public TextView vip3Days, vip2Days, vip1Days, infoText;
	public ImageView vip3Icon, vip2Icon, vip1Icon;

	public boolean loading;
	
	public ProgressDialog progressDialog = null;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, because requests are submitted through its addTask. The
		// application context is kept for toasts and inflation.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vip, null, false);
		imageLoader = ImageLoader.getInstance(getActivity());
		imageUrls = ConfigManager.getInstance();
		refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_vip);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.vip_list);
		// The content layout is inflated on its own and stays hidden until a successful 10078
		// result makes it visible.
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vip_content, null);
		contentLayout.setVisibility(View.GONE);
		adapter = new VipProductAdapter(activity, vips, handler);
		listView.setAdapter(adapter);
		view.findViewById(R.id.vip_header).setVisibility(View.VISIBLE);
		vip3Icon = (ImageView) view.findViewById(R.id.vip_icon_vip3);
		vip3Days = (TextView) view.findViewById(R.id.vip_holdDays_vip3);
		vip2Icon = (ImageView) view.findViewById(R.id.vip_icon_vip2);
		vip2Days = (TextView) view.findViewById(R.id.vip_holdDays_vip2);
		vip1Icon = (ImageView) view.findViewById(R.id.vip_icon_vip1);
		vip1Days = (TextView) view.findViewById(R.id.vip_holdDays_vip1);
		imageLoader.displayImage(imageUrls.getVipIconUrl(3, 0), vip3Icon);
		imageLoader.displayImage(imageUrls.getVipIconUrl(2, 0), vip2Icon);
		imageLoader.displayImage(imageUrls.getVipIconUrl(1, 0), vip1Icon);
		infoText = (TextView) view.findViewById(R.id.vip_tipsInfo);
		ownedContainer = (LinearLayout) contentLayout.findViewById(R.id.vip_owned_container);
		// Login info has to be loaded before the first refresh, because onHeaderRefresh reads its
		// gender.
		loginInfo = AppPrefs.loadLoginInfo(context);
		// The first refresh starts 200 ms after the view is built and is posted through the same
		// handler, so it runs after onCreateView has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.startHeaderRefresh();
			}
		}, 200);
		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	public boolean visibleToUser, payPending;

	@Override
	public void onResume() {
		super.onResume();
		// Data is refreshed on resume only when the last visibility hint said the fragment is
		// shown.
		if (visibleToUser) {
			refreshData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		visibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			refreshData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * The dialog is dismissed and then forgotten, so repeat calls do nothing. Exceptions from
	 * dismiss are printed and ignored.
	 */
	public void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public LoginResultInfo loginInfo;
	public ImageLoader imageLoader;
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The loading flag blocks a second request until handleResult clears it. The response
		// arrives through the handler and is not returned here.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> param = new HashMap<Object, Object>();
			param.put("gender", loginInfo.getGender());
			TaskRequest request = new TaskRequest(10078, param);
			activity.addTask(request, context, handler);
		}
	}

	public final void showOpenVipDialog(String retmsg1){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder
				.setTitle(R.string.dlg_title_open_vip);
		dialogBuilder
				.setMessage(retmsg1)
				.setPositiveButton(
						R.string.dlg_open_vip_goto,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
								// The positive button opens recharge through RechargeHelper when
								// ResourceConfig selects H5 recharge; otherwise it starts
								// ProductsActivity. The cancel button has no listener and only
								// closes the dialog.
								if(ResourceConfig.isRechargeUseH5()){
									RechargeHelper.startRechargeDefault(getActivity());
								}else{
									activity.startActivity(new Intent(VipFragment.this.context, ProductsActivity.class));
								}
							}
						})
				.setNegativeButton(R.string.str_cancel, null).create().show();
	}
	
	/**
	 * Receives the task id and the response map. For every task id it first clears loading, resets
	 * the pull header and dismisses the shared progress, so a payment result also ends a pending
	 * pull. A null map stops here with nothing shown.
	 */
	public void handleResult(Object... args) {
		loading = false;
		refreshView.resetHeader();
		Utils.dismissProgress(null);
		int taskId = (Integer) args[0];
		HashMap<Object, Object> ret = (HashMap<Object, Object>) args[1];
		if (ret == null) {
			return;
		}
		// Status and message are read for every task, and in each case below a status of 0 is the
		// success path.
		Integer status = (Integer) ret.get(ApiConfig.statusCodeKey);
		String message = (String) ret.get(ApiConfig.messageKey);
		switch (taskId) {
		case 10078:
			if (status == 0) {
				// Days are updated before the list. The product list and the adapter's cache are
				// replaced only when the response carries a vips list; otherwise the old entries
				// stay.
				updateRemainingDays(ret);
				List<VIPDetial> vip = (List<VIPDetial>) ret.get("vips");
				if (vip != null) {
					vips.clear();
					adapter.cache.clear();
					vips.addAll(vip);
				}
				contentLayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				Utils.showTextToast(context, message);
			}
			break;
		case 10076:
			payPending = false;
			if (status == 0) {
             // Even when status is 0, payment starts only if ret is 0. In that case retmsg is
             // URL-decoded and used as the order string; otherwise retmsg is the text shown in the
             // failure dialog.
             Integer ret1 = (Integer) ret.get("ret");
             String retmsg1 = (String) ret.get("retmsg");
             if(ret1!=null && ret1==0){
				final Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// The pay call runs on a new thread, and its result string comes back as
						// message 1. The handler field is copied into a local and checked, so a
						// fragment destroyed during payment gets no message.
						String url = URLDecoder.decode(retmsg1);
						PayTask alipay = new PayTask(activity);
						String result = alipay.pay(url, true);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						Handler current = handler;
						if (current != null) {
							current.sendMessage(msg);
						}
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
             }else{
            	 showErrorDialog(retmsg1);
             }
			} else {
				Utils.showTextToast(context, message);
			}
			break;
		case 10079:
			Utils.showTextToast(context, message);
			// The server message is shown either way, and on success the list reloads through a
			// new header refresh.
			if (status == 0) {
				refreshView.startHeaderRefresh();
			}
			break;
		case 10080:
			if (status == 0) {
				// With type 1 the list is refreshed, a toast is shown and a refresh broadcast is
				// sent. Any other type shows retmsg in the open-VIP dialog, and a non-zero status
				// shows nothing.
				int type = (Integer) ret.get("type");
				String retmsg = (String) ret.get("retmsg");
				if(type ==1){
					refreshView.startHeaderRefresh();
					Utils.showToast(context, R.string.have_bought);
					activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
				}else{
					showOpenVipDialog(retmsg);
				}
				
			}
			break;
		}

	}

	// 支付失败提示对话框
	public final void showErrorDialog(String error) {
		// The single button has an empty listener, so clicking it only closes the dialog. The back
		// key closes it too, because the dialog is cancelable.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(R.string.pay_failed);
		dialogBuilder.setMessage(error);
		dialogBuilder.setNegativeButton(R.string.dlg_open_vip_goto,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 
	 * @Description:根据接口返回，更新vip剩余天数
	 */
	public final void updateRemainingDays(HashMap<Object, Object> result) {
		// The three day labels are reset to the zero-day text before the loop, so any level
		// missing from owns shows zero. The owned container is also emptied on each call.
		infoText.setText((String) result.get("info"));
		@SuppressWarnings("unchecked")
		List<VIPDetial> temp = (List<VIPDetial>) result.get("vips");
		@SuppressWarnings("unchecked")
		List<MineVIP> ownVips = (List<MineVIP>) result.get("owns");
		int btnShow = (Integer) result.get("btn_show");
		ownedContainer.removeAllViews();
		vip3Days.setText("剩余0天");
		vip2Days.setText("剩余0天");
		vip1Days.setText("剩余0天");
		if (ownVips != null && ownVips.size() > 0) {
			// Each owned entry sets the label for its level, and levels other than 1, 2 and 3 are
			// ignored. A later entry for the same level overwrites an earlier one. For example,
			// owns holding level 2 with 5 days left makes vip2Days show the 5-day text while
			// levels 3 and 1 stay at zero.
			for (int i = 0, size = ownVips.size(); i < size; i++) {
				if (ownVips.get(i).getVip() == 3) {
					vip3Days.setText("剩余"
							+ ownVips.get(i).getLeft() + "天");
				} else if (ownVips.get(i).getVip() == 2) {
					vip2Days.setText("剩余"
							+ ownVips.get(i).getLeft() + "天");
				} else if (ownVips.get(i).getVip() == 1) {
					vip1Days.setText("剩余"
							+ ownVips.get(i).getLeft() + "天");
				}
			}
		}
	}
	
	/**
	 * Only PageTracker is reset here; no new request is sent.
	 */
	public final void refreshData() {
		PageTracker.reset();
	}
}
