/*
 * Shows one user's vehicle props from the intent's "list" extra and lets the viewer renew a prop
 * or send an interact request for it through server posts. onCreate reads the extras and login
 * info, builds one PropClickListener and calls init, which either shows the empty state or creates
 * the adapter. A renew goes through an extra check, a popup, a confirmation alert,
 * sendRenewRequest and onRenewFinished, which reloads the list through loadPropList and
 * onPropListLoaded. An interact request replaces the list straight from its response. propList,
 * adapter and targetUserId are shared by all these steps.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.adapter.PropListAdapter;
import app.telrafen.BoxDialogHelper;
import app.common.AppPreferences;
import app.show.overlay.VolleyBadgeListener;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户中心-我的道具-座驾
 * 
 */
public class MotoringMoreActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ImageView emptyImage;
	/**
	 * Starts empty, then is replaced by the intent extra and by each successful list or interact
	 * response; each new list is handed to the adapter through setProps.
	 */
	private ArrayList<PropShallBean> propList = new ArrayList<>();
	private LoginResultInfo userInfo;
	private PropClickListener clickListener;
	private PropListAdapter adapter;
	/**
	 * The user whose props are shown, from the "id" extra or 0 if it is absent; sent as
	 * anchor_uid, fuid or uid in the requests.
	 */
	private int targetUserId;
	/**
	 * Set to 1 in init when targetUserId equals the logged-in user's id, else stays 0; passed to
	 * PropListAdapter.
	 */
	private int isOwner = 0;
	/**
	 * Percent taken from the prop shown in the latest renew popup.
	 */
	private int discount;
	private ImageLoader imageLoader;

	/**
	 * Package-private so ConfirmClickListener can call it once the user confirms; posts the prop's
	 * renew_pid and passes the parsed map to onRenewFinished.
	 */
	final void sendRenewRequest(PropShallBean propShallBean) {
		RequestParams params = new RequestParams();
		params.putInt("admin_pid", propShallBean.getRenew_pid());
		params.putInt("fuid", targetUserId);
		params.putInt("uid", targetUserId);
		params.putInt("type", 2);
		params.putInt("used", 2);
		params.putInt("roomid", 7000000);
		String url = BaseHttpRequest.convertText(ApiEndpoints.buyPropApi, 0);
		GetCardMotoringParser parser = new GetCardMotoringParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, MotoringMoreActivity.this);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object resultData) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) resultData;
				onRenewFinished(map);
			}
		});
	}

	/**
	 * Asks for the first page of type 2 props for targetUserId, at most 20 records from index 0.
	 */
	private void loadPropList() {
		RequestParams params = new RequestParams();
		params.putInt("anchor_uid", targetUserId);
		params.putInt("type", 2);
		params.putInt("startindex", 0);
		params.putInt("recordnum", 20);
		String url = BaseHttpRequest.convertText("serv_getprop_shall.php", 0);
		GetPropShallParser parser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, MotoringMoreActivity.this);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object resultData) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) resultData;
				onPropListLoaded(map);
			}
		});
	}

	/**
	 * Success means the result code equals ApiEndpoints.pendingFlag; any other code shows the
	 * server message as a toast, and a null map is ignored.
	 */
	private void onPropListLoaded(HashMap<Object, Object> map) {
		if (map != null) {
			int resultCode = (Integer) map.get(ApiEndpoints.resultCodeKey);
			String resultMessage = (String) map.get(ApiEndpoints.resultMessageKey);
			if (resultCode == ApiEndpoints.pendingFlag) {
				adapter.notifyDataSetChanged();
				// The new list is read from the "vehiclePropsBean" key and replaces the field
				// before it is given to the adapter.
				propList = (ArrayList<PropShallBean>) map.get("vehiclePropsBean");
				adapter.setProps(propList);
			} else {
				Utils.showToastSafe(MotoringMoreActivity.this, resultMessage);
			}
		}
	}

	/**
	 * Shared by the back button and the adapter; for row buttons the clicked view's tag is
	 * expected to hold that row's PropShallBean.
	 */
	private class PropClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// These ids open the renew popup, unless BoxDialogHelper.showUnfinishedDialog returns
			// true, which ends the click there.
			case 2131301019:
			case 2131301020:
				if (BoxDialogHelper.showUnfinishedDialog(MotoringMoreActivity.this)) {
					return;
				}
				PropShallBean renewpropShallBean = (PropShallBean) v.getTag();
				showRenewDialog(renewpropShallBean);
				break;
			// These ids send the interact request for the tagged prop with no popup or
			// confirmation.
			case 2131301021:
			case 2131301022:
				PropShallBean propShallBean = (PropShallBean) v.getTag();
				sendInteractRequest(propShallBean);
				break;
			}

		}
	}

	/**
	 * Both result branches reload the list from the server and show the message, so the list is
	 * fetched again after every non-null renew response.
	 */
	private void onRenewFinished(HashMap<Object, Object> map) {
		if (map != null) {
			int resultCode = (Integer) map.get(ApiEndpoints.resultCodeKey);
			String resultMessage = (String) map.get(ApiEndpoints.resultMessageKey);
			if (resultCode == ApiEndpoints.pendingFlag) {
				loadPropList();
				Utils.showToastSafe(MotoringMoreActivity.this, resultMessage);
			} else {
				loadPropList();
				Utils.showToastSafe(MotoringMoreActivity.this, resultMessage);
			}
		}
	}
	
	/**
	 * On success the list under the "tag" key replaces the current one, and the message is shown
	 * only if isOnRenewSettingFinsh is true; on failure the message is always shown.
	 */
	private void onInteractFinished(HashMap<Object, Object> map, Boolean isOnRenewSettingFinsh) {
		if (map != null) {
			int resultCode = (Integer) map.get(ApiEndpoints.resultCodeKey);
			String resultMessage = (String) map.get(ApiEndpoints.resultMessageKey);
			if (resultCode == ApiEndpoints.pendingFlag) {
				// Empties the old list object, the one the adapter was last given, before the
				// field points to the new one.
				if (propList != null) {
					propList.clear();
				}
				adapter.notifyDataSetChanged();
				propList = (ArrayList<PropShallBean>) map.get("tag");
				adapter.setProps(propList);

				if (isOnRenewSettingFinsh) {
					Utils.showToastSafe(MotoringMoreActivity.this, resultMessage);
				}
			} else {
				Utils.showToastSafe(MotoringMoreActivity.this, resultMessage);
			}
		}
	}

	/**
	 * Used when no props came with the intent: hides emptyLayout and shows emptyText and
	 * emptyImage instead.
	 */
	private void showEmptyState() {
		emptyLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText(R.string.nopropotingback);
		emptyText.setTextColor(getResources().getColor(R.color.nopropotingbackcolor));
		// The cast requires emptyText to sit in a LinearLayout; the top margin then comes from a
		// dimension resource.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
		layoutParams.topMargin = (int) this.getResources().getDimension(
				R.dimen.nopropotingbacktoptmargins);
		emptyText.setLayoutParams(layoutParams);
		emptyImage.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(R.drawable.emptyprop);

	}

	/**
	 * Posts action 40 with the prop's admin_pid and current status; the response goes to
	 * onInteractFinished with the toast flag set to true.
	 */
	private void sendInteractRequest(PropShallBean propShallBean) {
		RequestParams params = new RequestParams();
		params.putInt("admin_pid", propShallBean.getAdmin_pid());
		params.putInt("status", propShallBean.getStatus());
		params.putInt("action", 40);
		params.putInt("uid", targetUserId);
		params.putInt("roomid", 7000000);
		String url = BaseHttpRequest.convertText("serv_interact_shall.php", 0);
		GetCardMotoringParser parser = new GetCardMotoringParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, MotoringMoreActivity.this);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object resultData) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) resultData;
				onInteractFinished(map, true);
			}
		});
	}

	/**
	 * Fills the renewal popup with the prop's image, name, description, renew price and discounted
	 * price; the renew button leads to a confirmation alert and the close view only dismisses the
	 * popup.
	 */
	public void showRenewDialog(final PropShallBean renewpropShallBean) {
		final PopupDialog popupDialog = new PopupDialog();
		View mView = View.inflate(this, R.layout.dialog_prop_renewal, null);
		ImageView propImg = (ImageView) mView.findViewById(R.id.img_prop);
		imageLoader.displayImage(renewpropShallBean.getPic_url(), propImg,
				new VolleyBadgeListener(propImg, this));
		TextView propName = (TextView) mView.findViewById(R.id.tv_name);
		TextView renewal = (TextView) mView.findViewById(R.id.tv_renewalreslut);
		TextView disCount = (TextView) mView.findViewById(R.id.tv_discount);
		renewal.setText(getString(R.string.order_prop_renewal)
				+ renewpropShallBean.getRenew_price() + getString(R.string.order_prop_unitofcurrency));
		discount = renewpropShallBean.getDiscount();
		// Integer math drops the fraction: renew price 99 with discount 85 gives 99 * 85 = 8415,
		// and 8415 / 100 = 84.
		int discountPrice = (renewpropShallBean.getRenew_price() * discount) / 100;
		disCount.setText(getString(R.string.order_prop_discount) + discountPrice
				+ getString(R.string.order_prop_unitofcurrency));

		TextView describe = (TextView) mView.findViewById(R.id.tv_introduction);
		describe.setText(renewpropShallBean.getDesc());
		propName.setText(renewpropShallBean.getName());
		final Button reNewalBt = (Button) mView.findViewById(R.id.bt_click);
		reNewalBt.setText("续费");
		// RenewClickListener keeps this popup so a later confirm or cancel can dismiss it.
		reNewalBt.setOnClickListener(new RenewClickListener(this,popupDialog,renewpropShallBean));
		mView.findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		popupDialog.show(MotoringMoreActivity.this, mView, 1.0f, Gravity.CENTER,
				R.style.telraFen_CommonDialog_NoBg);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more);
		setLightMode();
		Intent intent = getIntent();
		// Can be null when the "list" extra is missing; init then shows the empty state.
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		targetUserId = intent.getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		userInfo = AppPreferences.loadLoginInfo(MotoringMoreActivity.this);
		clickListener = new PropClickListener();
		// Must run after clickListener and userInfo are set, because init wires the back button
		// and compares user ids.
		init();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("座驾");
		titleView.setSelected(true);
		backButton.setOnClickListener(clickListener);
		findViewById(R.id.rl_login).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView_more);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_back);
		emptyText = (TextView) findViewById(R.id.tv_nobackpack);
		emptyImage = (ImageView) findViewById(R.id.im_wuzuojiaboximage);
		listView.setBackgroundResource(R.drawable.propbackgroundbackgroud);
		// Requires userInfo to be non-null, since its user id is read here.
		if (targetUserId == userInfo.getUserId()) {
			isOwner = 1;
		}
		// The adapter is created only when the intent brought at least one prop.
		if (propList == null || propList.size() == 0) {
			showEmptyState();
		} else {
			adapter = new PropListAdapter(MotoringMoreActivity.this, isOwner, clickListener);
			listView.setAdapter(adapter);
			adapter.setProps(propList);
		}
	}

	@Override
	public void refresh(Object... vals) {
	}

	/**
	 * Reports RESULT_OK to the caller every time this finish() runs, including from the back
	 * button.
	 */
	@Override
	public void finish() {
		setResult(Activity.RESULT_OK);
		super.finish();
	}
}
