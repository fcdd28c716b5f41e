/*
 * Shows the wallet balance and a payment-method chooser, then opens a separate payment screen for
 * the chosen method. initViews builds one row for each entry of the parallel arrays payIds,
 * iconIds and payNames, tags each row's select view with its index, and preselects the first row.
 * onClick keeps one row highlighted and stores its resource id in selectedPayId, which the pay
 * button passes to startPayment. Each onResume schedules queryWalletMoney 200 ms later; the reply
 * comes back through handler to onPayResult, which writes the balance into moneyText.
 */
package profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;
import app.util2.StatusBarUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.tracking.SaleKeyTracker;
import chat.badge.RichTextBuilder;
import fragment.BaseDataBindingFragment;

import java.util.HashMap;

public class RechargeFragment extends BaseDataBindingFragment implements View.OnClickListener {

	private BaseBindingActivity activity;
	private Context appContext;
	/**
	 * True while a balance query is in flight. queryWalletMoney sets it and onPayResult clears it,
	 * so at most one query runs at a time.
	 */
	private boolean requesting = false;
	private TextView moneyText;
	private int money;
	/**
	 * Delivers task replies on the main thread: msg.what carries the request tag and msg.obj the
	 * result map. Once onDestroy nulls the field, late replies are dropped here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			int tag = msg.what;
			Object obj = msg.obj;
			onPayResult(tag, obj, msg.arg1);
		}

		;
	};
	private TextView payButton;
	/**
	 * Static, so it outlives this fragment instance; it is replaced each time the WeChat option is
	 * started.
	 */
	public static IWXAPI wxApi;
	private View tipView;

	/**
	 * Indexed in step with payIds; onClick loops over selectViews.length, so both view arrays must
	 * stay the same length as payIds.
	 */
	private View[] selectViews = new View[4];
	private View[] highlightViews = new View[4];
	/**
	 * payIds, iconIds and payNames are parallel: index i describes one payment row. Adding a
	 * method means extending all three and the two view arrays.
	 */
	private int[] payIds = new int[] { R.id.alipay, R.id.wxpay, R.id.yb_deposit_pay, R.id.yb_credit_pay };
	private int[] iconIds = new int[] { R.drawable.icon_alipay, R.drawable.icon_wxpay, R.drawable.icon_yb_deposit_pay, R.drawable.icon_yb_credit_pay };
	private String[] payNames = new String[] { "支付宝", "微信支付", "银行卡支付", "信用卡支付" };
	/**
	 * Holds an R.id taken from payIds, not an index. It starts at 0, which matches no resource id,
	 * so the initial performClick on row 0 is not skipped as a repeat.
	 */
	private int selectedPayId;


	/**
	 * Each branch opens its own screen with a title, a numeric type and category 1. An id outside
	 * the four cases does nothing.
	 */
	private void startPayment(int payId) {
		switch (payId) {
			case R.id.alipay:
				Intent intent = new Intent(appContext, AliRechargeActivity.class);
				intent.putExtra("title", getString(R.string.recharge_alipay_title));
				intent.putExtra("type", 116);
				intent.putExtra("category", 1);
				startActivity(intent);
				break;
			case R.id.wxpay:
				// The API object is created and registered before checking whether the app is
				// installed, so it exists even when the toast path is taken.
				wxApi = WXAPIFactory.createWXAPI(appContext, AppConstants.wxAppId,true);
				wxApi.registerApp(AppConstants.wxAppId);
				if (!wxApi.isWXAppInstalled()){
					Utils.showToast(appContext, getString(R.string.wx_not_installed));
				}else if (wxApi.getWXAppSupportAPI() > 553779201) {
					Intent intent1 = new Intent(appContext, WXPayActivity.class);
					intent1.putExtra("title", getString(R.string.recharge_wxpay_title));
					intent1.putExtra("type", 131);
					intent1.putExtra("category", 1);
					startActivity(intent1);
				} else {
					Utils.showToast(appContext, getString(R.string.wx_no_support_pay));
				}
				break;
			case R.id.yb_deposit_pay:
				Intent intent2 = new Intent(appContext, YBDepositPayActivity.class);
				intent2.putExtra("title", getString(R.string.recharge_yeepay_cardpay_deposit));
				intent2.putExtra("type", 121);
				intent2.putExtra("category", 1);
				startActivity(intent2);
				break;
			// Credit pay reuses YBDepositPayActivity and differs from deposit pay only in its
			// title and type.
			case R.id.yb_credit_pay:
				Intent intent3 = new Intent(appContext, YBDepositPayActivity.class);
				intent3.putExtra("title", getString(R.string.recharge_yeepay_cardpay_credit));
				intent3.putExtra("type", 122);
				intent3.putExtra("category", 1);
				startActivity(intent3);
				break;
		}
	}


	/**
	 * Sends request 1008 for the first 20 records through the host activity's task queue, with
	 * handler as the reply target. A call made while requesting is true is ignored.
	 */
	private void queryWalletMoney() {
		if (requesting) {
			return;
		} else {
			requesting = true;
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("type", "IAP");
		map.put("startindex", 0);
		map.put("recordnum", 20);
		map.put("subcategory", "android");
		MessageTask messageTask = new MessageTask(1008, map);
		activity.addTask(messageTask, appContext, handler);
	}

	/**
	 * results[0] is the tag and results[1] the reply map; the arg1 value is not read. The flag is
	 * cleared before the null check, so a reply without a map still allows the next query.
	 */
	public void onPayResult(Object... results) {
		Utils.dismissProgressDialog(null);
		requesting = false;
		int tag = (Integer) results[0];
		HashMap<String, ?> map = (HashMap<String, ?>) results[1];
		if (map == null) {
			return;
		}
		if (tag == 1008) {
			int r = (Integer) map.get(ApiEndpoints.CODE_KEY);
			String msg = (String) map.get(ApiEndpoints.MESSAGE_KEY);
			if (ApiEndpoints.SUCCESS_CODE == r) {
				// The label goes in grey, followed by two spaces and the amount in red. For
				// example, money 50 shows the label, then "  50".
				money = (Integer) map.get("money");
				SpannableString ss = RichTextBuilder.createTwoColorText(getString(R.string.money), Color.parseColor("#616161"), "  "+  money, Color.parseColor("#e22f5a"));
				moneyText.setText(ss);
			} else {
				Utils.showToast(appContext, msg);
			}
		}
	}


	@Override
	public View createRootView() {
		return LayoutInflater.from(appContext).inflate(R.layout.fragment_recharge, null);
	}

	public void applyTheme() {
		if (tipView != null)
			StatusBarUtils.setStatusBarColor(getActivity(), tipView, R.color.status_bar_bg_color, true);
	}

	/**
	 * The tag is the row index set in initViews. Indices outside payIds are ignored, and clicking
	 * the row that is already selected returns early.
	 */
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index > -1 && index < payIds.length) {
			if (payIds[index] == selectedPayId) {
				return;
			}

			// Every row is first reset to its unselected look, so only the clicked row ends up
			// highlighted.
			for (int i = 0; i < selectViews.length; i++) {
				selectViews[i].setBackgroundResource(R.drawable.shape_rounded_no_solid_gray);
				highlightViews[i].setBackgroundDrawable(null);
			}

			selectViews[index].setBackgroundResource(R.drawable.shape_rounded_no_solid_red_primary);
			highlightViews[index].setBackgroundResource(R.drawable.shape_rounded_solid_top_left_right);
			selectedPayId = payIds[index];
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast throws if the host is not a BaseBindingActivity. Both fields are set before
		// super.onCreate, and createRootView and queryWalletMoney read them.
		activity = (BaseBindingActivity) getActivity();
		this.appContext = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// After this, handleMessage returns at once for any pending reply.
		handler = null;
		super.onDestroy();
	}


	@Override
	public void onResume() {
		SaleKeyTracker.reportChargeProductList();
		super.onResume();
		// Runs on every resume, so the balance is fetched again when the user comes back from a
		// payment screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				queryWalletMoney();
			}
		}, 200);
	}


	@Override
	public void initViews() {
		// A spacer whose height matches the status bar, tinted so content starts below it.
		tipView = findViewById2(R.id.statusbar_tip);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				StatusBarUtils.getStatusBarHeight());
		tipView.setLayoutParams(layoutParams);
		StatusBarUtils.setStatusBarColor(getActivity(), tipView, R.color.status_bar_bg_color, true);
		// The back button is shown only when the host is ProductsActivity.
		if (activity instanceof ProductsActivity) {
			final View title_back = findViewById2(R.id.left_btn);
			title_back.setVisibility(View.VISIBLE);

			title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		moneyText = (TextView)findViewById2(R.id.my_money);
		moneyText.setText(getResources().getString(R.string.money) + " ");

		for (int i = 0; i < payIds.length; i++) {
			View payItem = findViewById2(payIds[i]);
			selectViews[i] = payItem.findViewById(R.id.iv_select);
			highlightViews[i] = payItem.findViewById(R.id.v_colorful);
			View iconView = payItem.findViewById(R.id.iv_icon);
			iconView.setBackgroundResource(iconIds[i]);
			TextView nameView = (TextView)payItem.findViewById(R.id.tv_name);
			nameView.setText(payNames[i]);
			selectViews[i].setTag(Integer.valueOf(i));
			selectViews[i].setOnClickListener(this);
		}
		// Selects the first payment method through the normal click path.
		selectViews[0].performClick();



		payButton = (TextView) findViewById2(R.id.btn_pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads selectedPayId at click time, so it uses whichever row is highlighted now.
				startPayment(selectedPayId);
			}
		});

	}

	@Override
	public void onFirstVisible() {

	}
}
