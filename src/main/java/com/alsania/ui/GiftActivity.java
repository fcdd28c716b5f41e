/*
 * Lets the user send a regular gift, a VIP gift or a prop to the user whose id arrives in the
 * "fuid" extra, using three tabs over one ListView. A pull refresh calls requestGifts. refresh
 * takes the 10053 reply, replaces the three lists and the balance, and posts UPDATE_GIFT so
 * updateHandler shows the balance and re-feeds the current tab's adapter. Tapping an item checks
 * the VIP level and opens a confirm popup, whose button calls sendGift with a type picked from
 * tabType. The 10057 reply then reloads or closes the screen, depending on the "from" and "gift"
 * extras.
 */
package com.alsania.ui;

import app.adapter2.GiftGridAdapter;
import app.adapter2.PropGiftAdapter;
import app.api.ApiConfig;
import app.config.RechargeHelper;
import app.config.ResourceConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.LoginPrefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private ListView giftListView;
	private GiftGridAdapter giftAdapter;
	private PropGiftAdapter propAdapter;
	private List<GiftInfo> gifts = new ArrayList<GiftInfo>();
	private List<GiftInfo> vipGifts = new ArrayList<GiftInfo>();
	private List<PropInfo> propList;
	private GiftFinishListener gfl;
	/**
	 * Filled by the dialogs just before sendGift and read only when the 10057 reply arrives, where
	 * they go into the result intent; a second send before that reply overwrites them.
	 */
	private int selectedGiftId;
	private String selectedGiftName;
	private String selectedGiftImage;
	private TextView moneyText;
	/**
	 * Taken from the "from" extra and 0 when absent; 1 keeps the screen open and reloads it after
	 * a successful send, and any other value finishes it.
	 */
	private int sourceType;
	/**
	 * Taken from the "gift" extra; only 1 makes a finishing send return the chosen gift with
	 * RESULT_OK.
	 */
	private int giftFlag;
	private PullToRefreshView refreshView;
	/**
	 * Never changed in the shown code, so each refresh asks for the first 20 records.
	 */
	private int pageStart = 0;
	private int pageSize = 20;
	private int targetUserId = 0;
	private float unitRatio = 0;
	private ImageLoader imageLoader;
	/**
	 * Read only by init, which hands it to switchTab, so 1 ends up as tabType 0; minus one it is
	 * also the tab bar's start index.
	 */
	private int initialTab = 1; // 1-gift; 2-vip; 3-packsack
	private int tabType = 0; // 0-gift; 1-vip; 2-prop.
	private int money = 0;
	/**
	 * Holds a gender entry set to "0" in init and a balance-range entry rewritten on each
	 * UPDATE_GIFT.
	 */
	private Map<String, String> coinRangeParams = new HashMap<String, String>();
	private static final int UPDATE_GIFT = 10 ;

	private class GiftFinishListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.button_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Built with the no-argument constructor while the activity object is created, so it runs on
	 * the main thread's looper and may touch views; refresh reaches it only by message.
	 */
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_GIFT:
				moneyText.setText(getString(R.string.money) + money);
				// Picks the first bucket whose upper bound is not below money; for example 15000
				// fails 999 and 9999 and lands in "10000-49999". The last test is always true once
				// it is reached.
				if (money <= 999) {
					coinRangeParams.put("金币", "0-999");
				} else if (money <= 9999) {
					coinRangeParams.put("金币", "1000-9999");
				} else if (money <= 49999) {
					coinRangeParams.put("金币", "10000-49999");
				} else if (money <= 99999) {
					coinRangeParams.put("金币", "50000-99999");
				} else if (money <= 499999) {
					coinRangeParams.put("金币", "100000-499999");
				} else if (money <= 999999) {
					coinRangeParams.put("金币", "500000-999999");
				} else if (1000000 <= money) {
					coinRangeParams.put("金币", "1000000-");
				}
				// Re-feeds the adapter for the current tab with its list, so newly loaded data
				// shows without switching tabs.
				if(tabType==0){
					giftAdapter.setDisplayMode(tabType);
					giftAdapter.setGifts(gifts);
				}else if(tabType==1){
					giftAdapter.setDisplayMode(tabType);
					giftAdapter.setGifts(vipGifts);
				}else{
					propAdapter.setProps(propList);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 礼物支付弹出框
	 */
	protected void showGiftDialog(final GiftInfo gift) {
		// Fills the shared popup layout from the gift and hides both price rows; the description
		// is set only on tabs 0 and 1, so any other tabType keeps the layout's own text.
		final PopupDialog popupDialog = new PopupDialog();
		View view = View.inflate(this, R.layout.dialog_password_input, null);

		ImageView imgv = (ImageView) view.findViewById(R.id.password_img_prop);
		imageLoader.displayImage(gift.getImage(), imgv);
		TextView name = ((TextView) view.findViewById(R.id.password_name));
		name.setText(gift.getName());

		TextView price1 = ((TextView) view.findViewById(R.id.password_price1));
		TextView price2 = ((TextView) view.findViewById(R.id.password_price2));
		price1.setVisibility(View.GONE);
		price2.setVisibility(View.GONE);

		TextView desc = ((TextView) view.findViewById(R.id.password_describe));
		if (tabType == 0) {//0，正常礼物，非VIP;1,才是VIP的礼物
			desc.setText("价格:" + gift.getMoney() + "\n美丽+" + gift.getBeautyValue()
					+ "\n秀钻+" + gift.getWealthValue());
		} else if (tabType == 1) {
			desc.setText("价格:" + gift.getMoney() + '\n' + getString(R.string.expire)
					+ gift.getDesc1());
		}
		desc.setGravity(Gravity.CENTER);

		Button btn_ok = ((Button) view.findViewById(R.id.password_btn_buy));
		btn_ok.setText("赠送");
		// The send type follows the tab: 0 for regular gifts and 101 for VIP gifts; any other
		// tabType sends nothing, but the popup still closes.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (tabType == 0) {
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(targetUserId, "" + selectedGiftId,0,"");
				}else if(tabType == 1){
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(targetUserId, "" + selectedGiftId, 101, "");
				}
				popupDialog.dismiss();
			}
		});

		view.findViewById(R.id.password_close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});

		popupDialog.show(GiftActivity.this, view, 1.0f, Gravity.CENTER,
				R.style.popup_anim_bottom);
	}

	/**
	 * Shown when a send fails with -300 or -310, using the server's message; the buy button opens
	 * the H5 recharge flow when ResourceConfig says so, otherwise ProductsActivity.
	 */
	private void showPurchaseDialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.prompt).setMessage(msg)
				.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if(ResourceConfig.isRechargeUseH5()) {
						    RechargeHelper.startRechargeDefault(GiftActivity.this);
                        } else {
                            Intent intent = new Intent(GiftActivity.this,
                                    ProductsActivity.class);
                            startActivity(intent);
                        }
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Queues request 10057 with the receiver, the type and the gift id as a string under "gids";
	 * the note is always empty from this screen. Its reply comes back through refresh.
	 */
	private void sendGift(int fuid, String selectedGiftId,int type, String dsc) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", fuid);
        params.put("type", type);
        params.put("gids", selectedGiftId);
        params.put("note", dsc);
		TaskRequest request = new TaskRequest(10057,
				params);
		addTask(request, getApplicationContext());
	}
	/**
	 * Queues request 10053 for one page; its reply in refresh carries all three lists and the
	 * balance.
	 */
	private void requestGifts(int startIndex, int pageSize) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		TaskRequest request = new TaskRequest(10053,
				params);
		addTask(request, getApplicationContext());
	}

	/**
	 * Maps the 1-based tab position to a tag, so the tab bar's 0-based index must be raised by one
	 * first; unknown positions fall back to the gift tab.
	 */
	private void switchTab(int position) {
		String tag = "gift";
		switch (position) {
		case 1:
			tag = "gift";
			break;
		case 2:
			tag = "vip";
			break;
		case 3:
			tag = "packsack";
			break;
		default:
			break;
		}
		applyTab(tag);
	}

	/**
	 * Sets tabType first, since the dialogs and updateHandler branch on it. Props need their own
	 * adapter, so the ListView's adapter is swapped rather than just refilled. A tag matching none
	 * of the suffixes changes nothing.
	 */
	private void applyTab(String tag) {
		if (tag.endsWith("gift")) {
			tabType = 0;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setDisplayMode(tabType);
			giftAdapter.setGifts(gifts);
		} else if (tag.endsWith("vip")) {
			tabType = 1;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setDisplayMode(tabType);
			giftAdapter.setGifts(vipGifts);
		} else if (tag.endsWith("packsack")) {
			tabType = 2;
			giftListView.setAdapter(propAdapter);
			propAdapter.setProps(propList);
		}
	}

	@Override
	public void init() {
		TextView titleText = (TextView) findViewById(R.id.textview_title);
		titleText.setText(R.string.gift);
		Button backButton = (Button) findViewById(R.id.button_back);
		gfl = new GiftFinishListener();
		backButton.setOnClickListener(gfl);
		giftListView = (ListView) findViewById(R.id.swither_item_gift);

		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_gift);
		refreshView.setOnHeaderRefreshListener(this);
		moneyText = (TextView) findViewById(R.id.textview_money);
		giftAdapter = new GiftGridAdapter(gifts, this);
		giftListView.setAdapter(giftAdapter);
		giftAdapter.notifyDataSetChanged();
		propAdapter = new PropGiftAdapter(this, propList);

		coinRangeParams.put("性别", 0 + "");
		String[] titles = new String[] { "礼物包", "会员包", "道具包" };
		EnCustomTabView tabBar = (EnCustomTabView) findViewById(R.id.tab_bar_gift);
		tabBar.setTabs(titles, initialTab - 1);//这里是从1开始
		tabBar.setTabListener(new EnCustomTabView.TabSelectListener() {
			@Override
			public void onTabSelected(EnCustomTabView tabHost,
					int selectedIndex) {
				switchTab(selectedIndex + 1);
			}
		});
		// Applies the start tab so tabType and the adapter match the tab the bar shows as
		// selected.
		switchTab(initialTab);
	}
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Always the first page, since pageStart stays 0; the reply then replaces the lists rather
		// than adding to them.
		requestGifts(pageStart, pageSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		// init must come before startHeaderRefresh because it assigns refreshView. The extras are
		// read afterwards; a missing "from" or "gift" key leaves that field at 0.
		init();
		refreshView.startHeaderRefresh();
		Bundle bundle = getIntent().getExtras();
		targetUserId = bundle.getInt("fuid");
		if (bundle.containsKey("from")) {
			sourceType = bundle.getInt("from");
		}
		if (bundle.containsKey("gift")) {
			giftFlag = bundle.getInt("gift");
		}
		// The image loader is used only by the item popups, which open only after a tap.
		imageLoader = ImageLoader.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		// Drops both gift lists so they go away with the activity.
		if (gifts != null) {
			gifts.clear();
			gifts = null;
		}
		if (vipGifts != null) {
			vipGifts.clear();
			vipGifts = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return from the stopped state reloads the lists and the balance.
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		// The progress dialog and pull header are reset first, whatever the request key or
		// outcome. params[0] is the request key and params[1] the result map; a null map leaves
		// the screen otherwise unchanged.
		DialogHelper.dismissProgress(this);
		refreshView.resetHeader();
		int key = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> values = (HashMap<String, Object>) params[1];
		if (values != null) {
			int statusCode = ((Integer) values.get(ApiConfig.statusCodeKey))
					.intValue();
			String message = (String) values.get(ApiConfig.messageKey);
			switch (key) {
			case 10053:
				if (statusCode == 0) 
				{
					// All three lists are replaced by the server's lists, not merged; the tab is
					// re-fed with them in updateHandler, not here.
					gifts = (List<GiftInfo>) values.get("gifts");
					vipGifts = (List<GiftInfo>) values.get("vip");
					propList = (List<PropInfo>) values.get("props");
					// The balance changes only when the reply carries a non-empty "money" value;
					// otherwise the last one stays.
					if (values.get("money") != null
							&& !TextUtils.isEmpty(values.get("money")
									.toString())) {
						this.money = Integer.parseInt((String) values.get("money"));
					}
					// Posting puts the view update on the handler's queue, so it runs after
					// refresh returns instead of inline.
					Message msg = new Message();
					msg.what = UPDATE_GIFT;
					updateHandler.sendMessage(msg);
					
				} else {
					Utils.showToast(this, message);
				}
				break;
			case 10057:
				if (statusCode == 0) {
					Utils.showToast(this, message);
					// With "from" set to 1 the screen stays and reloads; otherwise it closes, and
					// when giftFlag is 1 the launching intent, with the selected id, name and
					// image added, becomes the result.
					if (sourceType == 1) {
						refreshView.startHeaderRefresh();
					} else {
						if (giftFlag == 1) {
							Intent result = getIntent();
							result.putExtra("giftid", selectedGiftId);
							result.putExtra("giftName", selectedGiftName);
							result.putExtra("giftImage", selectedGiftImage);
							setResult(RESULT_OK, result);
						}
						finish();
					}
				} else {
					// 礼物购买失败时，统一弹出提示框进行购买
					if (statusCode == -300
							|| statusCode == -310) {
						showPurchaseDialog(message);
					} else {						
						Utils.showToast(this, message);
					}
				
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Compares the logged-in VIP level from LoginPrefs with the prop's required level; a lower
	 * level offers a jump to VIPActivity instead of the send popup.
	 */
	public void onPropItemClick(int position,PropInfo obj)
	{
		PropInfo info = obj;
		LoginPrefs login=LoginPrefs.getInstance();
		if (login.getVip()<info.getVip_level()) {//VIP等级不够
			new AlertDialog.Builder(GiftActivity.this)
			.setTitle(R.string.prompt)
			.setMessage(R.string.vip_low)
			.setPositiveButton(R.string.tip_activity, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent=new Intent(getApplicationContext(),VIPActivity.class);
					startActivity(intent);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.create().show();
		} else {
			showPropDialog(info);
		}

	}

	/**
	 * Gift id 9999 skips the VIP check and the popup, and opens AuctionActivity with the receiver,
	 * that id and the image of the entry at the same position in gifts.
	 */
	public void onGiftItemClick(int position,GiftInfo obj)
	{
		GiftInfo info = obj;
		LoginPrefs login=LoginPrefs.getInstance();
		if (info.getGiftId()==9999) {
			Intent intent = new Intent(getApplicationContext(), AuctionActivity.class);
			intent.putExtra("fuid", targetUserId);
			intent.putExtra("gid", 9999);
			intent.putExtra("gift_image", gifts.get(position).getImage());
			startActivity(intent);
		} else {
			if (login.getVip()<info.getVip_level()) {//VIP等级不够
				new AlertDialog.Builder(GiftActivity.this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.vip_low)
				.setPositiveButton(R.string.tip_activity, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent=new Intent(getApplicationContext(),VIPActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			} else {
				showGiftDialog(info);
			}
		}

	}


	/**
	 * Uses the same popup layout as showGiftDialog; the description shows the spend and the
	 * validity with its unit. The send button sends type 102 with the prop's admin pid only while
	 * tabType is 2.
	 */
	public void showPropDialog(final PropInfo prop) {
		final PopupDialog popupDialog = new PopupDialog();
		View view = View.inflate(this, R.layout.dialog_password_input, null);


		ImageView imgv = (ImageView) view.findViewById(R.id.password_img_prop);
		imageLoader.displayImage(prop.getImage(), imgv);

		TextView name = ((TextView) view.findViewById(R.id.password_name));
		name.setText(prop.getName());

		TextView yuan = ((TextView) view.findViewById(R.id.password_price1));
		TextView diamond = ((TextView) view.findViewById(R.id.password_price2));
		yuan.setVisibility(View.GONE);
		diamond.setVisibility(View.GONE);

		TextView desc = ((TextView) view.findViewById(R.id.password_describe));
		desc.setText("价格:" + prop.getSpend() + '\n' + getString(R.string.expire)
				+ prop.getValid() + prop.getUnit());
		desc.setGravity(Gravity.CENTER);

		Button btn_ok = ((Button) view.findViewById(R.id.password_btn_buy));
		btn_ok.setText("赠送");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (tabType == 2) {//tabType = 0;1,vip;2道具

					selectedGiftId = prop.getAdmin_pid();
					selectedGiftName = prop.getName();
					selectedGiftImage = prop.getImage();
					sendGift(targetUserId, "" + selectedGiftId, 102, "");
				}
				popupDialog.dismiss();
			}
		});

		view.findViewById(R.id.password_close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});

		popupDialog.show(GiftActivity.this, view, 1.0f, Gravity.CENTER,
				R.style.popup_anim_bottom);
	}

}
