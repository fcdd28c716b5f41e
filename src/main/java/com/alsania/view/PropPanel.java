/*
 * Builds the prop-shop panel for a live room and runs the buy and renew flow for the props it
 * lists. createView inflates a layout chosen by roomType: 1 fills guardian rows from the 金守护 and
 * 银守护 groups, 3 pages the 座驾 group twelve to a page, and 16 splits the 用户靓号 group into three tabs
 * paged six to a page. Taps open a detail popup whose buy button leads through confirmRenewProp,
 * or through the public confirmBuyProp, to an AlertDialog whose OK builds a request map and queues
 * message 10085 through the activity with the shared handler. Layouts, pager, indicator, popups
 * and category lists are fields shared by createView and the listeners, so createView must run
 * before any tap handler uses them.
 */
package com.alsania.view;

import event.RoomUiEvent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import app.adapter.PropPagerAdapter;
import app.adapter.RankPagerAdapter;
import app.telrafen.BoxDialogHelper;
import org.greenrobot.eventbus.EventBus;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.ScreenInfo;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import event.ViewEvent;
import app.request.dispatch.MessageTask;
import app.room.track.TreasureBoxReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PropPanel {
	/**
	 * Supplies the room id, roomBaseInfo and addTask, and is the context for popups and dialogs;
	 * views are inflated from the application context kept in context.
	 */
	private TelraFenActivity activity;
	private PopupDialog parentPopup;
	private Context context;
	private ImageLoader imageLoader;
	// 数据来源
	private LinkedHashMap<String, ArrayList<ShowProp>> propGroups;
	/**
	 * One listener serves the guardian items, the recharge button and both popup close buttons; it
	 * tells them apart first by a ShowProp tag, then by view id.
	 */
	private PropClickListener clickListener = new PropClickListener();
	/**
	 * Holds the most recent seat popup so the close button and the confirm dialogs can dismiss it;
	 * each showSeatPopup call replaces it.
	 */
	private PopupDialog seatPopup;
	/**
	 * Holds the most recent prop popup, replaced by each showPropPopup call, for the same dismiss
	 * paths as seatPopup.
	 */
	private PopupDialog propPopup;
	private Handler handler;
	/**
	 * Read once from saved login info; sent as uid in every request and as fuid for purchases made
	 * for oneself.
	 */
	private int userId;
	/**
	 * Set by createView from the first anchor in roomBaseInfo; stays 0 if createView has not run
	 * or roomBaseInfo was null.
	 */
	private int anchorUid;
	/**
	 * Chooses the layout and section: 1 guardians, 3 vehicles, 16 numbered accounts; any other
	 * value inflates panel_prop with no section filled.
	 */
	private int roomType;

	private ImageView propCloseImage;
	private ImageView seatCloseImage;
	private View rootView;

	private TextView moneyText;
	private RelativeLayout rechargeLayout;
	private LinearLayout guardLayout;
	private LinearLayout tabLayout;

	private LinearLayout normalPropsLayout;
	private LinearLayout vipPropsLayout;
	private LinearLayout.LayoutParams itemLayoutParams;
	private RotateTextView rotateText;
	private RelativeLayout nameLayout;
	private RelativeLayout emptyLayout;

	private LinearLayout pagerContainer;
	private ViewPager propPager;
	private RadioGroup pageIndicator;
	/**
	 * Page count of the list now in the pager; recomputed by createView and every tab tap, and
	 * read by the page listener.
	 */
	private int pageCount;
	/**
	 * Last page selected in the pager, restored when createView builds the pager again.
	 */
	private int currentPage = 0;

	private PropPagerAdapter gridAdapter;
	private RankPagerAdapter seatAdapter;
	private RadioGroup.LayoutParams dotParams;

	/**
	 * The three tab lists for roomType 16, filled from the 用户靓号 group by prop.type 1, 2 and 3
	 * respectively.
	 */
	private ArrayList<ShowProp> hotProps = new ArrayList<ShowProp>();
	private ArrayList<ShowProp> premiumProps = new ArrayList<ShowProp>();
	private ArrayList<ShowProp> luxuryProps = new ArrayList<ShowProp>();
	private CategoryTabListener tabListener;
	private final String vehicleKey = "vehicle";
	private final String wardKey = "ward";

	/**
	 * Only stores references; data is kept as the same map object, and nothing is inflated until
	 * createView.
	 */
	public PropPanel(TelraFenActivity activity, PopupDialog parentPopup, Handler handler, int roomType,
                     LinkedHashMap<String, ArrayList<ShowProp>> data) {
		this.activity = activity;
		context = activity.getApplicationContext();
		this.handler = handler;
		this.parentPopup = parentPopup;
		this.propGroups = data;

		imageLoader = ImageLoader.getInstance(context);
		userId = AppPreferences.loadLoginInfo(context).getUserId();
		this.roomType = roomType;
	}

	private void showSeatPopup(final ShowProp prop) {
		// When showUnfinishedDialog returns true, the popup is not shown at all.
		if (BoxDialogHelper.showUnfinishedDialog(activity)) {
			return;
		}

		if (prop == null) {
			return;
		}
		// Dismissing the previous popup first keeps a second tap from stacking two seat popups.
		if (seatPopup != null && seatPopup.isShowing()) {
			seatPopup.dismiss();
		}
		seatPopup = new PopupDialog();
		final View seatPopupView = View.inflate(context, R.layout.popview_prop_seat, null);
		ImageView propImage = (ImageView) seatPopupView.findViewById(R.id.seatImage);
		TextView propName = (TextView) seatPopupView.findViewById(R.id.seatName);
		TextView originalPrice = (TextView) seatPopupView.findViewById(R.id.originalPrice);
		TextView originalPriceBg = (TextView) seatPopupView.findViewById(R.id.originalPriceBg);
		TextView currentPrice = (TextView) seatPopupView.findViewById(R.id.discountPrice);
		TextView propDate = (TextView) seatPopupView.findViewById(R.id.propDate);
		TextView buyButton = (TextView) seatPopupView.findViewById(R.id.btn_buySeat);

		seatCloseImage = (ImageView) seatPopupView.findViewById(R.id.seatPopCloseView);
		seatCloseImage.setOnClickListener(clickListener);

		imageLoader.displayImage(prop.pic_url, propImage);
		propName.setText(prop.name + "");
		propDate.setText(prop.duration + "");
		// Any remain other than the empty string, null included, counts as already bought.
		if (!"".equals(prop.remain)) {
			// 已购买道具
			buyButton.setText(R.string.rechargeProp);
			originalPrice.setText(prop.renew_price + "");
			originalPriceBg.setBackgroundResource(R.drawable.price_keep);
			// The shown price is the discount percentage applied to the renew price, e.g.
			// renew_price 1000 with discount 80 gives 1000 * 80 / 100 = 800.
			currentPrice.setText(prop.renew_price * prop.discount / 100 + "");
		} else {
			// 未购买道具
			originalPrice.setText(prop.price + "");
			originalPriceBg.setBackgroundResource(R.drawable.price_intial);
			currentPrice.setText(prop.price * prop.discount / 100 + "");
		}
		// Buying reports the vehicle click, then hands the same prop to confirmRenewProp, whose
		// dialog does the actual request.
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isDoubleClick()) {
					return;
				}
				TreasureBoxReport.buyVehicle(activity.getRoomId(), prop.admin_pid);
				confirmRenewProp(prop);
			}
		});
		seatPopup.show(activity, seatPopupView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.seatPopStyle, R.style.seatPopAnimation);
	}

	@SuppressLint("NewApi")
	private void showPropPopup(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		if (propPopup != null && propPopup.isShowing()) {
			propPopup.dismiss();
		}
		propPopup = new PopupDialog();
		View propPopupView = View.inflate(context, R.layout.popview_prop_self_define, null);
		nameLayout = (RelativeLayout) propPopupView.findViewById(R.id.rl_nameLayout);
		rotateText = (RotateTextView) propPopupView.findViewById(R.id.rotate_text);
		ImageView propImage = (ImageView) propPopupView.findViewById(R.id.propImage);
		TextView propName = (TextView) propPopupView.findViewById(R.id.propName);
		TextView currentPrice = (TextView) propPopupView.findViewById(R.id.currentPrice);
		TextView buyTime = (TextView) propPopupView.findViewById(R.id.buyTime);
		TextView propIntro = (TextView) propPopupView.findViewById(R.id.propIntro);
		TextView buyButton = (TextView) propPopupView.findViewById(R.id.btn_buyProp);
		propCloseImage = (ImageView) propPopupView.findViewById(R.id.propPopCloseView);
		propCloseImage.setOnClickListener(clickListener);

		imageLoader.displayImage(prop.pic_url, propImage);
		propName.setText(prop.name + "");
		currentPrice.setText(prop.price + "");
		buyTime.setText(prop.duration + "");
		propIntro.setText(prop.descr + "");
		if (!"".equals(prop.remain)) {
			// 已购买道具
			buyButton.setText(R.string.rechargeProp);
		}
		// For subcategory 4 the popup overlays the owner's name: the first 8 characters of
		// nickName, a newline and remain_other, rotated by -24 degrees.
		if (prop.subcategory == 4) {
			String nickName = prop.nickName;
			// Truncation example: a 10-character nickname keeps its first 8 characters; shorter
			// names pass unchanged.
			if (nickName != null && nickName.length() > 8) {
				nickName = nickName.substring(0, 8);
			}
			// The test uses the untruncated field, so a null or empty nickname hides the name
			// overlay.
			if (!TextUtils.isEmpty(prop.nickName)) {
				rotateText.setText(nickName + "\n" + prop.remain_other);
				nameLayout.setVisibility(View.VISIBLE);
				rotateText.setDegrees(-24);
			} else {
				nameLayout.setVisibility(View.GONE);
			}
		}

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isDoubleClick()) {
					return;
				}
				TreasureBoxReport.buyWard(activity.getRoomId(), prop.admin_pid);
				confirmRenewProp(prop);
			}
		});
		propPopup.show(activity, propPopupView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.seatPopStyle, R.style.seatPopAnimation);

	}

	/**
	 * 添加守护道具
	 */
	private void addPropViews(ArrayList<ShowProp> props) {
		// Needs normalPropsLayout, vipPropsLayout and itemLayoutParams, which createView sets up
		// only for roomType 1.
		if (props == null || props.size() <= 0) {
			return;
		}
		for (int i = 0; i < props.size(); i++) {
			final ShowProp prop = props.get(i);
			View childView = View.inflate(context, R.layout.item_guardian_layout, null);
			ImageView propImage = (ImageView) childView.findViewById(R.id.guardImage);
			TextView propPrice = (TextView) childView.findViewById(R.id.buyTime);
			TextView propName = (TextView) childView.findViewById(R.id.propName);

			String remain = prop.remain;
			// An empty remain becomes null, so both the null and empty cases reach the branch that
			// hides the date label.
			if (TextUtils.isEmpty(remain)) {
				remain = null;
			}
			if (!TextUtils.isEmpty(remain)) {
				propPrice.setText(remain);
				propPrice.setBackgroundResource(R.drawable.renewdate_image);
			} else {
				propPrice.setVisibility(View.GONE);
			}

			imageLoader.displayImage(prop.pic_url, propImage);
			propName.setText(prop.name);

			// The prop tag is what makes PropClickListener open the detail popup instead of
			// reading the view id.
			childView.setTag(prop);
			childView.setOnClickListener(clickListener);
			// Subcategory 4 goes to the VIP row and 0 to the normal row; props with any other
			// subcategory are built but never added.
			if (prop.subcategory == 4) {
				vipPropsLayout.addView(childView, itemLayoutParams);
			} else if (prop.subcategory == 0) {
				normalPropsLayout.addView(childView, itemLayoutParams);
			}

		}

	}

	private void buildPageIndicator(int pageCount) {
		// With one page or none, no dots are added and the indicator stays empty.
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton dotButton = new RadioButton(context);
				// An empty bitmap replaces the radio circle so only the page_indicate background
				// shows the checked state.
				dotButton.setButtonDrawable(new BitmapDrawable());
				dotButton.setBackgroundResource(R.drawable.page_indicate);
				dotButton.setLayoutParams(dotParams);
				pageIndicator.addView(dotButton);
			}

			((RadioButton) pageIndicator.getChildAt(0)).setChecked(true);
		}
	}

	private void submitBuy(final ShowProp prop) {
		// Builds the purchase request; the recipient is always the current user, unlike
		// submitRenew.
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("uid", userId);
		hashMap.put("fuid", userId);
		// Not yet bought: type 1 with the catalogue id admin_pid; already bought: type 2 with
		// renew_id.
		if ("".equals(prop.remain)) {
			hashMap.put("type", 1);
			hashMap.put("admin_pid", prop.admin_pid);
		} else {
			hashMap.put("type", 2);
			hashMap.put("admin_pid", prop.renew_id);
		}
		hashMap.put("used", 2);
		hashMap.put("roomid", activity.getRoomId());
		MessageTask messageTask = new MessageTask(10085, hashMap);
		activity.addTask(messageTask, context, handler);
	}

	private void submitRenew(ShowProp prop) {
		// fuid is the user for prop.type 0 and the anchor for type 1; for any other type the map
		// has no fuid.
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("uid", userId);

		if (prop.type == 0) {
			hashMap.put("fuid", userId);
		} else if (prop.type == 1) {
			hashMap.put("fuid", anchorUid);
		}
		// Same type and id choice as submitBuy, keyed on whether remain is empty.
		if (!"".equals(prop.remain)) {
			// 已购买道具
			hashMap.put("type", 2);
			hashMap.put("admin_pid", prop.renew_id);
		} else {
			// 未购买道具
			hashMap.put("type", 1);
			hashMap.put("admin_pid", prop.admin_pid);
		}
		hashMap.put("used", 2);
		hashMap.put("roomid", activity.getRoomId());
		MessageTask messageTask = new MessageTask(10085, hashMap);
		activity.addTask(messageTask, context, handler);
	}

	public View createView() {
		// Audio rooms (16) use their own layout; every other room type uses panel_prop.
		if (roomType == 16) {
			rootView = View.inflate(context, R.layout.audio_prop_panel, null);
		} else {
			rootView = View.inflate(context, R.layout.panel_prop, null);
		}
		moneyText = (TextView) rootView.findViewById(R.id.money);
		rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.audio_btn_recharge);
		rechargeLayout.setOnClickListener(clickListener);

		if (activity.roomBaseInfo != null) {
			moneyText.setText(activity.roomBaseInfo.getMoney() + "");
			// Only the first anchor in the list is used as the gift recipient for type 1 props.
			anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
		}
		if (roomType == 1) {
			guardLayout = (LinearLayout) rootView.findViewById(R.id.goldenPropPanel);
			normalPropsLayout = (LinearLayout) rootView.findViewById(R.id.normalPropLayout);
			vipPropsLayout = (LinearLayout) rootView.findViewById(R.id.vipPropLayout);
			guardLayout.setVisibility(View.VISIBLE);

			// Clearing both rows first keeps a second createView call from duplicating the
			// guardian items.
			vipPropsLayout.removeAllViews();
			normalPropsLayout.removeAllViews();
			itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// One LayoutParams object with an 11dp right margin is shared by every guardian item.
			itemLayoutParams.rightMargin = DensityUtils.dpToPx(context, 11f);

			if (propGroups != null && propGroups.size() > 0) {
				// Gold guardians are added before silver, so gold items come first in each row.
				if (propGroups.containsKey("金守护")) {
					addPropViews(propGroups.get("金守护"));
				}
				if (propGroups.containsKey("银守护")) {
					addPropViews(propGroups.get("银守护"));
				}
			}
		} else if (roomType == 3) {
			pagerContainer = (LinearLayout) rootView.findViewById(R.id.ll_propPagerContainer);
			propPager = (ViewPager) rootView.findViewById(R.id.vp_prop);
			pageIndicator = (RadioGroup) rootView.findViewById(R.id.rg_indicator);

			dotParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 7f), DensityUtils.dpToPx(context, 7f));
			dotParams.rightMargin = DensityUtils.dpToPx(context, 10f);

			pageIndicator.removeAllViews();
			pagerContainer.setVisibility(View.VISIBLE);
			if (propGroups != null && propGroups.size() > 0) {
				if (propGroups.containsKey("座驾")) {
					ArrayList<ShowProp> props = propGroups.get("座驾");
					// Twelve vehicles fit on a page; 25 vehicles give 25 % 12 = 1, so 25 / 12 + 1
					// = 3 pages, while 24 give exactly 2.
					if (props.size() % 12 == 0) {
						pageCount = props.size() / 12;
					} else {
						pageCount = props.size() / 12 + 1;
					}
					buildPageIndicator(pageCount);
					propPager.setOnPageChangeListener(new PropPageListener());
					// The pager gets the full vehicle list plus this panel, so the adapter can
					// reach the panel's public methods.
					seatAdapter = new RankPagerAdapter(context, props, this);
					propPager.setAdapter(seatAdapter);
					propPager.setCurrentItem(currentPage);
				}
			}
		}else if (roomType == 16) {
			// Collects the three tab labels into one string whose length sets the width share of
			// each tab.
			String tab = "";
			pagerContainer = (LinearLayout) rootView.findViewById(R.id.ll_propPagerContainer);
			propPager = (ViewPager) rootView.findViewById(R.id.vp_prop);
			pageIndicator = (RadioGroup) rootView.findViewById(R.id.rg_indicator);
			emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_layout);
			tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_container);
			dotParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 7f), DensityUtils.dpToPx(context, 7f));
			dotParams.rightMargin = DensityUtils.dpToPx(context, 10f);
			pageIndicator.removeAllViews();
			pagerContainer.setVisibility(View.VISIBLE);
			ScreenInfo.initScreenSize(activity);

			if (propGroups != null && propGroups.size() > 0) {
				if (propGroups.containsKey("用户靓号")) {
					ArrayList<ShowProp> props = propGroups.get("用户靓号");
					if (props.isEmpty()) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
					// Props whose type is not 1, 2 or 3 land in no tab.
					for (ShowProp prop : props) {
						int type = prop.type;
						if (type == 1) {
							hotProps.add(prop);
						} else if (type == 2) {
							premiumProps.add(prop);
						} else if (type == 3) {
							luxuryProps.add(prop);
						}
					}

					// If any of the three lists is empty the empty view is shown here; the
					// hotProps check further down sets the final state for the first tab.
					if (hotProps.isEmpty() || hotProps == null || premiumProps.isEmpty() || premiumProps == null
							|| luxuryProps.isEmpty() || luxuryProps == null) {
						emptyLayout.setVisibility(View.VISIBLE);
					}

					String[] categoryArray = { "热门", "高大上", "奢华" };
					for (int i = 0; i < 3; i++) {
						tab += categoryArray[i];
					}
					for (int i = 0; i < 3; i++) {
						String str = categoryArray[i];
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						layoutParams.gravity = Gravity.CENTER_VERTICAL;
						Button button = new Button(activity);
						button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						button.setTextColor(Color.parseColor("#505050"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12f));
						button.setText(str);
						button.setPadding(0, 1, 0, 0);
						button.setSingleLine();
						// On API 21 and up the default button press animation is removed so the
						// flat tabs do not lift when tapped.
						if (Build.VERSION.SDK_INT >= 21) {
							button.setStateListAnimator(null);
						}
						button.setOnClickListener(tabListener = new CategoryTabListener(str));
						// Each tab gets width in proportion to its label length minus its 40px of
						// margins: on a 1080px screen the labels total 7 characters, 1080 / 7 =
						// 154, so 高大上 gets 154 * 3 - 40 = 422px and each two-character tab 268px.
						layoutParams.width = (ScreenInfo.screenWidth / tab.length()) * str.length() - 40;
						layoutParams.setMargins(20, 0, 20, 0);
						tabLayout.addView(button, layoutParams);
					}

					// The first tab, 热门, starts selected, so the pager opens on hotProps.
					Button defaultButton = (Button) tabLayout.getChildAt(0);
					defaultButton.setBackgroundResource(R.drawable.title_mousedown);
					defaultButton.setTextColor(Color.parseColor("#af41cf"));

					String category = defaultButton.getText().toString();
					if (category.equals(categoryArray[0])) {
						props = hotProps;
						// Six props fit on a page; 14 hot props give 14 / 6 + 1 = 3 pages, an
						// empty list gives 0.
						if (props.size() % 6 == 0) {
							pageCount = props.size() / 6;
						} else {
							pageCount = props.size() / 6 + 1;
						}
					}

					if (!hotProps.isEmpty() && hotProps != null) {
						if (hotProps.size() > 0) {
							emptyLayout.setVisibility(View.INVISIBLE);
						}
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
					}

					buildPageIndicator(pageCount);
					propPager.setOnPageChangeListener(new PropPageListener());
					gridAdapter = new PropPagerAdapter(context, props, this);
					propPager.setAdapter(gridAdapter);
					propPager.setCurrentItem(currentPage);
				} else {
					// Without a 用户靓号 group the tabs are still built but no adapter is set and the
					// lists receive nothing in this branch, so any tab tapped later shows the
					// empty view.
					emptyLayout.setVisibility(View.VISIBLE);
					String[] categoryArray = { "热门", "高大上", "奢华" };
					for (int i = 0; i < 3; i++) {
						tab += categoryArray[i];
					}
					for (int i = 0; i < 3; i++) {
						String str = categoryArray[i];
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						layoutParams.gravity = Gravity.CENTER_VERTICAL;
						Button button = new Button(activity);
						button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						button.setTextColor(Color.parseColor("#505050"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12f));
						button.setText(str);
						button.setPadding(0, 1, 0, 0);
						button.setSingleLine();
						button.setOnClickListener(tabListener = new CategoryTabListener(str));
						layoutParams.width = (ScreenInfo.screenWidth / tab.length()) * str.length() - 40;
						layoutParams.setMargins(20, 0, 20, 0);
						tabLayout.addView(button, layoutParams);
					}
					Button defaultButton = (Button) tabLayout.getChildAt(0);
					defaultButton.setBackgroundResource(R.drawable.title_mousedown);
					defaultButton.setTextColor(Color.parseColor("#ff4b45"));
					String category = defaultButton.getText().toString();
				}

			}

		}
		return rootView;
	}

	/**
	 * 打开座驾购买提示
	 */
	public void openSeatPopup(ShowProp prop) {
		showSeatPopup(prop);
	}

	/**
	 * 确认续座驾/守护
	 */
	public void confirmRenewProp(final ShowProp prop) {
		// Shows the renew confirmation; when showUnfinishedDialog returns true nothing is shown.
		if (BoxDialogHelper.showUnfinishedDialog(activity)) {
			return;
		}

		if (prop == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The message depends on whether the prop is already owned.
		int messageId = "".equals(prop.remain) ? R.string.renew_prop_selfdefine_text : R.string.renew_prop_vehicle_text;
		builder.setMessage(messageId);

		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isDoubleClick()) {
					return;
				}
				// Closes the popup that led here: the prop popup for guardian subcategories 0 and
				// 4, the seat popup for vehicle subcategory 3; other subcategories close neither.
				switch (prop.subcategory) {
				case 0: // 守护
				case 4:
					TreasureBoxReport.confirmBuyWard(activity.getRoomId(), prop.admin_pid);
					propPopup.dismiss();
					break;
				case 3: // 座驾
					TreasureBoxReport.confirmBuyVehicle(activity.getRoomId(), prop.admin_pid);
					seatPopup.dismiss();
					break;
				default:
					break;
				}
				if (parentPopup != null) {
					parentPopup.hide();
				}
				// The request is queued only after the popups are hidden; the result arrives later
				// through the shared handler.
				submitRenew(prop);
			}
		});

		// Cancel only reports the cancellation and closes the popups; no request is sent.
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isDoubleClick()) {
					return;
				}
				switch (prop.subcategory) {
				case 0: // 守护
				case 4:
					propPopup.dismiss();
					TreasureBoxReport.cancelBuyWard(activity.getRoomId(), prop.admin_pid);
					break;
				case 3: // 座驾
					TreasureBoxReport.cancelBuyVehicle(activity.getRoomId(), prop.admin_pid);
					seatPopup.dismiss();
					break;
				default:
					break;
				}
				if (parentPopup != null) {
					parentPopup.hide();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 确认购买
	 */
	public void confirmBuyProp(final ShowProp prop) {
		// Confirms buying or renewing a numbered account; it shares the unfinished-box check and
		// null guard with confirmRenewProp.
		if (BoxDialogHelper.showUnfinishedDialog(activity)) {
			return;
		}

		if (prop == null) {
			return;
		}
		String popText;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String propName = prop.name;

		// The wording switches between buy and renew on whether remain is empty.
		if ("".equals(prop.remain)) {
			popText = "确认购买靓号" + propName + "?";
		} else {
			popText = "确认续费靓号" + propName + "?";
		}
		builder.setMessage(popText);

		// Any remain_other other than the empty string, null included, means someone else owns the
		// number; the toast is shown and the prepared dialog never appears.
		if(!"".equals(prop.remain_other)){
			Utils.showToast("该靓号已售出，无法购买");
			return;
		}
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isDoubleClick()) {
					return;
				}
				switch (prop.subcategory) {
				case 0: // 守护
				case 4:
					propPopup.dismiss();
					break;
				case 3: // 座驾
					seatPopup.dismiss();
					break;
				default:
					break;
				}

				if (parentPopup != null) {
					parentPopup.hide();
				}
				// Unlike confirmRenewProp, this path sends the request through submitBuy, where
				// the recipient is always the user.
				submitBuy(prop);
			}
		});

		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isDoubleClick()) {
					return;
				}
				switch (prop.subcategory) {
				case 0: // 守护
				case 4:
					propPopup.dismiss();
					break;
				case 3: // 座驾
					seatPopup.dismiss();
					break;
				default:
					break;
				}
				if (parentPopup != null) {
					parentPopup.hide();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public class PropClickListener implements View.OnClickListener {
		/**
		 * Dispatches taps from tagged guardian items, the recharge button and both close buttons.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onClick(View arg0) {
			if (Utils.isDoubleClick()) {
				return;
			}
			// Only guardian item views carry a ShowProp tag; the buttons have none and fall to the
			// id switch.
			ShowProp prop = (ShowProp) arg0.getTag();
			if (prop != null) {
				// 显示道具购买popview
				showPropPopup(prop);
			} else {
				switch (arg0.getId()) {
				case R.id.audio_btn_recharge: {
					if (BoxDialogHelper.showUnfinishedDialog(activity)) {
						return;
					}
					if (parentPopup != null) {
						parentPopup.hide();
					}
					// With H5 recharge on, the product page opens directly unless a pull or push
					// stream screen is on top, in which case an event asks that room screen to
					// show its own recharge view.
					if (ResourceConfigHelper.isRechargeUseH5()) {
						if (!Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())
								&& !Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())) {
							ProductPages.openProductPageDefault(activity);
						} else {
							EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
						}
						break;
					}
					// Without H5 recharge, the native products screen opens with the room id
					// attached.
					Intent intent = new Intent(activity, ProductsActivity.class);
					intent.putExtra("roomid", activity.getRoomId());
					activity.startActivity(intent);
					break;
				}
				// Closing the prop popup reports cancelWard and then falls through, so a seat
				// popup still showing is also closed and reported as cancelVehicle.
				case R.id.propPopCloseView:
					if (propPopup != null && propPopup.isShowing()) {
						propPopup.dismiss();
						TreasureBoxReport.cancelWard( activity.getRoomId());
					}
					// 继续关闭座驾弹窗
				case R.id.seatPopCloseView:
					if (seatPopup != null && seatPopup.isShowing()) {
						seatPopup.dismiss();
						TreasureBoxReport.cancelVehicle( activity.getRoomId());
					}
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * One instance per tab label; a tap restyles the tabs, swaps the pager to that label's list
	 * and rebuilds the page dots.
	 */
	class CategoryTabListener implements View.OnClickListener {
		private String category;

		public CategoryTabListener(String category) {
			super();
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			if (Utils.isDoubleClick()) {
				return;
			}
			// Every tab is first reset to no background and dark grey text before the tapped one
			// is highlighted.
			for (int i = 0; i < tabLayout.getChildCount(); i++) {
				tabLayout.getChildAt(i).setBackgroundDrawable(null);
				((Button) tabLayout.getChildAt(i)).setTextColor(Color.parseColor("#2b2b2b"));
			}
			// Dots are cleared before buildPageIndicator adds them again for the new page count.
			pageIndicator.removeAllViews();

			v.setBackgroundResource(R.drawable.title_mousedown);
			((Button) v).setTextColor(Color.parseColor("#af41cf"));
			// Starts as an empty list, so a label matching none of the three cases yields 0 pages
			// and an empty pager.
			ArrayList<ShowProp> props = new ArrayList<ShowProp>();
			if (category.equals("热门")) {
				props = hotProps;
				if (hotProps.isEmpty() || hotProps == null) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					if (hotProps.size() > 0) {
						emptyLayout.setVisibility(View.INVISIBLE);
					}
				}
			} else if (category.equals("高大上")) {
				props = premiumProps;
				if (premiumProps.isEmpty() || premiumProps == null) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					if (premiumProps.size() > 0) {
						emptyLayout.setVisibility(View.INVISIBLE);
					}
				}
			} else if (category.equals("奢华")) {
				props = luxuryProps;
				if (luxuryProps.isEmpty() || luxuryProps == null) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					if (luxuryProps.size() > 0) {
						emptyLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Same six-per-page rule as createView: 6 props give 1 page, 7 give 2.
			if (props.size() % 6 == 0) {
				pageCount = props.size() / 6;
			} else {
				pageCount = props.size() / 6 + 1;
			}

			buildPageIndicator(pageCount);
			// A new adapter is built for each tap; the page listener set in createView stays
			// attached to the pager.
			gridAdapter = new PropPagerAdapter(activity, props, PropPanel.this);
			propPager.setAdapter(gridAdapter);
		}
	}

	class PropPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Records the page for the next createView and checks the matching dot, taking the
			// index modulo pageCount.
			currentPage = arg0;
			((RadioButton) pageIndicator.getChildAt(arg0 % pageCount)).setChecked(true);
		}

	}
}
