/*
 * Shows the user's money and diamond balances with a list of purchasable products, and opens a
 * payment or conversion screen for each choice. A pull on refreshView, or the delayed refresh
 * posted in each onResume, sends task 1008 through the host activity with handler. handleResult
 * fills in the balances, the official contact text, convertJson and the product list, then posts
 * an UPDATE_MONEY event on the EventBus. One clickListener serves the header buttons and the
 * product rows, which get it through ProductAdapter and can carry their payment type as a view
 * tag. roomId comes from the arguments set by newInstance and goes into most payment intents.
 */
package fragment;

import event.RoomUiEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.RechargeActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;

import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageTask;

import app.adapter.ProductAdapter;

import org.json.JSONArray;

import event.ViewEvent;

import app.response.ApiEndpoints;

import org.greenrobot.eventbus.EventBus;

public class RechargeFragment extends BaseDataBindingFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	private BaseBindingActivity hostActivity;
	private Context appContext;

	private TextView notifyCount;
	private TextView title;
	private PullToRefreshView refreshView;
	private ListView productList;
	/**
	 * Reset to 0 on every pull and never advanced, so every request asks for the first page.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Null until the first successful reply. ProductAdapter is built with it in initViews and
	 * later gets the reply's list through setProducts.
	 */
	private List<ProductInfo> products;
	/**
	 * Kept from the last reply that had a "convert" entry. The convert button does nothing while
	 * it is null.
	 */
	private JSONArray convertJson;
	private ProductAdapter productAdapter;

	private TextView convertButton;
	private TextView moneyText;
	private TextView diamondText;
	private TextView officialQqText;

	/**
	 * Balances from the last successful reply. They are shown in the header and passed to
	 * ConvertActivity.
	 */
	private int money = 0;
	private int diamond = 0;
	private int pageIndex = 0;

	/**
	 * Keeps only one product request pending; it is cleared when a reply reaches handleResult.
	 */
	private boolean loading = false;
	private int roomId;

	@Override
	public void initViews() {
		TextView backBtn = (TextView) findViewById(2131296597);
		title = (TextView) findViewById(2131300508);
		notifyCount = (TextView) findViewById(2131300531);

		convertButton = (TextView) findViewById(2131300507);
		convertButton.setBackgroundDrawable(null);
		convertButton.setVisibility(View.VISIBLE);
		convertButton.setText(2131820992);
		convertButton.setOnClickListener(clickListener);

		moneyText = (TextView) findViewById(2131300611);
		diamondText = (TextView) findViewById(2131300608);
		productList = (ListView) findViewById(2131298348);
		officialQqText = (TextView) findViewById(2131300610);

		backBtn.setOnClickListener(clickListener);
		title.setText(2131821177);
		moneyText.setText(getResources().getString(2131821876)+" ");
		refreshView = (PullToRefreshView) findViewById(2131298732);
		refreshView.setOnHeaderRefreshListener(this);
		// products can still be null here, since no reply has arrived yet.
		productAdapter = new ProductAdapter(appContext, products,clickListener);
		productList.setAdapter(productAdapter);
	}

	/**
	 * Switches on the tag's payment type or the view id. Types 103, 106, 112, 123, 124, 125 and
	 * 126 open RechargeActivity with a title and two hint strings. 121 and 122 open
	 * YBDepositPayActivity, 116 opens AliRechargeActivity, and 131 opens WXPayActivity after its
	 * checks. Every payment intent carries type and category 1, and all except 131 also carry
	 * roomid.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int id = 0;
			// a tagged view carries its payment type, otherwise the view id is used
			if (arg0.getTag() == null) {
				id = arg0.getId();
			} else {
				id = (Integer) arg0.getTag();
			}
			Intent intent;
			switch (id) {
				case 122:
					intent = new Intent(appContext, YBDepositPayActivity.class);
					intent.putExtra("title", getString(2131822946));
					intent.putExtra("type", 122);
					intent.putExtra("roomid", roomId);
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 125:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title", getString(2131822709));
					intent.putExtra("type", 125);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131822818));
					intent.putExtra("pwhint", getString(2131822819));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 131:
					// Registers the app id, then opens WXPayActivity only if the app is installed
					// and reports a supported API level above the fixed constant. Otherwise it
					// shows a toast and opens no screen.
					IWXAPI wxapi = WXAPIFactory.createWXAPI(appContext,
							AppConstants.wxAppId, true);
					wxapi.registerApp(AppConstants.wxAppId);
					if (!wxapi.isWXAppInstalled()) {
						Utils.showToastSafe(appContext,
								appContext.getResources().getString(
										2131821899));
						return;
					}
					if (wxapi.getWXAppSupportAPI() > 0x21020001) {
						intent = new Intent(appContext, WXPayActivity.class);
						intent.putExtra("title", getString(2131822909));
						intent.putExtra("type", 131);
						intent.putExtra("category", 1);
						startActivity(intent);
					} else {
						Utils.showToastSafe(appContext, appContext
								.getResources().getString(2131822934));
					}
					break;
				case 112:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title", getString(2131822709));
					intent.putExtra("type", 112);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131822818));
					intent.putExtra("pwhint", getString(2131822819));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 121:
					intent = new Intent(appContext, YBDepositPayActivity.class);
					intent.putExtra("title", getString(2131822947));
					intent.putExtra("type", 121);
					intent.putExtra("roomid", roomId);
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 116:
					intent = new Intent(appContext, AliRechargeActivity.class);
					intent.putExtra("title", getString(2131820649));
					intent.putExtra("type", 116);
					intent.putExtra("roomid", roomId);
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 124:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title", getString(2131822817));
					intent.putExtra("type", 124);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131820969));
					intent.putExtra("pwhint",
							getString(2131820970));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 123:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title",
							getString(2131820968));
					intent.putExtra("type", 123);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131822717));
					intent.putExtra("pwhint",
							getString(2131822718));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 2131296597:
					hostActivity.finish();
					break;
				case 2131300507:
					// ConvertActivity receives both balances and the conversion list as a JSON
					// string.
					if(convertJson!=null && !TextUtils.isEmpty(convertJson.toString())){
						intent = new Intent(getActivity(), ConvertActivity.class);
						intent.putExtra("money",money);
						intent.putExtra("jewel",diamond);
						intent.putExtra("jsonArray",convertJson.toString());
						getActivity().startActivity(intent);
					}
					break;
				case 106:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title", getString(2131822817));
					intent.putExtra("type", 106);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131820969));
					intent.putExtra("pwhint",
							getString(2131820970));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 103:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title",
							getString(2131820968));
					intent.putExtra("type", 103);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131822717));
					intent.putExtra("pwhint",
							getString(2131822718));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 126:
					intent = new Intent(appContext, RechargeActivity.class);
					intent.putExtra("title", getString(2131820968));
					intent.putExtra("type", 126);
					intent.putExtra("roomid", roomId);
					intent.putExtra("nohint",
							getString(2131822717));
					intent.putExtra("pwhint",
							getString(2131822718));
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() is null unless arguments were set, so the fragment must be created
		// through newInstance.
		hostActivity = (BaseBindingActivity) getActivity();
		this.appContext = hostActivity.getApplicationContext();
		roomId = getArguments().getInt("roomid", 0);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Forwards each task reply to handleResult as (what, obj, arg1). onDestroy sets the field to
	 * null, so later replies are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}

			int what = msg.what;
			handleResult(what, msg.obj, msg.arg1);
		}
	};

	/**
	 * Stores roomid in the arguments that onCreate reads back.
	 */
	public static RechargeFragment newInstance(int roomid) {
		final RechargeFragment f = new RechargeFragment();

		final Bundle args = new Bundle();
		args.putInt("roomid", roomid);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onDestroy() {
		// With handler null, replies still queued are ignored. The product list is emptied and
		// released.
		handler = null;
		if (products != null) {
			products.clear();
		}
		products = null;
		super.onDestroy();
	}

	@Override
	public View createRootView() {
		View view = LayoutInflater.from(appContext).inflate(
				2131494232, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume posts a refresh 200 ms later, so the balances and products reload whenever
		// the fragment comes back to the foreground.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.startRefreshing();
			}
		}, 200);
	}

	@Override
	public void onFirstVisible() {
		String num = NotificationNumber.getShareNotificationNum()
				.getTotalNum();
		if (num == null) {
			notifyCount.setVisibility(View.GONE);
		} else {
			notifyCount.setVisibility(View.VISIBLE);
			notifyCount.setText(num);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// requestProducts ignores this pull when a request is already pending.
		startIndex = 0;
		requestProducts();
	}

	private void requestProducts() {
		// Asks for the "IAP" product type with the "android" subcategory. The reply returns
		// through handler.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", "IAP");
			map.put("startindex", startIndex);
			map.put("recordnum", pageSize);
			map.put("subcategory", "android");
			MessageTask task = new MessageTask(
					1008, map);
			hostActivity.addTask(task, appContext, handler);
		}
	}

	/**
	 * Dismisses the loading view, clears loading and stops the indicator before any check, so even
	 * a null reply ends the refresh. On the success code it updates the balances, labels, products
	 * and convert data and posts the new money; any other code shows the reply's message as a
	 * toast.
	 */
	public void handleResult(Object... arrayResult) {
		Utils.dismissLoading(null);
		loading = false;
		refreshView.stopRefreshing();
		int taskId = (Integer) arrayResult[0];
		HashMap<String, Object> result = (HashMap<String, Object>) arrayResult[1];
		if (result == null) {
			return;
		}
		switch (taskId) {
			case 1008: {
				int resultCode = (Integer) result.get(ApiEndpoints.resultCodeKey);
				String descript = (String) result.get(ApiEndpoints.messageKey);
				if (ApiEndpoints.pendingFlag == resultCode) {
					money = (Integer) result.get("money");
					diamond = (Integer) result.get("diamond");
					Object temp = result.get("convert");
					String ofiicialQq = (String) result.get("official_qq");
					// The contact line changes only when the reply has a non-empty value;
					// otherwise the earlier text stays.
					if(!TextUtils.isEmpty(ofiicialQq)){
						officialQqText.setText(getString(2131821982)+ofiicialQq);
					}
					// A reply without "convert" leaves the previous convertJson in place.
					if(temp!=null){
						convertJson = (JSONArray) temp;
					}
					moneyText.setText(getString(2131821876)+":"+money);
					diamondText.setText(getString(2131821875)+":"+diamond);
					// products is replaced by the reply's list as is, even if the reply has no
					// "products" entry.
					products = (List<ProductInfo>) result.get("products");
					productAdapter.setProducts(products);
					// 更新用户金币数
					RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MONEY,
							new RoomUiEvent.UserInfo2(money));
					EventBus.getDefault().post(event);
				} else {
					Utils.showToastSafe(appContext, descript);
				}
			}
		}
	}

}
