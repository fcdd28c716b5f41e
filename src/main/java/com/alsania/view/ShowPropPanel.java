/*
 * Builds the in-room prop shop panel and carries a prop from a tap to a buy or renew request.
 * createRootView inflates one of two layouts and, by showType, fills two guard rows of item views,
 * a paged vehicle list, or a three-tab paged list from the 用户靓号 group, with a radio-button
 * indicator tied to the pager. Tapping an item opens a details popup or a confirmation popup. Both
 * lead to a yes/no AlertDialog whose positive button hides the panel and queues a TaskRequest
 * through the activity. Popups, pager state and tab lists live in fields shared by the inner
 * listeners, so createRootView must run before any tab, page or request handler needs its views or
 * anchorUid.
 */
package com.alsania.view;

import org.greenrobot.eventbus.EventBus;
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
import android.view.Gravity;
import android.view.View;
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
import com.alsania.adapter.MyBeautiNumPagerAdapter;
import com.alsania.adapter.MyMotoringPagerAdapter;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.requests.TaskRequest;
import app.show.overlay.InviteDialogHelper;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ScreenMetrics;
import app.config.ResourceConfig;
import app.config.RechargeHelper;
import event.RoomUiEvent;
import report.CardHelper;

public class ShowPropPanel {
	/**
	 * Balance text in the recharge row, filled from roomBaseInfo.getMoney() in createRootView.
	 */
	private TextView moneyText;
	private TelraFenActivity activity;
	/**
	 * Prop lists keyed by group label; createRootView reads only the keys 金守护, 银守护, 座驾 and 用户靓号,
	 * depending on showType.
	 */
	private LinkedHashMap<String, ArrayList<ShowProp>> propsByGroup;
	/**
	 * Outer panel, hidden before a request is sent or recharge starts; every use checks it for
	 * null.
	 */
	public PopupDialog panel;
	/**
	 * Created by createRootView and null until that call.
	 */
	public View rootView;
	private LinearLayout vipSection;
	private LinearLayout normalPropContainer;
	/**
	 * Row for subcategory 4 items; subcategory 0 items go to normalPropContainer, and items with
	 * any other subcategory are not attached.
	 */
	private LinearLayout vipPropContainer;
	/**
	 * Shared layout params for every item in the two guard rows: wrap_content with an 11dp right
	 * margin.
	 */
	private LinearLayout.LayoutParams propItemParams;

	/**
	 * One instance serves the recharge row, both popup close buttons and every item view; items
	 * are told apart by their ShowProp tag.
	 */
	private PanelClickListener clickListener = new PanelClickListener();
	/**
	 * Application context, used for inflation and image loading; dialogs and popups are built with
	 * activity instead.
	 */
	private Context context;
	private Handler handler;
	/**
	 * Read once at construction and sent as uid in every request, and as fuid for props aimed at
	 * the user.
	 */
	private int userId;
	private int  showType;
	/**
	 * First anchor's uid from roomBaseInfo; stays 0 if createRootView ran without room info. It is
	 * sent as fuid for props of type 1.
	 */
	private int anchorUid;
	private ImageLoader imageLoader;
	
	private RelativeLayout moneyRow;

	/**
	 * 购买/续费确认弹窗
	 **/
	private PopupDialog confirmPopup;
	/** 道具详情弹窗 **/
	private PopupDialog propPopup;
	/** 确认弹窗的关闭按钮 **/
	private ImageView closeButton;
	/** 详情弹窗的关闭按钮 **/
	private ImageView renewCloseButton;
	/** 昵称区域 **/
	private RelativeLayout nickNameLayout;
	/** 昵称文字 **/
	private RotateTextView nickNameText;
	/**
	 * 以下是道具列表的ViewPager及其指示器
	 */
	private LinearLayout seatContainer;
	private ViewPager propPager;
	private RadioGroup pageIndicator;
	private int pageCount; // 根据一页的数量确定的总页数，用于设定页游标数量及总页数
	/**
	 * Written by PagerPageListener and passed to setCurrentItem whenever a pager adapter is set in
	 * createRootView.
	 */
	private int currentPage = 0; // 当前页码
	private RadioGroup.LayoutParams indicatorParams;
	
	private MyMotoringPagerAdapter motoringAdapter;
	
	private MyBeautiNumPagerAdapter beautiNumAdapter;

	/**
	 * The three tab lists for showType 16, filled from the 用户靓号 group by ShowProp.type 1, 2 and 3;
	 * props with other types go into none of them.
	 */
	private ArrayList<ShowProp> hotProps = new ArrayList<ShowProp>(); //热门
	private ArrayList<ShowProp> tallProps = new ArrayList<ShowProp>(); //高大上
	private ArrayList<ShowProp> luxuryProps = new ArrayList<ShowProp>(); //奢华
	
	private TabClickListener currentTabListener;
	/**
	 * Empty-state view for showType 16, toggled whenever the list for the shown tab is or is not
	 * empty.
	 */
	private RelativeLayout emptyHint;
	/**
	 * TabClickListener casts every child to Button when resetting styles, so only Buttons may be
	 * added here.
	 */
	private LinearLayout tabButtonRow;
	
	private final String vehicleLabel = "vehicle";
	private final String wardLabel = "ward";
	
	/**
	 * Stores collaborators only; no views exist until createRootView is called. userId is read
	 * from saved login info here and not refreshed later.
	 */
	public ShowPropPanel(TelraFenActivity activity, PopupDialog panel,
			Handler handler,int showType, LinkedHashMap<String, ArrayList<ShowProp>> propsByGroup) {
		this.activity = activity;
		context = activity.getApplicationContext();
		this.handler = handler;
		this.panel = panel;
		this.propsByGroup = propsByGroup;
		imageLoader = ImageLoader.getInstance(context);
		userId = AppPrefs.loadLoginInfo(context).getUserId();
		this.showType = showType;
		
	}

	/**
	 * Keeps the indicator dots in step with the pager and records the page in currentPage.
	 */
	public class PagerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// The modulo maps the pager position to a dot index below pageCount; with pageCount 3,
			// position 2 checks the third dot.
			RadioButton rb = (RadioButton) pageIndicator.getChildAt(position
					% pageCount);
			rb.setChecked(true);
		}
	}
	
	/**
	 * Buy-or-renew path that sends sendRenewRequest, whose fuid is always the current user.
	 * Returns early if the invite helper shows its own dialog or if prop is null.
	 */
	public void showBuyDialog(final ShowProp prop) {
		if(InviteDialogHelper.showDialogIfNeeded(activity)){
			return;
		}
		if (prop == null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String propName = prop.name;
		// An empty remain means the prop is not owned yet, so the text switches from renew to buy.
		String msg = "确认续费靓号" + propName + "?";
		if ("".equals(prop.remain)) {
			msg = "确认购买靓号" + propName + "?";
		}
		builder.setMessage(msg);
		// A non-empty remain_other blocks the purchase: a toast is shown and the built dialog is
		// never displayed.
		if (!"".equals(prop.remain_other)) {
			String remain_other = "该靓号已售出，无法购买";
			Utils.showToast(remain_other);
			return;
		}
		builder.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 if (Utils.isFastClick())
						 {
							 return;
						 }
						// Subcategories 0 and 4 close the details popup, 3 closes the confirmation
						// popup, and other values close neither. The matching popup field must
						// already have been created by showPropPopup or showConfirmPopup.
						switch (prop.subcategory) {
						case 0:
						case 4:
							propPopup.dismiss();
							break;
						case 3:
							confirmPopup.dismiss();
							break;
						}
						 if(panel != null){
							 panel.hide();
						 }
						 sendRenewRequest(prop);
					 }
				 });
		builder.setNegativeButton(R.string.s_cancle, new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  if (Utils.isFastClick())
						  {
							  return;
						  }
						// The cancel path closes the same popup and hides the panel, but sends
						// nothing.
						switch (prop.subcategory) {
						case 0:
						case 4:
							propPopup.dismiss();
							break;
						case 3:
							confirmPopup.dismiss();
							break;
						}
						if(panel != null){
							panel.hide();
						}
					  }
				  });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Any earlier confirmation popup still showing is dismissed and the field is replaced, so
	 * confirmPopup and closeButton point at the newest popup.
	 */
	private void showConfirmPopup(final ShowProp prop) {
		if(InviteDialogHelper.showDialogIfNeeded(activity)){
			return;
		}
		if (prop == null)
			return;
		if (confirmPopup != null && confirmPopup.isShowing()) {
			confirmPopup.dismiss();
		}
		confirmPopup = new PopupDialog();
		View layout = View.inflate(context, R.layout.pop_interact_prop_confirm,
				null);
		ImageView propImg = (ImageView) layout
				.findViewById(R.id.show_prop_pic_pop);
		TextView propName = (TextView) layout.findViewById(R.id.show_prop_name);
		TextView propPrice = (TextView) layout
				.findViewById(R.id.show_prop_price);
		TextView propOldPrice = (TextView) layout
				.findViewById(R.id.show_prop_price_old);
		TextView propLastTime = (TextView) layout
				.findViewById(R.id.show_prop_lasttime);
		TextView propLastTime_t = (TextView) layout
				.findViewById(R.id.show_prop_lasttime_t);
		TextView propConfirm = (TextView) layout
				.findViewById(R.id.show_prop_confirm_button);
		closeButton = (ImageView) layout.findViewById(R.id.show_prop_close);
		closeButton.setOnClickListener(clickListener);
		imageLoader.displayImage(prop.pic_url, propImg);
		propName.setText(prop.name + "");
		propLastTime.setText(prop.duration + "");
		// For an owned prop (non-empty remain), the old price is renew_price and the shown price
		// is renew_price * discount / 100; otherwise price is used the same way. For example,
		// price 500 with discount 80 shows 500 struck and 400 as the price.
		if (!"".equals(prop.remain)) {
			propConfirm.setText(R.string.show_prop_renew);
			propOldPrice.setText(prop.renew_price + "");
			propLastTime_t
					.setBackgroundResource(R.drawable.show_prop_firstdesc_bg);
			propPrice.setText(prop.renew_price * prop.discount / 100 + "");
		} else {
			propOldPrice.setText(prop.price + "");
			propLastTime_t.setBackgroundResource(R.drawable.show_prop_renewdesc_bg);
			propPrice.setText(prop.price * prop.discount / 100 + "");
		}
		propConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastClick())
				{
					return;
				}
				// Reports the click with the room id and admin_pid before moving on to the yes/no
				// dialog.
				CardHelper.onConfirmPopupBuyClick(activity.getRoomId(), prop.admin_pid);
				showConfirmDialog(prop);
			}
		});
		confirmPopup.show(activity, layout, 1f, Gravity.CENTER, -2, -2,
				R.style.mystyle, R.style.PopupAnimationBottom2Center);
	}

	/**
	 * Final yes/no step reached from both popups. The positive button reports the choice, closes
	 * the popup that led here, hides the panel and sends sendUseRequestByType, which picks fuid
	 * from prop.type.
	 */
	public void showConfirmDialog(final ShowProp prop) {
		if(InviteDialogHelper.showDialogIfNeeded(activity)){
			return;
		}
		if (prop == null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		int messageId = ("".equals(prop.remain)) ? R.string.prop_buy_confirm
				: R.string.prop_renew_confirm;
		builder.setMessage(messageId);
		builder.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Utils.isFastClick())
						{
							return;
						}
						// Subcategories 0 and 4 are tied to the details popup and 3 to the
						// confirmation popup, so each branch logs its own CardHelper event and
						// dismisses that popup.
						switch (prop.subcategory) {
						case 0:
						case 4:
							CardHelper.onDetailsBuyConfirm(activity.getRoomId(), prop.admin_pid);
							propPopup.dismiss();
							break;
						case 3:
							CardHelper.onConfirmPopupBuyConfirm(activity.getRoomId(), prop.admin_pid);
							confirmPopup.dismiss();
							break;
						}
						if(panel != null){
							panel.hide();
						}
						sendUseRequestByType(prop);
					}
				});
		builder.setNegativeButton(R.string.s_cancle, new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  if (Utils.isFastClick())
						  {
							  return;
						  }
						// Mirrors the positive branch with cancel events, but sends no request.
						switch (prop.subcategory) {
						case 0:
						case 4:
							propPopup.dismiss();
							CardHelper.onDetailsBuyCancel(activity.getRoomId(), prop.admin_pid);
							break;
						case 3:
							CardHelper.onConfirmPopupBuyCancel(activity.getRoomId(), prop.admin_pid);
							confirmPopup.dismiss();
							break;
						}
						  if(panel != null){
							  panel.hide();
						  }
					  }
				  });
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opened when an item view from addPropViews is tapped. It replaces any earlier details popup,
	 * and its buy button leads to showConfirmDialog.
	 */
	@SuppressLint("NewApi")
	private void showPropPopup(final ShowProp prop) {
		if (prop == null)
			return;
		if (propPopup != null && propPopup.isShowing()) {
			propPopup.dismiss();
		}
		propPopup = new PopupDialog();
		View layout = View.inflate(context, R.layout.pop_interact_prop_details,
				null);
		nickNameLayout = (RelativeLayout) layout.findViewById(R.id.rl_show_prop_nick_name);
		nickNameText = (RotateTextView) layout.findViewById(R.id.tv_show_prop_nick_name);
		ImageView propImg = (ImageView) layout
				.findViewById(R.id.show_prop_pic_pop_1);
		TextView propName = (TextView) layout.findViewById(R.id.show_prop_item_name);
		TextView propPrice = (TextView) layout
				.findViewById(R.id.show_prop_item_price);
		TextView propTime = (TextView) layout.findViewById(R.id.show_prop_item_num);
		TextView propDesc = (TextView) layout.findViewById(R.id.show_prop_desc);
		TextView propBuy = (TextView) layout.findViewById(R.id.show_prop_buy);
		renewCloseButton = (ImageView) layout.findViewById(R.id.show_prop_close_1);
		renewCloseButton.setOnClickListener(clickListener);
		imageLoader.displayImage(prop.pic_url, propImg);
		propName.setText(prop.name + "");
		// Unlike the confirmation popup, this popup shows the undiscounted price.
		propPrice.setText(prop.price + "");
		propTime.setText(prop.duration + "");
		propDesc.setText(prop.descr + "");
		if(!"".equals(prop.remain)){
			propBuy.setText(R.string.show_prop_renew);
		}
		// Only subcategory 4 items get the rotated nickname badge; for other subcategories
		// nickNameLayout keeps its layout default.
		if(prop.subcategory==4){
			String showNickName = prop.nickName;
			// Names longer than 8 characters are cut to their first 8, so a 10-character name
			// loses its last 2; remain_other goes on a second line.
			if(showNickName != null && showNickName.length() > 8){
				showNickName = showNickName.substring(0, 8);
			}
			// The emptiness check uses the uncut nickName; a null or empty name hides the badge.
			if(!TextUtils.isEmpty(prop.nickName)){
				nickNameText.setText(showNickName + "\n"+ prop.remain_other);
				nickNameLayout.setVisibility(View.VISIBLE);
				nickNameText.setDegrees(-24);
			}else{
				nickNameLayout.setVisibility(View.GONE);
			}
		}
		propBuy.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (Utils.isFastClick()) {
					 return;
				 }
				 CardHelper.onDetailsBuyClick(activity.getRoomId(), prop.admin_pid);
				 showConfirmDialog(prop);
			 }
		 });
		 propPopup.show(activity, layout, 1f, Gravity.CENTER, -2, -2, R.style.mystyle,
					R.style.PopupAnimationBottom2Center);
	}

	 /**
	  * Public entry that opens the confirmation popup; the pager adapters are handed this panel in
	  * createRootView and TabClickListener.
	  */
	 public void onPropSelected(ShowProp prop) {
		showConfirmPopup(prop);
	}
	
	 /**
	  * Views carrying a ShowProp tag are items and open the details popup; untagged views are
	  * dispatched by id.
	  */
	 private class PanelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Utils.isFastClick())
			{
				return;
			}
			Object tag = v.getTag();
			if (tag != null) {
				ShowProp prop = (ShowProp)tag;
				showPropPopup(prop);
				return;
			}
			switch (v.getId()) {
			case R.id.show_prop_recharge_panel:
				if(InviteDialogHelper.showDialogIfNeeded(activity)){
					return;
				}
				//充值按钮
				if(panel != null){
					panel.hide();
				}
				// With the H5 option, the recharge page starts directly unless a pull or push
				// stream activity is running; in that case a RoomUiEvent asks the room UI to show
				// its own recharge. Without H5, ProductsActivity opens with the room id.
				if (ResourceConfig.isRechargeUseH5()) {
					if(!Utils.isActivityRunning(PullStreamActivity.class.getCanonicalName()) && !Utils
                        .isActivityRunning(PushStreamActivity.class.getCanonicalName())){
						RechargeHelper.startRechargeDefault(activity);
					}else{
						EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
					}
				} else {
					Intent recharge = new Intent(activity, ProductsActivity.class);
					recharge.putExtra("roomid", activity.getRoomId());
					activity.startActivity(recharge);
				}
				break;
			// With no break, control falls into the next case, and each popup logs its close event
			// only if it was showing.
			case R.id.show_prop_close_1://关闭详情弹窗，并继续关闭确认弹窗
				if (propPopup != null && propPopup.isShowing()) {
					propPopup.dismiss();
					CardHelper.onDetailsPopupClose(activity.getRoomId());
				}
			case R.id.show_prop_close://关闭确认弹窗
				if (confirmPopup != null && confirmPopup.isShowing()) {
					confirmPopup.dismiss();
					CardHelper.onConfirmPopupClose(activity.getRoomId());
				}
				break;
			}
		}
	}
	 
	// 动态添加控件到容器内
	private void addPropViews(ArrayList<ShowProp> purchaseResult) {
		// Null or empty lists add nothing.
		if (purchaseResult == null || purchaseResult.size() <= 0)
		{
			return;
		}
		for (int i = 0; i < purchaseResult.size(); i++) {
			ShowProp prop = purchaseResult.get(i);
			View item = View.inflate(context, R.layout.list_item_prop_panel_ybb,
					null);
			ImageView propImage = (ImageView) item
					.findViewById(R.id.show_prop_item_image);
			TextView timeText = (TextView) item
					.findViewById(R.id.show_prop_item_num);
			TextView nameText = (TextView) item
					.findViewById(R.id.show_prop_item_name); 

			// A non-empty remain is shown as a badge on the item; otherwise the badge view is
			// hidden.
			String num = "";
			if (!TextUtils.isEmpty(prop.remain)) {
				num =prop.remain;
			}
			if (!TextUtils.isEmpty(num)) {
				timeText.setText(num);
				timeText.setBackgroundResource(R.drawable.bg_show_prop_remain);
			} else {
				timeText.setVisibility(View.GONE);
			}
			imageLoader.displayImage(prop.pic_url, propImage);
			nameText.setText(prop.name);
			// PanelClickListener uses this tag to tell an item apart from the recharge row and the
			// close buttons.
			item.setTag(prop);
			item.setOnClickListener(clickListener);
			// Subcategory 4 goes to the VIP row and 0 to the normal row; items with other values
			// are inflated but never attached.
			switch (prop.subcategory) {
			case 4:
				vipPropContainer.addView(item, propItemParams);
				break;
			case 0:
				normalPropContainer.addView(item, propItemParams);
				break;
			}
		}
	}
	
	/**
	 * Adds one dot per page and checks the first. With one page or none, no dots are added, so the
	 * indicator stays empty.
	 */
	private void buildPageIndicator(int pageCount0) {
		if (pageCount0 > 1) {
			for (int i = 0; i < pageCount0; i++) {
				RadioButton pageIndex = new RadioButton(context);
				// An empty BitmapDrawable hides the radio circle, leaving only the background
				// drawable as the dot.
				pageIndex.setButtonDrawable(new BitmapDrawable());
				pageIndex.setBackgroundResource(R.drawable.show_prop_page_indicator_bg);
				pageIndex.setLayoutParams(indicatorParams);
				pageIndicator.addView(pageIndex);
			}
			RadioButton rb = (RadioButton) pageIndicator.getChildAt(0);
			rb.setChecked(true);
		} 
	}
	
	/**
	 * One instance per tab label. A click restyles the tabs, picks the matching list, toggles the
	 * empty hint, then rebuilds the dots and sets a fresh adapter.
	 */
	private class TabClickListener implements View.OnClickListener{

		private String groupName;
		
		public TabClickListener(String name){
			this.groupName = name;
		}
		
		@Override
		public void onClick(View v) {
			if (Utils.isFastClick())
			{
				return;
			}
			// Every tab is reset to no background and dark text before the clicked one is
			// highlighted.
			for(int l = 0; l<tabButtonRow.getChildCount();l++){
				tabButtonRow.getChildAt(l).setBackgroundDrawable(null);
				((Button)tabButtonRow.getChildAt(l)).setTextColor(Color.parseColor("#2b2b2b"));
			}
			// Old dots are cleared here because buildPageIndicator only appends.
			pageIndicator.removeAllViews();
			v.setBackgroundResource(R.drawable.tab_bg);
			((Button)v).setTextColor(Color.parseColor("#af41cf"));
			// A label matching none of the three leaves this empty list, which gives zero pages.
			ArrayList<ShowProp> purchaseResult = new ArrayList<ShowProp>();
			if(groupName.equals("热门")){
				purchaseResult = hotProps;
				if(hotProps.isEmpty() || hotProps == null){
					emptyHint.setVisibility(View.VISIBLE);
				}else{
					if(hotProps.size() > 0){
						emptyHint.setVisibility(View.INVISIBLE);
					}
				}
			}else if(groupName.equals("高大上")){
				purchaseResult = tallProps;
				if(tallProps.isEmpty() || tallProps == null){
					emptyHint.setVisibility(View.VISIBLE);
				}else{
					if(tallProps.size() > 0){
						emptyHint.setVisibility(View.INVISIBLE);
					}
				}
			}else if(groupName.equals("奢华")){
				purchaseResult = luxuryProps;
				if(luxuryProps.isEmpty() || luxuryProps == null){
					emptyHint.setVisibility(View.VISIBLE);
				}else{
					if(luxuryProps.size() > 0){
						emptyHint.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Six props per page, rounded up: 13 props give 13 / 6 = 2 with a remainder, so 3
			// pages; 12 give exactly 2.
			if (purchaseResult.size() % 6 == 0) {
				pageCount = purchaseResult.size() / 6;
			} else {
				pageCount = purchaseResult.size() / 6 + 1;
			}
			buildPageIndicator(pageCount);
			// A new adapter is set on each click, while the page listener set in createRootView
			// stays attached.
			beautiNumAdapter = new MyBeautiNumPagerAdapter(activity, purchaseResult, ShowPropPanel.this);
			propPager.setAdapter(beautiNumAdapter);
		}
	}
	
	/**
	 * Request sent by showConfirmDialog. fuid is the user for type 0 and anchorUid for type 1; any
	 * other type sends no fuid.
	 */
	private void sendUseRequestByType(ShowProp prop){
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		parameter.put("uid", userId);
		int type = prop.type;
		if(type == 0){
			parameter.put("fuid", userId);
		}else if(type == 1){
			parameter.put("fuid", anchorUid);
		}
		// An owned prop (non-empty remain) is renewed with type 2 and renew_id; otherwise it is
		// bought with type 1 and admin_pid.
		if (!"".equals(prop.remain)) {
			parameter.put("type", 2);
			parameter.put("admin_pid", prop.renew_id);
		}else{
			parameter.put("type", 1);
			parameter.put("admin_pid", prop.admin_pid);
		}
		parameter.put("used", 2);
		parameter.put("roomid",activity.getRoomId());
		// Queued through the activity together with the handler given to the constructor.
		TaskRequest request = new TaskRequest(10085,
				parameter);
		activity.addTask(request, context, handler);
	}
	
	/**
	 * Same parameters as sendUseRequestByType, except that fuid is the current user whatever
	 * prop.type is.
	 */
	private void sendRenewRequest(ShowProp prop){
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		parameter.put("uid", userId);
		parameter.put("fuid", userId);
		if (!"".equals(prop.remain)) {
			parameter.put("type", 2);
			parameter.put("admin_pid", prop.renew_id);
		}else{
			parameter.put("type", 1);
			parameter.put("admin_pid", prop.admin_pid);
		}
		parameter.put("used", 2);
		parameter.put("roomid",activity.getRoomId());
		TaskRequest request = new TaskRequest(10085,
				parameter);
		activity.addTask(request, context, handler);
	} 
	
	/**
	 * Must be called before the panel is shown, since it creates rootView and every view field the
	 * listeners use. showType 1, 3 and 16 fill content; any other value gets only the balance row
	 * wired.
	 */
	public View createRootView(){
		// 动态显示列表数据
		if(showType==16){
			rootView = View.inflate(context,
					R.layout.audio_show_prop_bubble_dialog, null);
		} else {
			rootView = View.inflate(context, R.layout.show_prop_bubble_dialog,
                    null);
		}
		moneyText = (TextView) rootView.findViewById(R.id.user_rebMoney);
		moneyRow = (RelativeLayout) rootView.findViewById(R.id.show_prop_recharge_panel);
		moneyRow.setOnClickListener(clickListener);
		// Without room info, the balance keeps its layout default and anchorUid stays 0; only the
		// first anchor in the list is read.
		if(activity.roomBaseInfo != null){
			moneyText.setText(activity.roomBaseInfo.getMoney()+"");
			anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
		}
		if (showType==1) {
			vipSection = (LinearLayout) rootView.findViewById(R.id.show_prop_panel_section2);
			normalPropContainer = (LinearLayout) rootView
					.findViewById(R.id.show_prop_panel_section3);
			vipPropContainer = (LinearLayout) rootView
					.findViewById(R.id.show_prop_panel_section1);
			vipSection.setVisibility(View.VISIBLE);
			vipPropContainer.removeAllViews();
			normalPropContainer.removeAllViews();
			propItemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			propItemParams.rightMargin = DensityUtils.dip2px(context, 11f);
			if (propsByGroup != null && propsByGroup.size() > 0) {
				// Gold guard items are added before silver ones, so they come first within each
				// row.
				if (propsByGroup.containsKey("金守护")) {
	 				ArrayList<ShowProp> propData = propsByGroup.get("金守护");
	 				addPropViews(propData);
	 			}
	 			if (propsByGroup.containsKey("银守护")) {
	 				ArrayList<ShowProp> propData = propsByGroup.get("银守护");
	 				addPropViews(propData);
	 			}
			}
		} else if (showType==3) {
			seatContainer = (LinearLayout) rootView
					.findViewById(R.id.heng_show_prop_panel_section3);
			propPager = (ViewPager) rootView
					.findViewById(R.id.heng_show_prop_panel_prop_pager);
			pageIndicator = (RadioGroup) rootView
					.findViewById(R.id.show_prop_panel_page_indicator);
			indicatorParams = new RadioGroup.LayoutParams(
					DensityUtils.dip2px(context, 7f),
					DensityUtils.dip2px(context, 7f));
			indicatorParams.rightMargin = DensityUtils.dip2px(context, 10f);
			pageIndicator.removeAllViews();
			seatContainer.setVisibility(View.VISIBLE);
			if (propsByGroup != null && propsByGroup.size() > 0) {
				// Vehicles page at twelve per page: 25 give 25 / 12 = 2 with a remainder, so 3
				// pages.
				if (propsByGroup.containsKey("座驾")) {
					ArrayList<ShowProp> purchaseResult = propsByGroup
							.get("座驾");
					if (purchaseResult.size() % 12 == 0) {
						pageCount = purchaseResult.size() / 12;
					} else {
						pageCount = purchaseResult.size() / 12 + 1;
					}
					buildPageIndicator(pageCount);
					// The page listener keeps the dots and currentPage in sync; setCurrentItem
					// then restores the page last recorded.
					propPager.setOnPageChangeListener(new PagerPageListener());
					motoringAdapter = new MyMotoringPagerAdapter(context,
							purchaseResult, this);
					propPager.setAdapter(motoringAdapter);
					propPager.setCurrentItem(currentPage);
				}
			}
		} else if (showType==16) {
			seatContainer = (LinearLayout) rootView
					.findViewById(R.id.heng_show_prop_panel_section3);
			propPager = (ViewPager) rootView
					.findViewById(R.id.heng_show_prop_panel_prop_pager);
			pageIndicator = (RadioGroup) rootView
					.findViewById(R.id.show_prop_panel_page_indicator);
			emptyHint = (RelativeLayout) rootView.findViewById(R.id.show_prop_panel_pic_nobeautinum_info);
			tabButtonRow = (LinearLayout) rootView.findViewById(R.id.ll_tab_button);
			indicatorParams = new RadioGroup.LayoutParams(
					DensityUtils.dip2px(context, 7f),
					DensityUtils.dip2px(context, 7f));
			indicatorParams.rightMargin = DensityUtils.dip2px(context, 10f);
			pageIndicator.removeAllViews();
			seatContainer.setVisibility(View.VISIBLE);
			// Refreshes the stored screen width before it is used to size the tabs.
			ScreenMetrics.updateScreenMetrics(activity);
			if (propsByGroup != null && propsByGroup.size() > 0) {
				if (propsByGroup.containsKey("用户靓号")) {
					ArrayList<ShowProp> purchaseResult = propsByGroup.get("用户靓号");
					if(purchaseResult.isEmpty()){
						emptyHint.setVisibility(View.VISIBLE);
					}
					// Splits the group into the three tab-list fields that TabClickListener reads
					// later.
					for(ShowProp p : purchaseResult){
						if(p.type == 1){
							hotProps.add(p);
						}else if(p.type == 2){
							tallProps.add(p);
						}else if(p.type == 3){
							luxuryProps.add(p);
						}
					}
					// The hint is first shown if any of the three lists is empty; the hotProps
					// check further down then sets its final state for the first tab.
					if(hotProps.isEmpty() || hotProps == null || tallProps.isEmpty() || tallProps == null
							|| luxuryProps.isEmpty() || luxuryProps == null ){
						emptyHint.setVisibility(View.VISIBLE);
					}
					// TabClickListener compares its label against these exact strings to choose a
					// list.
					String[] arrs = { "热门", "高大上","奢华" };
					String allTabText = "";
					for (int i = 0; i < arrs.length; i++) {
						String s = arrs[i];
						allTabText += s;
					}
					LinearLayout.LayoutParams params;
					for (int i = 0; i < arrs.length; i++) {
						String tabText = arrs[i];
						params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity = Gravity.CENTER_VERTICAL;
						final Button tabButton = new Button(activity);
						tabButton.setBackgroundColor(activity.getResources().getColor(R.color.tab_bg));
						tabButton.setTextColor(Color.parseColor("#505050"));
						tabButton.setTextSize(0, DensityUtils.dip2px(context, 12f));
						tabButton.setText(tabText);
						tabButton.setPadding(0, 1, 0, 0);
						tabButton.setSingleLine();
						// On API 21 and later, the default state animator that raises a pressed
						// button is removed.
						if (Build.VERSION.SDK_INT >= 21) {
							tabButton.setStateListAnimator(null);
						}
						currentTabListener = new TabClickListener(tabText);
						tabButton.setOnClickListener(currentTabListener);
						// 按标题字数平分屏幕宽度
						params.width = (ScreenMetrics.screenWidth / allTabText.length())
								* tabText.length() - 40;
						// Width example: the labels total 7 characters, so a 1080-pixel screen
						// gives 1080 / 7 = 154, then 154 × 2 − 40 = 268 for 热门 and 154 × 3 − 40 =
						// 422 for 高大上. The 40 matches the 20 + 20 margins.
						params.setMargins(20, 0, 20, 0);
						tabButtonRow.addView(tabButton, params);
					}
					// The first tab is highlighted to match the hot list loaded below.
					Button tmpButton = (Button) tabButtonRow.getChildAt(0);
					tmpButton.setBackgroundResource(R.drawable.tab_bg);
					tmpButton.setTextColor(Color.parseColor("#af41cf"));
					//添加列表
					//第一次进来默认 热门
					if(!hotProps.isEmpty() && hotProps != null){
						if(hotProps.size() > 0){
							emptyHint.setVisibility(View.INVISIBLE);
						}
					}else{
						emptyHint.setVisibility(View.VISIBLE);
					}
					// The first tab is 热门, so pageCount comes from hotProps at six per page; for
					// example, 7 hot props give 2 pages.
					String topItemName = tmpButton.getText().toString();
					if(topItemName.equals(arrs[0])){
						//默认热门
						purchaseResult = hotProps;
						if(hotProps.size()%6 == 0){
							pageCount = hotProps.size()/6;
						}else{
							pageCount = hotProps.size()/6+1;
						}
					}
					buildPageIndicator(pageCount);
					propPager.setOnPageChangeListener(new PagerPageListener());
					// Built with the application context here, while TabClickListener builds it
					// with the activity.
					beautiNumAdapter = new MyBeautiNumPagerAdapter(context,
							purchaseResult, this);
					propPager.setAdapter(beautiNumAdapter);
					propPager.setCurrentItem(currentPage);
				} else {//没有用户靓号时显示空提示
					// Without a 用户靓号 group the tabs are still built, but no dots or adapter are
					// set; a later tab click fills the pager from the empty lists.
					emptyHint.setVisibility(View.VISIBLE);
					String[] arrs = { "热门", "高大上","奢华" };
					String allTabText = "";
					for (int i = 0; i < arrs.length; i++) {
						String s = arrs[i];
						allTabText += s;
					}
					LinearLayout.LayoutParams params;
					for (int i = 0; i < arrs.length; i++) {
						String tabText = arrs[i];
						params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity = Gravity.CENTER_VERTICAL;
						final Button tabButton = new Button(activity);
						tabButton.setBackgroundColor(activity.getResources().getColor(R.color.tab_bg));
						tabButton.setTextColor(Color.parseColor("#505050"));
						tabButton.setTextSize(0, DensityUtils.dip2px(context, 12f));
						tabButton.setText(tabText);
						tabButton.setPadding(0, 1, 0, 0);
						tabButton.setSingleLine();
						currentTabListener = new TabClickListener(tabText);
						tabButton.setOnClickListener(currentTabListener);
						params.width = (ScreenMetrics.screenWidth / allTabText.length())
								* tabText.length() - 40;
						params.setMargins(20, 0, 20, 0);
						tabButtonRow.addView(tabButton, params);
					}
					// Highlights the first tab with the same background but a different text
					// colour from the populated case.
					Button tmpButton = (Button) tabButtonRow.getChildAt(0);
					tmpButton.setBackgroundResource(R.drawable.tab_bg);
					tmpButton.setTextColor(Color.parseColor("#ff4b45"));
					tmpButton.getText().toString();
				}
			}
		}
		// Also kept in rootView for callers that read the field.
		return rootView;
	}
}
